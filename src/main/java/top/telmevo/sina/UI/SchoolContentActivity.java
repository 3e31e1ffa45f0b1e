/*
 * Lists news for one school, page by page, and refreshes a single row after the user returns from
 * that row's detail screen. initData reads the school id and title from the JSON string in the
 * "key" extra, sets up the pull-to-refresh list and loads page 1. getData posts to the list
 * endpoint, replaces the rows on page 1 and appends them on later pages. A click stores the row
 * position and JSON, then opens NewsContentActivity. The next onStart uses them in getNewContent
 * to fetch that notice's detail and update the row.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.SchoolContentAdapter;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class SchoolContentActivity extends BaseActivity implements View.OnClickListener {
    protected PullToRefreshListView schoolContentPullltorefresh;
    /**
     * Rows from every page loaded so far; the same list object is handed to the adapter after each
     * response.
     */
    ArrayList<JSONObject> data = new ArrayList<>();
    private SchoolContentAdapter adapter;
    /**
     * The last page whose request returned a list; pull-up asks for the page after it.
     */
    int page = 1;


    private String id;
    private String schoolName;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_school_content);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        baseTitle.getPaint().setFakeBoldText(true);
        String key = getIntent().getStringExtra("key");
        schoolName = getIntent().getStringExtra("title");
        JSONObject json = Sington.getJson(key);
        id = Tool.getStringFromJson(json, "id");

        schoolName = Tool.getStringFromJson(json, "title");
        // Shows a toast and calls finish, but the method keeps going, so the list is still set up
        // and getData(1) still runs.
        if (id == null) {
            Tool.startToash(this, "该学校不存在");
            finish();
        }

        // The title from the "title" extra is overwritten above by the JSON's title, so the
        // fallback heading shows when the JSON has no title.
        if (schoolName == null) {
            baseTitle.setText("学校新闻");
        } else {
            baseTitle.setText(schoolName);
        }
        schoolContentPullltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SchoolContentAdapter();
        schoolContentPullltorefresh.setAdapter(adapter);
        schoolContentPullltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the field before the request, so a later pull-up asks for page 2.
                getData(page = 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is not advanced here; only a successful response that returns a list
                // advances it.
                getData(page + 1);
            }
        });

        schoolContentPullltorefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object itemAtPosition = parent.getItemAtPosition(position);
                // Stored for onStart, which re-fetches this row once the detail screen is closed.
                pos = position;
                posdata = itemAtPosition.toString();
                Intent intent = new Intent(SchoolContentActivity.this, NewsContentActivity.class);
                // isOld is true for every contentType other than 1, including a missing one.
                intent.putExtra("isOld", JsonUtil.getIntForKey(itemAtPosition.toString(), "contentType") != 1);
                intent.putExtra("key", itemAtPosition.toString());
                startActivity(intent);
            }
        });


        getData(1);


    }


    /**
     * The parameter shadows the field, which is why the success callback writes
     * SchoolContentActivity.this.page.
     */
    private void getData(final int page) {
        RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/Notices/Interface/V1/NoticeList");


        HashMap<String, Object> map = new HashMap<>();
        map.put("AreaID", id);
        map.put("1", "1");
        // The school id goes inside the "param" body built by Tool.getParam; token and page are
        // sent as separate fields.
        requestParams.addBodyParameter("param", Tool.getParam(map));
        String token = Constant.UserToken;
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("page", "" + page);
        LogUser.e("这里是首页面数据请求中心" + "   id: " + Constant.UserID);


        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                schoolContentPullltorefresh.onRefreshComplete();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "NEWSURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // Ends the refresh animation before parsing, so it stops whether or not the body
                // parses.
                schoolContentPullltorefresh.onRefreshComplete();


                Log.e("新闻请求", "成功" + result);

                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // Page 1 replaces the rows, for example after a pull-down. A later page appends to
                // them.
                if (page == 1) {
                    data.clear();
                }
                if (jsonObjects != null) {
                    data.addAll(jsonObjects);
                    // Example: page is 2 and a pull-up requests 3; if jsonToList returns null the
                    // field stays 2, so the next pull-up asks for 3 again.
                    SchoolContentActivity.this.page = page;
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                // The status is checked after the adapter is updated, so a failure status still
                // shows whatever list was parsed and only adds an error log.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "NEWSURL 接口");
                }
                return null;
            }
        });


    }

    private void initView() {
        schoolContentPullltorefresh = (PullToRefreshListView) findViewById(R.id.schoolContent_pullltorefresh);

        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_layout_back:
                finish();
                break;

        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // On the first start no row has been clicked and posdata is null, so nothing is sent.
        getNewContent(posdata);//这个是刷新的数据

    }


    public void getNewContent(String key) {
        if (key == null) {

            return;
        }
        JSONObject json = Sington.getJson(key);
        String studentID;
        String noticeID;
        try {
            studentID = Tool.getStringFromJson(json, "studentID");
//        判断是否是新数据
            noticeID = Tool.getStringFromJson(json, "noticeID");
            // Rows without a noticeID are never refreshed.
            if (noticeID == null) {
                return;
            }

        } catch (Exception e) {
            return;
        }


        RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/Notices/Interface/V1/NoticeDetail");
        String token = Constant.UserToken;
        requestParams.addBodyParameter("token", token);

        HashMap<String, Object> map = new HashMap<>();
        // StudentID comes from Constant.UserID; the row's studentID read above is not sent.
        map.put("StudentID", Constant.UserID);
        map.put("noticeID", noticeID);
        String param = Tool.getParam(map);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "NEWCONTENT 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {


                LogUser.e("新闻详情" + result);
                JSONObject json = Sington.getJson(result);
                // Hands the stored position, the inner ListView and the raw response to the
                // adapter, which updates that one row.
                adapter.updataView(pos, schoolContentPullltorefresh.getRefreshableView(), result);
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "NEWCONTENT 接口");
                }
                return null;
            }
        });
    }

    /**
     * JSON string of the last clicked row; it stays set, so every later onStart fetches that row's
     * detail again.
     */
    private String posdata;
    private int pos = 0;
}
