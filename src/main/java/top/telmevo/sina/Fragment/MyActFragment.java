/*
 * Shows the user's activities in a pull-to-refresh list backed by paged requests to MyURL.MYACT.
 * The page field tracks the last page asked for: pull-down resets it to 1, pull-up advances it,
 * and a failed request rolls it back. Results for page 1 replace actData and later pages append to
 * it. Each time, the adapter is given the whole accumulated list. Tapping a row opens ActContent
 * with that row's JSON, and tapping the empty or progress view reloads page 1.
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
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_Activity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.config.ApiException;

public class MyActFragment extends Fragment implements View.OnClickListener {
    protected PullToRefreshListView pullToRefreshListview;
    protected View rootView;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;
    /**
     * 1-based page counter moved by the list gestures; it is separate from setMyList's page
     * parameter.
     */
    int page = 1;
    /**
     * Accumulated rows across pages; this same list instance is handed to the adapter after each
     * load.
     */
    private ArrayList<JSONObject> actData = new ArrayList<>();
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    private Adapter_Activity adapterActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.myact_fragment, null);
        initView(rootView);
        initData();
        return rootView;
    }

    private void initData() {
        //设置数据
        setMyList(1);
        // The adapter is created and attached only when none exists yet.
        if (adapterActivity == null) {
            adapterActivity = new Adapter_Activity();
            pullToRefreshListview.setAdapter(adapterActivity);
        }
        // BOTH enables pull-down refresh and pull-up loading, handled by the two callbacks below.
        pullToRefreshListview.setMode(PullToRefreshBase.Mode.BOTH);
        //下拉刷新、上拉加载
        pullToRefreshListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //刷新数据
                page = 1;
                setMyList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                //加载更多
                page++;
                setMyList(page);

            }
        });
        pullToRefreshListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row object comes from the adapter and is passed on as its JSON string under
                // the key extra.
                JSONObject item = (JSONObject) parent.getItemAtPosition(position);
                //跳转到详情界面
                Intent intent = new Intent(getContext(), ActContent.class);
                intent.putExtra("key", item.toString());
                startActivity(intent);

            }
        });

    }

    public static MyActFragment newInstance() {

        Bundle args = new Bundle();

        MyActFragment fragment = new MyActFragment();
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
     * The page parameter is final so the callbacks can compare it with the page field. The request
     * carries the token, the user ID packed by Tool.getParam, and the page as a decimal string.
     */
    public void setMyList(final int page) {
        RequestParams requestParams = new RequestParams(MyURL.MYACT);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> stringStringHashMap = new HashMap<>();
        stringStringHashMap.put("ID", Constant.UserID);
        requestParams.addBodyParameter("param", Tool.getParam(stringStringHashMap));
        requestParams.addBodyParameter("page", page + "");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                pullToRefreshListview.onRefreshComplete();
                // Rollback example: the field is 3, the request for page 3 fails, and the field
                // becomes 2, so the next pull-up asks for page 3 again. If a pull-down has since
                // reset the field to 1, the values differ and nothing changes. Page 1 is never
                // rolled back.
                if (page > 1 && MyActFragment.this.page == page) {
                    MyActFragment.this.page = page - 1;
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "MYACT 接口");

            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                pullToRefreshListview.onRefreshComplete();
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // Page 1 clears the list first, so a refresh replaces the rows instead of adding
                // to them.
                if (page == 1) {
                    actData.clear();

                    if (jsonObjects == null) {
                        pullToRefreshListview.onRefreshComplete();
                        emptyView.setVisibility(View.VISIBLE);
                        // With no rows, the adapter gets null and 0 while the empty view is shown.
                        adapterActivity.setData(null, 0);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        pullToRefreshListview.onRefreshComplete();
                        actData.addAll(jsonObjects);
                        adapterActivity.setData(actData, 0);
                    }
                    adapterActivity.notifyDataSetChanged();
                    // The progress overlay is hidden only after a page-1 response.
                    progressLayout.setVisibility(View.GONE);

                } else {
                    // A null result for a later page is treated as the end of the data, and the
                    // list is left unchanged.
                    if (jsonObjects == null) {
                        Tool.startToash(getContext(), "没有更多数据啦！");

                    } else {
                        pullToRefreshListview.onRefreshComplete();
                        actData.addAll(jsonObjects);
                        adapterActivity.setData(actData, 0);
                        adapterActivity.notifyDataSetChanged();
                    }
                }
                // The status check runs after the list has already been updated. A false status is
                // only reported along with the response's message.
                boolean status = JsonUtil.getStatus(result);
                if (status == false) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "MYACT 接口");
                }
                return null;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both retry taps request page 1 directly without resetting the page field.
        if (view.getId() == R.id.empty_view) {
            //点击重新获取数据

            setMyList(1);
        } else if (view.getId() == R.id.progress_layout) {
            //点击重新获取数据

            setMyList(1);
        }
    }
}
