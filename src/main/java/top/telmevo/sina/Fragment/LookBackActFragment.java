/*
 * Fills a pull-to-refresh list with pages of items fetched from the list endpoint with type=2;
 * pulling down reloads from the start and pulling up loads the next page. setMyList posts one
 * page: page 1 replaces the contents of actData and shows or hides the empty view, later pages
 * append, and the shared page counter is rolled back when a later page fails or comes back empty.
 * Tapping a row opens ActContent with that row's JSON, and tapping the empty or progress view
 * reloads page 1.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_Activity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.config.ApiException;

public class LookBackActFragment extends Fragment implements View.OnClickListener{
    protected PullToRefreshListView pullToRefreshListview;
    /**
     * Backing list handed to the adapter; cleared on every successful page-1 response and appended
     * to on later pages.
     */
    private ArrayList<JSONObject> actData = new ArrayList<>();
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    protected View rootView;
    private Adapter_Activity adapterActivity;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.lookbackact_fragment,null);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        setMyList(1);
        // Fields outlive a recreated view, so an existing adapter is reused rather than replaced.
        if (adapterActivity == null) {
            adapterActivity = new Adapter_Activity();
            pullToRefreshListview.setAdapter(adapterActivity);
        }
        // BOTH turns on pull-down refresh and pull-up loading.
        pullToRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // reloading from the start, so later pull-ups continue from page 2
                page = 1;
                setMyList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Increments before requesting. After page 1, pull-ups request 2, 3, …; a failed or
                // empty page rolls the counter back so it is requested again.
                setMyList(++page);
            }
        });
        pullToRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes every adapter item is a JSONObject; its full JSON text is
                // passed on under "key", with "isOld" set to "1".
                JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                Intent  intent=new Intent(getContext(), ActContent.class);
                intent.putExtra("isOld","1");
                intent.putExtra("key",item.toString());
                startActivity(intent);
            }
        });
    }
    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static LookBackActFragment newInstance() {

        Bundle args = new Bundle();

        LookBackActFragment fragment = new LookBackActFragment();
        fragment.setArguments(args);
        return fragment;
    }



    private void initView(View rootView) {
        pullToRefreshListview = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListview);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
    }
    /**
     * Last page requested by a pull-up; setMyList's parameter shadows it, so the callbacks reach
     * the field through LookBackActFragment.this.page.
     */
    int page = 1;
    public void setMyList(final int page) {

        RequestParams entityr = new RequestParams("http://www.newsapp.example/TelmeVoInterface/Activity/Interface/V1/ActivityList?type=2");
        entityr.addBodyParameter("page", ""+page);
        XUtils.postSent(entityr, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                pullToRefreshListview.onRefreshComplete();
                // Rolls back only if the counter still equals the failed page; for example, if a
                // pull-up for page 3 fails, the counter goes from 3 to 2, but if a pull-down has
                // reset it to 1 in the meantime, it stays 1.
                if (page > 1 && LookBackActFragment.this.page == page) {
                    LookBackActFragment.this.page--;
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"ACTIVITYURL2post 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                pullToRefreshListview.onRefreshComplete();
                ArrayList<JSONObject> list = Tool.jsonToList(result);
                // A page-1 response replaces everything: actData is emptied first, so a null list
                // leaves an empty adapter and the empty view.
                if (page == 1) {
                    actData.clear();
                    if (list == null) {
                        emptyView.setVisibility(View.VISIBLE);
                        pullToRefreshListview.onRefreshComplete();
                        adapterActivity.setData(null, 1);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        pullToRefreshListview.onRefreshComplete();
                        actData.addAll(list);
                        adapterActivity.setData(actData, 1);

                    }
                    adapterActivity.notifyDataSetChanged();
                    // The progress layout is hidden only after a page-1 response arrives; errors
                    // and later pages leave it as it is.
                    progressLayout.setVisibility(View.GONE);
                } else {
                    if (list == null) {
                        // On later pages a null result shows a toast and rolls the page counter
                        // back so the same page is requested next time.
                        if (LookBackActFragment.this.page == page) {
                            LookBackActFragment.this.page--;
                        }
                        Tool.startToash(getContext(), "没有更多数据啦！");
                    } else {
                        pullToRefreshListview.onRefreshComplete();
                        actData.addAll(list);
                        adapterActivity.setData(actData, 1);
                        adapterActivity.notifyDataSetChanged();
                    }
                }
                // Runs after every successful response, so a false status is reported whether or
                // not a list was parsed from it.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "ACTIVITYURL2post 接口");
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both the empty view and the progress view reload the first page.
        if (v.getId()==R.id.empty_view){
            setMyList(1);
        }else if(v.getId()==R.id.progress_layout){
            setMyList(1);

        }

    }
}
