/*
 * Shows a paged list of vote entries under a header block, loaded from a POST endpoint, with
 * pull-down to reload the first page and pull-up to load the next. onCreateView inflates the
 * layout, binds the views and the adapter, then requests page 1. Every request goes through
 * getData. Its callback ends the refresh animation and hides the progress layout, then either
 * replaces mData (page 1) or appends to it before notifying the adapter. curPage holds the last
 * page that loaded with a success status, so pull-up asks for the page after it. The fragment
 * expects "title" and "noticeId" in its arguments.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import top.telmevo.sina.Adapter.Adapter_Vote;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.VoteResponse;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.config.ApiException;

public class VoteListFragment extends Fragment implements View.OnClickListener{

    protected View rootView;
    protected PullToRefreshListView rankPullToRefreshStudent;
    private View headView;
    protected RelativeLayout emptyView;
    protected ImageView rankingImageBg;
    protected TextView rankingTvTitlename;
    protected TextView emptyViewTv;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    /**
     * Starts at 0 and changes only on a success response, so a pull-up before any page has loaded
     * asks for page 1.
     */
    private int curPage;
    /**
     * Overwritten by each getData call, so it refers only to the latest request.
     */
    private RequestCall call;
    /**
     * Shared with the adapter and changed in place, so the adapter sees new rows once
     * notifyDataSetChanged runs.
     */
    private List<VoteResponse> mData = new ArrayList<>();
    private Adapter_Vote adapter_readRanking;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ranknews_fragment, null);
        initView(rootView);
        initAdapter();
        // The first load uses page 1, which clears and refills mData rather than appending.
        getData(1);
        return rootView;
    }

    private void initView(View rootView) {
        rankPullToRefreshStudent = (PullToRefreshListView) rootView.findViewById(R.id.rank_pullToRefresh_Student);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_titleblock, null);
        // initView runs before initAdapter, so the header is added before the adapter is set,
        // which ListView requires on older platform versions.
        rankPullToRefreshStudent.getRefreshableView().addHeaderView(headView);
        rankingImageBg = (ImageView) headView.findViewById(R.id.ranking_image_bg);
        rankingTvTitlename = (TextView) headView.findViewById(R.id.ranking_tv_titlename);
        rankingImageBg.setImageResource(R.mipmap.bgstarranking);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        // Tapping the empty view or the progress layout reloads from page 1.
        emptyView.setOnClickListener(this);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        // Needs arguments set through newInstance; without them getArguments() returns null and
        // this line throws.
        rankingTvTitlename.setText(getArguments().getString("title"));
    }

    private void initAdapter() {
        // BOTH enables both pull directions, which the OnRefreshListener2 below handles
        // separately.
        rankPullToRefreshStudent.setMode(PullToRefreshBase.Mode.BOTH);
        adapter_readRanking = new Adapter_Vote(mData);
        rankPullToRefreshStudent.setAdapter(adapter_readRanking);
        rankPullToRefreshStudent.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after pages 1 and 2 load, curPage is 2 and this asks for 3; if page 3
                // fails, curPage stays 2, so the next pull-up asks for 3 again.
                int page = curPage + 1;
                getData(page);
            }
        });
    }

    /**
     * The bundle should carry "title" for the header text and "noticeId" for the request.
     */
    public static VoteListFragment newInstance(Bundle bundle) {
        VoteListFragment fragment = new VoteListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.empty_view) {
            getData(1);
        } else if (v.getId() == R.id.progress_layout) {
            getData(1);
        }
    }

    /**
     * Loads one page asynchronously; the callbacks below update the list and curPage.
     */
    public void getData(final int page) {
        HashMap<String,Object> strings = new HashMap<>();
        strings.put("NoticeID",getArguments().getString("noticeId"));
        // The NoticeID map is serialized by Tool.getParam into the single "param" field, and the
        // page number is sent as a string.
        call = OkHttpUtils.post().url(MyURL.VoteList)
                .addParams("token", Constant.UserToken)
                .addParams("param", Tool.getParam(strings))
                .addParams("page", ("" + page))
                .build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks end the refresh first, so the pull indicator does not stay
                // spinning after a failure.
                rankPullToRefreshStudent.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                Log.e("VoteListFragment", "vote list request failed", e);
                // getContext() is null once the fragment is detached, and the toast is skipped in
                // that case.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                rankPullToRefreshStudent.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                if (JsonUtil.getStatus(response)) {
                    // curPage is set only here, so only pages that load successfully move the
                    // paging cursor forward.
                    curPage = page;
                    JSONArray jsonArray = JSON.parseObject(response).getJSONArray("data");
                    List<VoteResponse> list = JSON.parseArray(jsonArray.toString(), VoteResponse.class);
                    // Page 1 replaces the contents, so a pull-down after three pages leaves only
                    // page 1's rows.
                    if (page == 1) {
                        mData.clear();
                        mData.addAll(list);
                        adapter_readRanking.notifyDataSetChanged();
                    } else {
                        mData.addAll(list);
                        adapter_readRanking.notifyDataSetChanged();
                    }
                } else if (JsonUtil.getMessage(response).contains("列表为空")) {
                    if (page > 1) {
                        Toast.makeText(getContext(), "加载到底部", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other failure is wrapped in an ApiException carrying the server message
                    // and sent to the error log, with no on-screen notice.
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(response)), "UPVIDEO 接口");
                }
            }
        });
    }
}
