/*
 * Shows a paged pull-to-refresh list of videos with an optional image banner as its header. For a
 * category whose tab entry has IsEnd 0, it shows a list of that category's child categories
 * instead. onCreate reads the arguments set by newInstance (parentId, banner flag, tab list).
 * onCreateView builds the views and calls setList(1), which either fills the child list from
 * mTotalTabs or posts a paged VideoList request whose callback fills data and drives the
 * MultiStateView states. Tapping a video stores its JSON in posData and opens the video page. On
 * return, onStart sends getContent with that JSON, and it loads the banner when the flag is set
 * and nothing is loaded yet.
 */
package top.telmevo.sina.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.kennyc.view.MultiStateView;
import com.stx.xhb.xbanner.XBanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_VideoChildClass;
import top.telmevo.sina.Adapter.Adapter_VideoTeach;
import top.telmevo.sina.EntityClass.ClassVideo;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.HotVideoBanner;
import top.telmevo.sina.EntityClass.event.VideoEvent;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.SecondLevelVideoClassActivity;
import top.telmevo.sina.UI.VideoContentActivity;
import top.telmevo.sina.config.ApiException;

public class VideoTeach_Fragment_main extends Fragment implements View.OnClickListener {
    protected View rootView;

    protected PullToRefreshListView videofragmentPulltorefresh;
    protected Activity activity;
    protected Adapter_VideoTeach videoAdapter;

    //pull refresh data store
    protected int page = 1;
    /**
     * Rows from every loaded page. A page-1 reply replaces them and later pages append, and the
     * adapter is handed this same list each time.
     */
    protected ArrayList<JSONObject> data = new ArrayList<JSONObject>();

    private boolean mIsHaveBanner;

    private long parentId;
    private ListView mListView;
    private View mHead;
    private XBanner mXBanner;
    private List<HotVideoBanner.DataBean> bannerDatas = new ArrayList<>();

    private List<ClassVideo.DataBean> mTotalTabs = new ArrayList<>();

    /**
     * With this factory, onCreate reads the banner flag as false and mTotalTabs as null, so
     * setList always takes the network branch.
     */
    public static VideoTeach_Fragment_main newInstance(long parentId) {
        Bundle args = new Bundle();
        args.putLong("parentId",parentId);
        VideoTeach_Fragment_main fragment = new VideoTeach_Fragment_main();
        fragment.setArguments(args);
        return fragment;
    }
    public static VideoTeach_Fragment_main newInstance(boolean ishaveBanner,long parentId,List<ClassVideo.DataBean> mTotalTabs) {
        Bundle args = new Bundle();
        // mTotalTabs must really be an ArrayList, or this cast throws ClassCastException.
        args.putParcelableArrayList("videoclass",(ArrayList<? extends Parcelable>) mTotalTabs);
        args.putBoolean("isHaveBanner",ishaveBanner);
        args.putLong("parentId",parentId);
        VideoTeach_Fragment_main fragment = new VideoTeach_Fragment_main();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only because both factories set a Bundle. Creating the
        // fragment any other way fails here.
        mIsHaveBanner = getArguments().getBoolean("isHaveBanner", false);
        parentId = getArguments().getLong("parentId",0);
        mTotalTabs = getArguments().getParcelableArrayList("videoclass");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.videofragment_layout_main, null, false);
        activity = getActivity();
        // bannerDatas is emptied on every view creation, so onStart loads the banner again for a
        // recreated view when the flag is set.
        status = 0;
        bannerDatas = new ArrayList<>();
        initView(rootView);
        initAdapter();
        initListener();
        // This order is required: the listeners and request callbacks touch views that initView
        // looks up and initAdapter wires.
        setList(1);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // posData is non-null only after a list item was tapped. It is never cleared, so every
        // later onStart repeats the detail request for that item.
        if (posData!=null){
            getContent(posData);
        }

        if (mIsHaveBanner) {
            // An empty list means nothing has loaded yet. Returning to a started fragment
            // therefore doesn't refetch, while pull-down always does.
            if (bannerDatas.size() == 0) {
                loadBannerData();
            }
        } else {
            // Only the banner view is hidden. Its header container stays in the list.
            mXBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mXBanner.stopAutoPlay();
    }

