/*
 * Shows the home news feed: a pull-to-refresh list of notices fetched page by page from the
 * NoticeList API, topped by an auto-playing image banner from the BannerList API. onCreateView
 * wires up the views, adapter and listeners, then requests page 1 and the banner. A refresh
 * through pull-down, refreshData, the progress layout or onStart with no remembered row resets
 * paging to page 1, while pull-up asks for the next page. Rows build up in data, which goes to
 * NewAdapter after every successful response. Tapping a row remembers its position and JSON so
 * that onStart can refetch that notice's detail and update just that row.
 */
package top.telmevo.sina.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import top.telmevo.sina.Adapter.NewAdapter;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.UI.GuanggaoActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.config.ApiException;

/**
 * @Describe: 首页 新闻fragment
 */

public class NewsFragment extends Fragment implements View.OnClickListener {
    protected PullToRefreshListView mainListviewNews;
    protected View rootView;
    protected LinearLayout contentView;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    private View head1;
    protected XBanner newsfragmentBannerHead1;
    private NewAdapter adapter;
    /**
     * Last page requested from NoticeList; pull-up increments it before sending, and a failed
     * request may roll it back.
     */
    private int page = 1;
    /**
     * Raw banner array from the last parsed banner response; it stays null until one arrives,
     * pull-down uses that to decide whether to ask again, and banner clicks index it by position.
     */
    private JSONArray bannerData;
    /**
     * Image URLs in the same order as bannerData, so banner position n maps to both the image
     * shown and the entry clicked.
     */
    private List<String> imgesUrl = new ArrayList<>();
    private Intent intent;
    /**
     * Cleared when a page-1 response arrives and appended to for later pages.
     */
    private ArrayList<JSONObject> data = new ArrayList<>();//解析在其中 以后刷新这里为准
    private ArrayList<String> newsData = new ArrayList<>();//服务器数据集合


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newsfragment_layout, null, false);
        // initAdapter needs refreshableView and head1 from initView, and the listeners and first
        // requests need the adapter, so these steps must run in this order.
        initView(rootView);
        initAdapter();
        initListener();
        initServerData();
        return rootView;
    }

    /**
     * Public way for the host to reload the feed: resets paging, requests page 1 and jumps the
     * inner list back to its first row without waiting for the response.
     */
    public void refreshData() {
        initPage();
        loadData(1, datatype);
        mainListviewNews.getRefreshableView().setSelection(0);
    }

    private void initView(View rootView) {
        mainListviewNews = rootView.findViewById(R.id.newsfragment_lv_news);
        refreshableView = mainListviewNews.getRefreshableView();
        // Inflated without a parent; it only appears once initAdapter adds it as a list header.
        head1 = LayoutInflater.from(getContext()).inflate(R.layout.newsfragment_head1, null);
        newsfragmentBannerHead1 = head1.findViewById(R.id.newsfragment_banner_head1);
        contentView = rootView.findViewById(R.id.content_view);
        progressProbar = rootView.findViewById(R.id.progress_probar);
        progressText = rootView.findViewById(R.id.progress_text);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
    }

    private void initAdapter() {
        // BOTH enables pull-down (reload page 1) and pull-up (next page), both handled in
        // initListener.
        mainListviewNews.setMode(PullToRefreshBase.Mode.BOTH);
        if (data == null)
            data = new ArrayList<>();
        adapter = new NewAdapter();
        refreshableView.setAdapter(adapter);
        // The header takes list position 0, so positions the list reports are one higher than
        // adapter indexes, and the header's item is null.
        refreshableView.addHeaderView(head1);

        //集成图片库 x
        newsfragmentBannerHead1.setmAdapter((new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Relies on imgesUrl still holding the list passed to setData, since position
                // indexes it directly.
                x.image().bind(((ImageView) view), imgesUrl.get(position));//用图片库
            }
        }));
    }

    private void initListener() {
        mainListviewNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                LogUser.e("刷新");
                initPage();//初始化参数数据
                loadData(1, datatype);//新闻
                // The banner is requested again only if no banner response has been parsed yet;
                // once loaded, pull-down refreshes only the news.
                if (bannerData == null)
                    getHandData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                LogUser.e("加载更多");
                // Pre-increments the field, so page 2 is requested after page 1; loadData's error
                // handler can undo the increment.
                loadData(++page, datatype);//新闻
            }
        });
        mainListviewNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (state) {
                        if (requestParams == null) {
                            requestParams = new RequestParams("http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeList");

                        }

                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True only when the last visible row is the list's last row, e.g. first 10 +
                // visible 5 == total 15.
                if (firstVisibleItem + visibleItemCount == totalItemCount)
                    state = true;
                else
                    state = false;
            }
        });

        refreshableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                // Skips the header, whose item is null.
                if (item != null) {
                    // Position and row JSON are kept so onStart can refetch this notice's detail
                    // and update the row after the user returns.
                    pos = position;
                    Intent intent = new Intent();
                    boolean isOld;

                    // Only contentType 1 counts as new; every other value sets isOld.
                    isOld = JsonUtil.getIntForKey(item.toString(), "contentType") != 1;

                    intent.putExtra("isOld", isOld);
                    intent.putExtra("key", item.toString());
                    posdata = item.toString();
                    intent.setClass(getContext(), NewsContentActivity.class);
                    startActivity(intent);

                }

            }
        });
        newsfragmentBannerHead1.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Banner taps need a logged-in user; otherwise a login dialog appears and nothing
                // opens.
                boolean s = Tool.isLogin();
                if (s) {
                    if (intent == null)
                        intent = new Intent();
                    int type;
                    String params;
                    String id;
                    // Before the banner list is parsed, or for a position past its end, there is
                    // no entry and the tap is ignored.
                    if (bannerData != null) {
                        JSONObject jsonObject = (JSONObject) bannerData.opt(position);
                        if (jsonObject != null) {
                            type = Tool.getIntFromJson(jsonObject, "type");
                            // Type 0 opens the clickUrl in GuanggaoActivity, type 1 opens
                            // ActContent with an activityID param built from resourceID, and any
                            // other type does nothing.
                            if (type == 0) {//url
                                params = Tool.getStringFromJson(jsonObject, "clickUrl");
                                intent.setClass(banner.getContext(), GuanggaoActivity.class);
                                intent.putExtra("key", params);
                                startActivity(intent);
                            } else if (type == 1) {//资讯
                                id = Tool.getStringFromJson(jsonObject, "resourceID");

                                intent.setClass(banner.getContext(), ActContent.class);
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("activityID", id);
                                intent.putExtra("key", Tool.getParam(map));
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    Tool.dialogForLogin(getContext());
                }

            }
        });

    }

    private void initServerData() {
        loadData(1, datatype);
        getHandData();
    }

    /**
     * GETs the banner list, rebuilds imgesUrl from each entry's imageUrl in array order and hands
     * it to the banner.
     */
    private void getHandData() {
        RequestParams requestParams = new RequestParams("http://api.telmevo.example/TelmeVoInterface/ProdPictures/Interface/V1/BannerList");
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                status = 3;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject == null)
                        return;
                    bannerData = jsonObject.getJSONArray("data");
                    // Cleared before refilling so old URLs never mix with the new list's
                    // positions.
                    imgesUrl.clear();
                    for (int i = 0; i < bannerData.length(); i++) {
                        JSONObject data = (JSONObject) bannerData.opt(i);
                        String url = data.getString("imageUrl");
                        imgesUrl.add(url);
                    }
                    newsfragmentBannerHead1.setData(imgesUrl, null);
                } catch (Exception e) {
                    Log.e("广告页面数据解析", "失败");

                }
                // Checked apart from the parse, so a failing status is reported even if the data
                // array parsed.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "BANNERURL 接口");
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("广告页面请求", "失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "BANNERURL 接口");

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private boolean state;
    private RequestParams requestParams;

    @Override
    public void onResume() {
        super.onResume();
        newsfragmentBannerHead1.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        newsfragmentBannerHead1.stopAutoPlay();

    }

    ListView refreshableView;
    private int status = 0;
    private int curItem = 0;

    /**
     * Posts the user token and page number to NoticeList; page 1 replaces the list and higher
     * pages append to it.
     */
    private void loadData(int page, int datatype) {
        RequestParams requestParams = new RequestParams("http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeList");

        String s1 = Constant.UserToken;
        requestParams.addBodyParameter("token", s1);
        requestParams.addBodyParameter("page", "" + page);//获取页码数
        LogUser.e("这里是首页面数据请求中心   id: " + Constant.UserID);
        XUtils.postSent(requestParams, new URLCallBack() {

            @Override
            public void error(Throwable ex) {
                // Rolls back only if no newer request has changed the page: pull-up to 3 fails
                // while page is still 3, so it drops to 2 and the next pull-up asks for 3 again;
                // page 1 is never rolled back.
                if (page > 1 && NewsFragment.this.page == page)
                    NewsFragment.this.page = page - 1;
                // The pull animation ends and the first-load progress view hides on failure as
                // well as on success.
                mainListviewNews.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                // The toast appears only when the device is offline; other failures are just
                // reported.
                if (!Tool.isNetworkAvailable(getContext()))
                    Tool.startToash(getContext(), "网络连接不可用");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "NEWSURL 接口");


            }

            @Override
            public ArrayList<JSONObject> success(String result) {

                mainListviewNews.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                Log.e("新闻请求", "成功" + result);
                ArrayList<JSONObject> jsons = Tool.jsonToList(result);
                // A first-page response replaces the list even when it carries no rows.
                if (page == 1)
                    NewsFragment.this.data.clear();
                // When jsonToList yields null for the first page, handler message 2 asks
                // MainActivity to reload the user info.
                if (jsons == null && page == 1) {
                    handler.sendEmptyMessage(2);
                }

                if (jsons != null)
                    NewsFragment.this.data.addAll(jsons);

                // The adapter gets the whole accumulated list after every response, not just the
                // new rows.
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                if (!JsonUtil.getStatus(result)) {//接口错误
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "NEWSURL 接口");
                }
                return null;
            }
        });
    }

    public static NewsFragment newInstance() {

        Bundle args = new Bundle();

        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUser.e("onHiddenChanged");
        super.onHiddenChanged(hidden);
        // hidden true means the fragment was just hidden and nothing is reloaded; false means it
        // is shown again, and an empty list triggers a fresh load of page 1 and the banner.
        if (hidden) {
            LogUser.e("显示");


        } else {
            LogUser.e("隐藏");
            if (data == null || data.size() == 0) {
                loadData(1, datatype);
                getHandData();
            }
            if (Constant.UserToken != null && Constant.UserToken.equals("-1")) {
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the first: with no remembered row it reloads page 1,
        // otherwise it refreshes the row the user opened.
        getNewContent(posdata);


    }

    /**
     * List position of the last tapped row, header included, so the first news row is 1; -1 until
     * a row is tapped.
     */
    int pos = -1;
    int datatype = 1;
    /**
     * JSON text of the last tapped row; null means no row has been opened.
     */
    String posdata=null;

    /**
     * With a null key this reloads page 1; otherwise it reads noticeID from the key's JSON,
     * returns quietly if that is null or the read throws, and posts the user ID and noticeID as
     * one param to NoticeDetail.
     */
    public void getNewContent(String key) {
        if (key==null) {

            initPage();
            loadData(1, datatype);

        }else {


        String noticeID="";
        JSONObject json = Sington.getJson(key);
        try {
            Tool.getStringFromJson(json,"studentID");
             noticeID = Tool.getStringFromJson(json,"noticeID");
            if (noticeID==null)
                return;
        }catch (Exception e){
            return;
        }

        RequestParams requestParams = new RequestParams("http://api.telmevo.example/TelmeVoInterface/Notices/Interface/V1/NoticeDetail");
        String s1 = Constant.UserToken;
        requestParams.addBodyParameter("token", s1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("StudentID", Constant.UserID);
            params.put("noticeID", noticeID);

            String param = Tool.getParam(params);
            requestParams.addBodyParameter("param", param);


            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    LogUser.e(ex.getMessage());

                }
                @Override
                public ArrayList<JSONObject> success(String result) {
                    LogUser.e("新闻详情"+result);
                    Sington.getJson(result);

                    // Hands the raw detail response and the remembered list position to the
                    // adapter to update that row.
                    adapter.updataView(pos,NewsFragment.this.refreshableView,result);

                    return null;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the progress layout retries everything: resets paging and requests page 1 and
        // the banner.
        if (view.getId() == R.id.progress_layout) {
            initPage();
            loadData(1, datatype);
            getHandData();
        }
    }

    /**
     * Message 0 redraws the list and 1 reloads page 1; only message 2 is sent in this class, from
     * loadData, and it casts the host activity to MainActivity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: //刷新数据源
                    NewsFragment.this.adapter.notifyDataSetChanged();
                    break;
                case 1:
                    loadData(1, datatype);
                    break;
                case 2:
                    MainActivity mainActivity = (MainActivity) NewsFragment.this.getActivity();
                    mainActivity.loadingUserInfo();
                    break;
            }
        }
    };

    /**
     * Resets paging before a fresh first-page load, so the next pull-up requests page 2.
     */
    void initPage() {
        this.page = 1;
        this.datatype = 1;
    }


}
