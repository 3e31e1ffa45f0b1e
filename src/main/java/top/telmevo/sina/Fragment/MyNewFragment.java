/*
 * Shows the signed-in user's own news items in a pull-to-refresh list that pages through a server
 * endpoint, and lets the user open, edit or delete an item. onCreateView binds the views, then
 * initdata wires the refresh listeners and adapter, and setList posts a page request whose
 * callback merges rows into newData and pushes them to the adapter. The field newsPage is shared
 * by the refresh handlers and the request callbacks. Pull-down resets it to 1, pull-up advances it
 * before requesting, and a failed request steps it back. A long press leads through a choice
 * dialog to the edit screen or, after confirmation, to deleteData, which reloads page 1 on
 * success.
 */
package top.telmevo.sina.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import top.telmevo.sina.Adapter.Adapter_MyNews;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.UI.NewsEditTwoActivity;
import top.telmevo.sina.config.ApiException;

public class MyNewFragment extends Fragment {

    /**
     * Last page requested; 1 means the list holds only the first page.
     */
    private int newsPage = 1; //我的新闻分页
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected PullToRefreshListView mynewsList;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;

    protected View rootView;
    /**
     * Rows gathered across pages: a page-1 response replaces them, and later pages append to them.
     * The same list object is handed to the adapter after each response.
     */
    private ArrayList<JSONObject> newData = new ArrayList<>(); //新闻数据集合

    private Adapter_MyNews adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so the container's layout params are not applied to the root
        // view.
        rootView = inflater.inflate(R.layout.activity_my_news, null);
        initView(rootView);
        // Must follow initView, because initdata uses emptyViewTv and mynewsList, which are
        // assigned there.
        initdata();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the first page each time the fragment starts and resets paging, so the next
        // pull-up asks for page 2.
        setList(1);
        newsPage = 1;
    }

    /**
     * Factory that attaches an empty arguments bundle.
     */
    public static MyNewFragment newInstance() {
        Bundle args = new Bundle();
        MyNewFragment fragment = new MyNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {

        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);
        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        mynewsList = (PullToRefreshListView) rootView.findViewById(R.id.mynews_list);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
    }

    private void initdata() {
        setList(1);
        emptyViewTv.setText("暂无新闻");
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        mynewsList.setMode(PullToRefreshBase.Mode.BOTH);
        mynewsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //下拉刷新
                setList(1);
                newsPage = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //上拉加载
                // Pre-increment: with newsPage at 1, page 2 is requested and newsPage already
                // reads 2 while the request is in flight; the error callback undoes it.
                setList(++newsPage);
            }
        });
        adapter = new Adapter_MyNews();
        adapter.setSetOnItemLongClickListent(new Adapter_MyNews.SetOnItemLongClickListent() {
            @Override
            public void onItemLongClick(int position, final String data) {
                LogUser.e("要删除的信息" + data);
                // The row's JSON string is parsed to read noticeID, which identifies the item for
                // both editing and deleting.
                String noticeID = Tool.getStringFromJson(Sington.getJson(data), "noticeID");
                newsEditDialogShow(noticeID);
            }

            @Override
            public void onItemClick(int position, String data) {
                Intent intent = new Intent();
                intent.setClass(getContext(), NewsContentActivity.class);
                // isOld is true for any contentType other than 1.
                intent.putExtra("isOld", JsonUtil.getIntForKey(data, "contentType") != 1);
                intent.putExtra("key", data);
                startActivity(intent);
            }
        });
        mynewsList.setAdapter(adapter);

        mynewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * Posts a delete for one NoticeID with the user token. A status of "true" reloads page 1 so
     * the removed item drops out. Any other status is reported, and an unparsable reply is
     * ignored.
     */
    private void deleteData(String id) {
        LogUser.e("进入删除接口");
        RequestParams requestParams = new RequestParams("http://www.telmevo.example/TelmeVoInterface/Notices/Interface/V1/DeleteNotices");
        requestParams.addBodyParameter("token", Constant.UserToken); //添加token
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("NoticeID", id);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("shids");
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"DeleteMyNew 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("删除新闻返回值" + result);
                JSONObject json = Sington.getJson(result);
                if (json != null) {
                    if (Tool.getStringFromJson(json, "status").equals("true")) {
                        setList(1);
                    } else {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),
                                "AddNoticeDraft 接口");
                    }
                }
                return null;
            }
        });
    }

    /**
     * Posts the token, the page number and a param built from the user ID. The callback then
     * updates newData, the empty view and the adapter on the refresh list.
     */
    public void setList(int page) {
        RequestParams requestParams = new RequestParams(MyURL.MYNEWS);
        requestParams.addBodyParameter("token", Constant.UserToken); //添加Token
        requestParams.addBodyParameter("page", page + "");
        LogUser.e("id" + Constant.UserID);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        String param = Tool.getParam(strings);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                mynewsList.onRefreshComplete();
                // Steps back only if newsPage still equals the failed page, so a newer reset is
                // not undone. For example, a failed pull-up for page 3 sets newsPage to 2, and the
                // next pull-up asks for 3 again. Page 1 is never stepped back.
                if (page > 1 && newsPage == page) {
                    newsPage = page - 1;
                }
                LogUser.e(ex.getMessage());
                // The empty view is shown on any failure, even when rows from earlier pages are
                // still listed.
                emptyView.setVisibility(View.VISIBLE);
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"MYNEWS 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                mynewsList.onRefreshComplete();
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // On page 1, old rows are cleared before the new ones are checked, so an empty
                // reply leaves an empty list with the empty view shown.
                if (page == 1) {
                    newData.clear();
                    if (jsonObjects == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        newData.addAll(jsonObjects);
                        emptyView.setVisibility(View.GONE);
                    }

                } else {
                    // On a later page, an empty reply only shows a toast and keeps the rows
                    // already loaded.
                    if (jsonObjects == null) {
                        Tool.startToash(getContext(), "没有更多数据喽");
                    } else {
                        emptyView.setVisibility(View.GONE);
                        newData.addAll(jsonObjects);
                    }
                }
                // The adapter is refreshed on every success path, including one where no rows
                // changed.
                adapter.setData(newData);
                adapter.notifyDataSetChanged();
                LogUser.e(result);
                // Status is checked only after the list is updated, so a false status is reported
                // but whatever rows were parsed are still shown.
                if (!JsonUtil.getStatus(result)){
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),
                            "MYNEWS 接口");
                }
                return null;
            }
        });

    }

    public void newsEditDialogShow(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The index of the tapped item arrives as which: 0 opens the editor and 1 starts deletion.
        String[] strings = new String[]{"编辑新闻", "删除新闻"};
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(getContext(), NewsEditTwoActivity.class);
                        intent.putExtra("NoticeID", id);
                        startActivity(intent);
                        break;
                    case 1:
                        // Deletion goes through a confirmation dialog instead of calling
                        // deleteData directly.
                        dialog(id);
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Confirmation dialog in which only the positive button sends the delete; both buttons dismiss
     * it.
     */
    protected void dialog(final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("是否删除新闻？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteData(id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