    private void initView(View rootView) {
        videofragmentPulltorefresh = (PullToRefreshListView) rootView.findViewById(R.id.videofragment_pulltorefresh);
        mListView     = videofragmentPulltorefresh.getRefreshableView();
        mHead         = LayoutInflater.from(getContext()).inflate(R.layout.item_banner,null);
        mXBanner      = (XBanner) mHead.findViewById(R.id.banner);
        mStateView    = (MultiStateView)rootView. findViewById(R.id.multiStateView);
        // The MultiStateView states are 0 content, 1 error, 2 empty and 3 loading. The error text
        // sits inside the error view.
        errorTextView = (TextView) mStateView.getView(1).findViewById(R.id.error_text);
        // This is a second list, used only for child categories, and is separate from
        // videofragmentPulltorefresh.
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
    }

    private void initAdapter() {
        if (videoAdapter == null) videoAdapter = new Adapter_VideoTeach();
        videofragmentPulltorefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(videoAdapter);
        // The banner header takes list position 0. getItemAtPosition returns null for it, which
        // the click handler relies on.
        mListView.addHeaderView(mHead);

        mXBanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // model is a String because loadBannerData hands XBanner a list of image URLs.
                Glide.with(InirApp.getApplication()).load((String) model).error(R.drawable.downloaderror).placeholder(R.drawable.downloaderror).into((ImageView) view);
            }
        });
    }

    private void initListener() {
        videofragmentPulltorefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 and the banner together, whatever the banner flag is.
                setList(1);
                loadBannerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page advances only inside a successful reply. After loading page 2, pull-up asks
                // for 3; if that fails, page stays 2 and the next pull asks for 3 again.
                int loadpage = page + 1;
                setList(loadpage);
            }
        });

        videofragmentPulltorefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject itemAtPosition = (JSONObject) parent.getItemAtPosition(position);
                // Null when the banner header itself is tapped, so nothing opens.
                if (null != itemAtPosition) {
                    Intent videocontent = new Intent();
                    videocontent.setClass(parent.getContext(), VideoContentActivity.class);
                    videocontent.putExtra("videoID", Tool.getStringFromJson(itemAtPosition, "videoID"));
                    videocontent.putExtra("StudentID", Tool.getStringFromJson(itemAtPosition, "studentID"));
                    pos = position;
                    // Kept as a string so onStart can send the detail request once the video page
                    // closes.
                    posData = (itemAtPosition.toString());
                    startActivity(videocontent);
                }
            }
        });
        mXBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Guards against taps before the banner data has arrived. Type 0 opens the video
                // by ID. Any other type with IsEnd 1 opens the second-level class page, and the
                // rest posts a VideoEvent for other subscribers.
                if (bannerDatas.size()>0){
                    if (bannerDatas.get(position).getType()==0){
                        Intent videocontent = new Intent();
                        videocontent.setClass(getContext(), VideoContentActivity.class);
                        videocontent.putExtra("videoID", ""+bannerDatas.get(position).getID());
                        // StudentID is sent as an empty string when no user ID is set.
                        if (TextUtils.isEmpty(Constant.UserID)){
                            videocontent.putExtra("StudentID", "");
                        }else{
                            videocontent.putExtra("StudentID", ""+Constant.UserID);
                        }
                        startActivity(videocontent);
                    }else {
                        if (bannerDatas.get(position).getIsEnd()==1){
                            Intent intent = new Intent(getContext(), SecondLevelVideoClassActivity.class);
                            intent.putExtra("parentId",bannerDatas.get(position).getID());
                            intent.putExtra("title",bannerDatas.get(position).getTitle());
                            startActivity(intent);
                        }else {
                            EventBus.getDefault().post(new VideoEvent(bannerDatas.get(position).getID(),true));
                        }
                    }
                }


            }
        });

        // The error and empty views both retry the same way: show the loading state, then reload
        // page 1.
        mStateView.getView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateView.setViewState(3);
                setList(1);
            }
        });

        mStateView.getView(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStateView.setViewState(3);
                setList(1);
            }
        });
    }

    private MultiStateView mStateView;
    private TextView errorTextView;
    private int pos;
    private String posData;
    private int status;
    private PullToRefreshListView refreshListView;

    /**
     * The parameter shadows the field. The field is updated only once a reply succeeds.
     */
    public void setList(int page) {
        // The child-category branch makes no network request. It needs the tab list and
        // isEnd(parentId) true.
        if (mTotalTabs!=null&&isEnd(parentId)){
            isHaveChild(parentId);
        }else {
            RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/Video/Interface/V1/VideoList");
            requestParams.addBodyParameter("page", page + "");
            // parentId 0 omits ParentID, so the request is not filtered by category.
            if (parentId!=0)requestParams.addBodyParameter("ParentID",""+parentId);
            XUtils.postSent(requestParams, new URLCallBack() {

                @Override
                public void error(Throwable ex) {
                    videofragmentPulltorefresh.onRefreshComplete();
                    refreshListView.onRefreshComplete();
                    refreshListView.setVisibility(View.INVISIBLE);
                    // A page-1 failure shows the error state. Later pages only toast, so rows
                    // already shown stay.
                    if (page == 1) {
                        mStateView.setViewState(1);
                    } else {
                        Toast.makeText(getContext(), R.string.load_error, Toast.LENGTH_SHORT).show();

                    }
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "VIDEOURL 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    videofragmentPulltorefresh.onRefreshComplete();
                    refreshListView.onRefreshComplete();
                    if (JsonUtil.getStatus(result)) {
                        // The page number is committed only for a reply whose status is true.
                        VideoTeach_Fragment_main.this.page = page;
                        refreshListView.setVisibility(View.INVISIBLE);
                        ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                        // A null list counts as no more data: the empty state on page 1, a tip on
                        // later pages. status becomes 1 here and 3 below.
                        if (jsonObjects == null) {
                            status = 1;
                            if (page == 1) {
                                mStateView.setViewState(2);
                            } else {
                                Toast.makeText(getContext(), R.string.load_more_tip, Toast.LENGTH_SHORT).show();
                            }
                            return null;
                        }
                        mStateView.setViewState(0);
                        status = 3;
                        // A page-1 reply replaces earlier rows, so refreshing never duplicates
                        // them.
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(jsonObjects);
                        videoAdapter.setData(data);
                        videoAdapter.notifyDataSetChanged();

                    } else {

                        if (page == 1) {
                            // A failed page-1 reply whose message contains the literal character
                            // checked shows the empty state. Any other message is shown in the
                            // error view.
                            if (JsonUtil.getMessage(result).contains("空")) {
                                refreshListView.setVisibility(View.INVISIBLE);
                                mStateView.setViewState(2);
                            } else {
                                mStateView.setViewState(1);
                                errorTextView.setText("" + JsonUtil.getMessage(result));
                            }
                        } else {
                            Toast.makeText(getContext(), JsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Every reply with a false status is also reported through ExceptionPushUtil,
                    // whichever view state was chosen.
                    if (!JsonUtil.getStatus(result)) {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "VIDEOURL 接口");
                    }

                    return null;
                }
            });
        }

    }

    private void getContent(String key) {
        // Sends the detail request for the stored item: the JSON comes back from Sington.getJson,
        // and the param is built from the user ID and that video ID. The reply is only checked for
        // error reporting; the view is not changed.
        if (key == null) return;
        JSONObject json = Sington.getJson(key);
        String newid = Tool.getStringFromJson(json, "videoID");
        Tool.getStringFromJson(json, "StudentID");
        RequestParams requestParams = new RequestParams(MyURL.VIDEODETAILURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("StudentID", Constant.UserID);
        strings.put("VideoID", newid);
        String param = Tool.getParam(strings);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {

                ExceptionPushUtil.getInstance().sendErrorLog(ex, "VIDEODETAILURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "VIDEODETAILURL 接口");
                }
                return null;
            }
        });
    }

    public void loadBannerData() {
        OkHttpUtils
                .get()
                .url(MyURL.HotVideoBannerList)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ExceptionPushUtil.getInstance().sendErrorLog(e, "HotVideoBannerList 接口");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        // A failed reply's data is an object ({message}), not a list, so only a
                        // success is parsed; otherwise the banner is emptied.
                        HotVideoBanner HotVideoBanner = JsonUtil.getStatus(response) ? gson.fromJson(response, HotVideoBanner.class) : null;
                        // A failed or empty reply gives null. It is replaced by an empty list so
                        // the loop is safe and the banner is cleared.
                        bannerDatas = HotVideoBanner == null ? null : HotVideoBanner.getData();
                        if (bannerDatas == null) bannerDatas = new ArrayList<>();

                        List<String> imgesUrl = new ArrayList<>();
                        List<String> titles = new ArrayList<>();
                        // URLs and titles are added in bannerDatas order, so a banner click index
                        // maps straight back to bannerDatas.
                        for (int i = 0; i < bannerDatas.size(); i++) {
                            imgesUrl.add(bannerDatas.get(i).getImageUrl());
                            titles.add(bannerDatas.get(i).getTitle());
                        }
                        mXBanner.setData(imgesUrl, titles);
                        if (!JsonUtil.getStatus(response)) {
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "HotVideoBannerList 接口");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.progress_layout) {
            setList(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads page 1 when shown again with no rows. data is created at field init, so only the
        // size check matters.
        if (!hidden) {
            if (data == null || data.size() == 0 ) {
                setList(1);
            }
        }
    }


    /**
     * Returns true only when a tab with ID equal to parentId has IsEnd 0. The loop doesn't stop,
     * so the last matching tab decides. For tabs [{ID 5, IsEnd 0}], parentId 5 gives true;
     * parentId 0 or no match gives false. The caller checks mTotalTabs for null first.
     */
    private boolean isEnd(long parentId){
        boolean isEnd = false;
        if (parentId!=0){
            for (int i = 0; i < mTotalTabs.size(); i++) {
                if (mTotalTabs.get(i).getID()==(parentId)){
                    if (mTotalTabs.get(i).getIsEnd()==0){
                        isEnd = true;
                    }else {
                        isEnd = false;
                    }
                }

            }

        }
        return isEnd;
    }

    private List<ClassVideo.DataBean> childs = new ArrayList<>();

    /**
     * Collects the tabs whose ParentID equals parentId, clearing childs first so repeated calls
     * don't add duplicates. Tabs with IDs 7 and 8 under parent 5 give two rows and wire the child
     * list. No match shows the empty state instead.
     */
    private boolean isHaveChild(long parentId) {
        childs.clear();
        boolean result = false;
        if (parentId!=0){
            for (int i = 0; i < mTotalTabs.size(); i++) {
                if (mTotalTabs.get(i).getParentID()==(parentId)){
                    childs.add(mTotalTabs.get(i));
                }
            }

        }

        if (childs != null && childs.size() > 0) {
            result = true;
            initClassAdapter();
            initClassListener();
        } else {
            mStateView.setViewState(2);
        }
        return result;
    }

    private void initClassListener() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing is reloaded here; the refresh indicator just ends after 500 ms.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                },500);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap opens the second-level class page with that child's ID and title.
                ClassVideo.DataBean dataBean = (ClassVideo.DataBean) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), SecondLevelVideoClassActivity.class);
                intent.putExtra("parentId", dataBean.getID());
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);
            }
        });
    }

    private void initClassAdapter() {

        // Pull-down only, because the child list has no further pages to load.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        Adapter_VideoChildClass adapter_videoClass = new Adapter_VideoChildClass(childs);
        refreshListView.setAdapter(adapter_videoClass);
        adapter_videoClass.notifyDataSetChanged();
        // Switches to the content state, since setList's network callbacks aren't involved in this
        // branch.
        mStateView.setViewState(0);
    }

}
