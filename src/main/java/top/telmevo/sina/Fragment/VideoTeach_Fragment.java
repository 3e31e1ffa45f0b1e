/*
 * Shows a pull-to-refresh list of teaching videos loaded page by page, opens a video screen for a
 * tapped row, and on return reloads that video's details to update its row. onCreateView binds the
 * views, sets the adapter and listeners, and loads page 1; pulls, refreshData and the progress
 * overlay all go through setList, which shares the page counter and the data list with the
 * adapter. A tap records the row's position and JSON in pos and posData. Each onStart passes
 * posData to getContent, which refetches that video and hands the result to the adapter for that
 * one row. When the fragment becomes visible with no user token, it sends the user to phone login.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_VideoTeach;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.PhoneLoginActivity;
import top.telmevo.sina.UI.VideoContentActivity;

public class VideoTeach_Fragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected PullToRefreshListView videofragmentPulltorefresh;
    protected ListView videofragmentList;
    protected LinearLayout progressLayout;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    /**
     * Last page requested; raised before a pull-up load and lowered when that load fails or
     * returns nothing.
     */
    protected int page=1;
    protected ArrayList<JSONObject> data=new ArrayList<JSONObject>();
    protected Adapter_VideoTeach videoAdapter ;
    protected MainActivity activity;
    /**
     * JSON text of the last tapped row; null until the first tap, which keeps getContent idle on
     * the first onStart.
     */
    private String posData;
    /**
     * List position of the last tapped row, used to find the row to redraw after returning.
     */
    private int pos;

    private int status;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         rootView=inflater.inflate(R.layout.videofragment_layout,null,false);
        // The host must be a MainActivity, or this cast throws.
        this.activity=(MainActivity) this.getActivity();
        status=0;
        initView(rootView);
        setData();
        setList(1);
        return rootView;
    }

    public void refreshData(){
        setList(1);
        videofragmentPulltorefresh.getRefreshableView().setSelection(0);
    }

    private void setData() {
        if (videoAdapter == null) {
            videoAdapter = new Adapter_VideoTeach();
        }
        // Pull-down reloads page 1; pull-up asks for the next page.
        videofragmentPulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        videofragmentPulltorefresh.setAdapter(videoAdapter);
        videofragmentPulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                setList(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is raised first, e.g. from 2 to 3, so the callbacks can compare
                // against it and undo it.
                setList(++page);
            }
        });
        videofragmentPulltorefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent videocontent=new Intent();
                videocontent.setClass(parent.getContext(),VideoContentActivity.class);
                JSONObject itemAtPosition = (JSONObject) parent.getItemAtPosition(position);
                videocontent.putExtra("key",itemAtPosition.toString());
                // Saved before leaving so that onStart, which runs again when this screen returns,
                // knows which row to refresh.
                pos=position;
                posData=itemAtPosition.toString();
                startActivity(videocontent);
            }
        });
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };


    public static VideoTeach_Fragment newInstance() {
        Bundle args = new Bundle();
        VideoTeach_Fragment fragment = new VideoTeach_Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        videofragmentPulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.videofragment_pulltorefresh);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);

    }
    /**
     * The parameter page shadows the field of the same name, so the counter is reached as
     * VideoTeach_Fragment.this.page.
     */
    public void setList(final int page){
        RequestParams entity=new RequestParams("http://www.newsapp.example/TelmeVoInterface/Video/Interface/V1/VideoList");
        // Only the page number is sent, as a string form field.
        entity.addBodyParameter("page",page+"");
        XUtils.postSent(entity, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                videofragmentPulltorefresh.onRefreshComplete();
                // Resets the counter only if it still equals the failed page: a failed load of
                // page 3 sets it to 2, unless a pull-down has already moved it to 1.
                if(page>1&&VideoTeach_Fragment.this.page==page){
                    VideoTeach_Fragment.this.page=page-1;
                }
            }

            @Override
            public ArrayList<JSONObject> success(String result) {

                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                videofragmentPulltorefresh.onRefreshComplete();
                if(jsonObjects==null){
                    status=1;
                    // An empty later page always moves the counter back by one; on page 1 the
                    // counter stays at 1 and the existing rows are kept.
                    if(page>1){
                        VideoTeach_Fragment.this.page=page-1;
                    }
                    // The no-more-data message is shown for an empty page 1 as well.
                    Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(0);
                }else {
                    status=3;
                    // Page 1 replaces the rows; later pages are appended, so rows keep server
                    // order across pages.
                    if(page==1) {
                        data.clear();
                    }
                    data.addAll(jsonObjects);
                    videoAdapter.setData(data);
                    videoAdapter.notifyDataSetChanged();
                    // The loading overlay is hidden only after a response with rows.
                    progressLayout.setVisibility(View.GONE);
                }
                return null;

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first, where posData is still null and nothing
        // happens.
        getContent(posData);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        // The login check runs only when the fragment becomes visible; a null token or "-1" starts
        // phone login and closes the host activity.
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
    // Reloads the last opened video's details and refreshes its row in the list
    private void getContent(String key){
        if (key!=null){
            // posData is passed to Sington.getJson, and the videoID of the object it returns is
            // used as the request id.
            JSONObject json = Sington.getJson(key);
            String newid = Tool.getStringFromJson(json,"videoID");
            Tool.getStringFromJson(json, "StudentID");
            RequestParams entity = new RequestParams(MyURL.VIDEODETAILURL);
            entity.addBodyParameter("token",Constant.UserToken);
            HashMap<String, Object> strings = new HashMap<>();
            // The request pairs the current user's id with the video id, packed into the single
            // param field next to the token.
            strings.put("StudentID",Constant.UserID);
            strings.put("VideoID",newid);
            String param = Tool.getParam(strings);
            entity.addBodyParameter("param",param);

            XUtils.postSent(entity, new URLCallBack() {
                // A failed detail request leaves the row as it was.
                @Override
                public void error(Throwable ex) {

                }
                @Override
                public ArrayList<JSONObject> success(String result) {
                    // Passes the raw response with the saved position and the inner ListView so
                    // the adapter can update that row.
                    videoAdapter.updataView(pos,videofragmentPulltorefresh.getRefreshableView(),result);
                    return null;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the loading overlay retries page 1.
        if(view.getId() == R.id.progress_layout){
            setList(1);
        }
    }
}
