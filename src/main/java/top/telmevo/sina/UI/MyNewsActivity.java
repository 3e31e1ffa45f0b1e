/*
 * Lists the current user's news items, fetched from MyURL.MYNEWS with the token and user ID held
 * in Constant. setList posts the request; on reply it hands the parsed rows to Adapter_MyNews or
 * shows the empty view. Tapping the empty view retries, and a new intent reloads. Tapping a row
 * opens NewsContentActivity with that row's JSON text under the extra key. onCreate must run
 * initView, initdata and setList in that order, because the request callback uses the adapter and
 * views they set up.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_MyNews;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class MyNewsActivity extends BaseActivity implements View.OnClickListener {

    private Adapter_MyNews adapter;
    protected ListView mynewsList;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_news);


        initView();
        initdata();
        setList();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setList();
    }

    private void initdata() {
        baseTitle.setText("我的新闻");
        emptyViewTv.setText("暂无新闻");
        // The adapter is attached before any fetch, so the callback in setList can always update
        // it.
        adapter = new Adapter_MyNews();
        mynewsList.setAdapter(adapter);

        mynewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MyNewsActivity.this, NewsContentActivity.class);
                // The list items must be JSONObject, which holds because setList passes only
                // jsonToList results; the object travels as its string form.
                intent.putExtra("key", ((JSONObject) parent.getItemAtPosition(position)).toString());
                startActivity(intent);
            }
        });

    }

    private void initView() {
        mynewsList = (ListView) findViewById(R.id.mynews_list);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        // Fake bold draws the title text bold without needing a bold typeface.
        baseTitle.getPaint().setFakeBoldText(true);
    }

    public void setList() {
        // The token goes as its own body field, while the user ID is wrapped by Tool.getParam into
        // the param field.
        RequestParams params = new RequestParams(MyURL.MYNEWS);
        params.addBodyParameter("token", Constant.UserToken);
        LogUser.e("   id" + Constant.UserID);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        String param = Tool.getParam(strings);
        params.addBodyParameter("param", param);

        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                // On failure the old rows stay in the adapter but the empty view is shown, so a
                // tap on it retries.
                emptyView.setVisibility(View.VISIBLE);

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // Only a null parse result counts as empty; a non-null empty list hides the empty
                // view and shows no rows.
                if (jsonObjects == null) {
                    adapter.setData(null);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    adapter.setData(jsonObjects);
                    emptyView.setVisibility(View.GONE);
                }
                // notifyDataSetChanged is needed after setData so the ListView redraws its rows.
                adapter.notifyDataSetChanged();

                LogUser.e(result);
                return null;
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.empty_view) {
            // Tapping the empty view starts the same request again.
            setList();
        }else if (view.getId() == R.id.base_layout_back) {
            finish();
        }
    }
}
