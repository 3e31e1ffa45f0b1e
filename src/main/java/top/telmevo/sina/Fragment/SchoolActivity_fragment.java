/*
 * Shows a pull-to-refresh list of activity entries fetched page by page from a remote endpoint,
 * and opens a detail screen for a tapped entry. onCreateView inflates the layout, binds the views,
 * wires the refresh and click listeners, then loads page 1. refreshData, the pull gestures, and
 * taps on the progress or empty views all go through setList. setList's callbacks share the page
 * counter and the actData list with the adapter: page 1 replaces the list, later pages append to
 * it, and a failed or empty later page rolls the counter back. When the fragment is shown again
 * without a user token, it sends the user to phone login.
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

import top.telmevo.sina.Adapter.Adapter_SchoolActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.PhoneLoginActivity;

public class SchoolActivity_fragment extends Fragment implements View.OnClickListener{
    protected View rootView;
    protected PullToRefreshListView schoolfragmentListActivity;
    protected LinearLayout contentView;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    /**
     * Number of the last page requested; starts at 1, is raised before a pull-up load and lowered
     * again when that load fails or returns nothing.
     */
    protected int page=1;
    /**
     * All rows loaded so far, in page order; the same list object is handed to the adapter on
     * every update.
     */
    protected ArrayList<JSONObject> actData=new ArrayList<JSONObject>();
    protected Adapter_SchoolActivity actAdapter;
    int status=0;
    protected RelativeLayout emptyView;
    protected TextView emptyViewTv;
    protected MainActivity activity;
    public void refreshData(){

        // Reloads the first page, then scrolls the list back to its top.
        setList(1);
        schoolfragmentListActivity.getRefreshableView().setSelection(0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       rootView= inflater.inflate(R.layout.schoolactfragment_layout,null,false);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.activity=(MainActivity) this.getActivity();
        initView(rootView);
        setData();
        return rootView;
    }
    private void setData() {
        // BOTH enables the pull-down gesture, which reloads page 1, and the pull-up gesture, which
        // loads the next page.
        schoolfragmentListActivity.setMode(PullToRefreshBase.Mode.BOTH);
        schoolfragmentListActivity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                setList(page);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment so the counter already holds the new page number, e.g. 2 becomes
                // 3, which lets the error handler recognise and undo it.
                setList(++page);
            }
        });
        if(actAdapter==null){
            actAdapter=new Adapter_SchoolActivity();
        }
        actAdapter=new Adapter_SchoolActivity();
        schoolfragmentListActivity.setAdapter(actAdapter);
        schoolfragmentListActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent content = new Intent();
                content.setClass(SchoolActivity_fragment.this.getContext(), ActContent.class);
                // Each row is a JSONObject; it is passed on as its JSON text under "key" for the
                // detail screen.
                content.putExtra("key",((JSONObject)parent.getItemAtPosition(position)).toString());
                SchoolActivity_fragment.this.startActivity(content);
            }
        });
        // Initial load of the first page, once the adapter and listeners are in place.
        setList(1);
    }

    private void initView(View rootView) {
        schoolfragmentListActivity = (PullToRefreshListView) rootView.findViewById(R.id.schoolfragment_list_activity);
        contentView = (LinearLayout) rootView.findViewById(R.id.content_view);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
    }
    public static SchoolActivity_fragment newInstance() {
        Bundle args = new Bundle();
        SchoolActivity_fragment fragment = new SchoolActivity_fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fetches one page and merges it into actData; pages is final because the callbacks read it
     * after this method has returned.
     */
    public void setList(final int pages){
        String url="http://www.newsapp.example/TelmeVoInterface/Activity/Interface/V1/ActivityList?type=1&page="+pages;
        XUtils.sent(url, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("活动请 xx");
                // Stops the pull spinner whether or not the request succeeded.
                schoolfragmentListActivity.onRefreshComplete();
                // Undoes the pull-up increment only if no other load has moved the counter since:
                // pulling up from 2 requests 3, and a failure resets page to 2; if a pull-down has
                // set page to 1 in between, it is left alone.
                if(pages>1&&page==pages){
                    page=pages-1;
                }
                // The empty view doubles as a retry button, since tapping it reloads page 1.
                emptyView.setVisibility(View.VISIBLE);
            }
            @Override
            public ArrayList<JSONObject> success(String result) {
                schoolfragmentListActivity.onRefreshComplete();
                ArrayList<JSONObject> jsonObjects=Tool.jsonToList(result);
                // Page 1 replaces everything, so stale rows never survive a reload; a null parse
                // result leaves the list empty and shows the empty view.
                if(pages==1){
                    actData.clear();
                    if(jsonObjects==null){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        actData.addAll(jsonObjects);
                        emptyView.setVisibility(View.GONE);
                    }
                    actAdapter.setData(actData);
                    actAdapter.notifyDataSetChanged();
                }else{
                    if(jsonObjects==null){
                        // No rows for a later page: the counter goes back, so the next pull-up
                        // asks for the same page again.
                        page=pages-1;
                        Tool.startToash(SchoolActivity_fragment.this.getContext(),"没有更多数据啦！");
                    }else{
                        actData.addAll(jsonObjects);
                    }
                    actAdapter.setData(actData);
                    actAdapter.notifyDataSetChanged();
                }
                // Hides the loading overlay after any successful response, whatever the page.
                progressLayout.setVisibility(View.GONE);
                return null;
            }
        });
    }
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // The login check runs only when the fragment becomes visible; a null token or the value
        // "-1" counts as logged out, and the host activity is closed after login is started.
        if(hidden){
            LogUser.e("显示");
        }else{
            LogUser.e("隐藏");
            if(Constant.UserToken==null||Constant.UserToken.equals("-1")){
                startActivity(new Intent(getContext(), PhoneLoginActivity.class));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both the loading overlay and the empty view retry by reloading page 1.
        if(view.getId()==R.id.progress_layout){
            setList(1);
        }else if(view.getId()==R.id.empty_view){
            setList(1);
        }

    }
}
