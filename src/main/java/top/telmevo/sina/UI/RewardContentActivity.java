/*
 * Shows a list of reward entries and the sum of their weMoney values, both built from a JSON
 * string passed in the "key" extra. onCreate parses that string into a list, initView sums the
 * amounts and adds a spacer header, and initData hands the same list to the adapter and wires the
 * pull gestures. Pulling either way only runs a short background delay before ending the refresh
 * animation, so the list is never reloaded. The back area closes the activity.
 */
package top.telmevo.sina.UI;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.Adapter.Adapter_RewardList;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;

public class RewardContentActivity extends BaseActivity implements View.OnClickListener {


    protected TextView text;

    protected RelativeLayout rewardLayoutBack;
    protected TextView rewardTvBack;

    protected TextView rewardTvSum;

    protected PullToRefreshListView rewardList;

    protected TextView textreworw;

    /**
     * Null when the "key" extra is absent; the adapter gets this list and initView sums it, which
     * then stays at 0.
     */
    ArrayList<JSONObject> jsonObjects;
    /**
     * Running total of every entry's weMoney, filled once in initView; initView runs only from
     * onCreate.
     */
    int praiseCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.redtopbg));
        }
        super.setContentView(R.layout.activity_reward_content);
        ActivitysManager.getInstance().addActivity(this);
        String key = getIntent().getStringExtra("key");
        if (key == null) {
            jsonObjects = null;
        } else {
            JSONObject json = Sington.getJson(key);
            LogUser.e("打赏数据" + json);

            // The list is parsed from the extra string itself; the JSONObject built above is only
            // written to the log.
            jsonObjects = Tool.jsonToList(key);

        }

        // initView must run first, because initData uses rewardList, which is only assigned in
        // initView.
        initView();
        initData();

    }

    private void initData() {
        // BOTH enables pull-down and pull-up; the calls below clear the loading icon and set blank
        // labels, so only the gesture itself shows.
        rewardList.setMode(PullToRefreshBase.Mode.BOTH);

        rewardList.getLoadingLayoutProxy(true, true).setLoadingDrawable(null);
        rewardList.getLoadingLayoutProxy(true, false).setPullLabel(" ");
        rewardList.getLoadingLayoutProxy(true, false).setRefreshingLabel("  ");
        rewardList.getLoadingLayoutProxy(true, false).setReleaseLabel(" ");
        rewardList.getLoadingLayoutProxy(false, true).setPullLabel(" ");
        rewardList.getLoadingLayoutProxy(false, true).setRefreshingLabel(" ");
        rewardList.getLoadingLayoutProxy(false, true).setReleaseLabel(" ");


        Adapter_RewardList adapter = new Adapter_RewardList();
        adapter.setJsonObjects(jsonObjects);
        rewardList.setAdapter(adapter);
        rewardList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });
    }

    /**
     * 异步刷新数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * Sleeps 200 ms off the UI thread and returns an empty string that onPostExecute ignores.
         */
        @Override
        protected String doInBackground(Void... params) {

            try {
                //模拟耗时操作
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread; without this call the list would stay in its refreshing state
            // after a pull.
            rewardList.onRefreshComplete();


        }

    }

    private void initView() {
        textreworw = (TextView) findViewById(R.id.textreworw);
        rewardTvSum = (TextView) findViewById(R.id.reward_tv_sum);
        rewardList = (PullToRefreshListView) findViewById(R.id.reward_list);

        rewardTvBack = (TextView) findViewById(R.id.reward_tv_back);

//        长宽
        WindowManager wm = this.getWindowManager();
        int widths = wm.getDefaultDisplay()
                .getWidth();
        int heights = wm.getDefaultDisplay()
                .getHeight();
        // The spacer header is 29% of the display height, for example 1920 * 0.29 = 556.8,
        // truncated to 556 px, and is used as both height and width.
        double v = heights * 0.29;
        TextView textView = new TextView(this);
        textView.setHeight((int) v);
        textView.setWidth((int) v);
        textView.setText(" ");
        rewardList.getRefreshableView().addHeaderView(textView);
        LogUser.e(heights + "高的" + (int) v);

        // A null list skips the loop and shows 0; an empty list also totals 0.
        if (jsonObjects != null) {
            for (int i = 0; i < jsonObjects.size(); i++) {
                praiseCount += Tool.getIntFromJson(jsonObjects.get(i), "weMoney");
            }
        }
        rewardTvSum.setText(praiseCount + "");
        rewardLayoutBack = (RelativeLayout) findViewById(R.id.reward_layout_back);


//设置监听
        rewardLayoutBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.reward_layout_back:

                finish();
                break;


        }
    }
}
