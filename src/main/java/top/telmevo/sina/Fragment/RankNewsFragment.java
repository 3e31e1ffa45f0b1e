/*
 * Shows a paged reading ranking list from the ReadNoticeRankingList API, with a title header above
 * it. The ranking type on display is kept in style: refreshData sets it and loads a page, and
 * pull-down, pull-up and taps on the empty or progress view reuse it. Each successful response
 * replaces the rows for page 1 or appends them for later pages, then passes the full list to the
 * adapter. Tapping a row opens NewsContentActivity with that row's JSON.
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
import android.widget.ImageView;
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

import top.telmevo.sina.Adapter.Adapter_RankNews;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.config.ApiException;

public class RankNewsFragment extends Fragment implements View.OnClickListener {

    protected View rootView;
    private View headView;
    protected PullToRefreshListView rankPullToRefreshStudent;
    protected ImageView rankingImageBg;
    protected TextView rankingTvTitlename;
    private Adapter_RankNews adapter_readRanking;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    String title;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before initData so the header is added to the list before the adapter is
        // set; page 1 of type 0 loads at once.
        rootView = inflater.inflate(R.layout.ranknews_fragment,null);
        initView(rootView);
        initData();
        refreshData(1, TYPE0);
        return rootView;
    }

    /**
     * Rows from every page loaded so far for the current type.
     */
    ArrayList<JSONObject> newsData=new ArrayList<>();
    /**
     * Last page that came back successfully; pull-up requests the one after it.
     */
    int page = 1;
    /**
     * Ranking types sent as the type body parameter; only TYPE0 is used in this class, for the
     * first load.
     */
    int TYPE0=0;
    int TYPE1=1;
    int TYPE2=2;
    int TYPE3=3;

    /**
     * Type of the ranking on display, kept so refreshes and retries stay on it.
     */
    int style=0;
    /**
     * Also sets the header title to the fixed prefix followed by ssss.
     */
    public void refreshData(int mypage, int style,String ssss) {
        rankingTvTitlename.setText("人气作品"+ssss);
        this.style=style;
        getListData(mypage, style);
    }
    public void refreshData(int mypage, int style) {
        this.style=style;
        getListData(mypage, style);
    }

    /**
     * 加载数据，下拉刷新，上拉加载
     */
    private void initData() {
        rankPullToRefreshStudent.setMode(PullToRefreshBase.Mode.BOTH);
        adapter_readRanking = new Adapter_RankNews();
        rankPullToRefreshStudent.setAdapter(adapter_readRanking);

        //上下拉刷新事件
        rankPullToRefreshStudent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 1 of the current type, which clears the old rows on
                // success.
                refreshData(1, style);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for page + 1 without changing page, so after a failed request the next
                // pull-up asks for the same page again.
                refreshData(page + 1, style);
            }
        });
        rankPullToRefreshStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Object item=parent.getItemAtPosition(position);
                // the header row has no data item
                if (item == null)
                    return;

                Intent intent = new Intent(parent.getContext(), NewsContentActivity.class);

                boolean isOld;
                // Only contentType 1 counts as new; any other value sets isOld.
                isOld=JsonUtil.getIntForKey( item.toString(), "contentType")!=1;
                intent.putExtra("isOld",isOld);
                intent.putExtra("key",item.toString());
                RankNewsFragment.this.startActivity(intent);
            }
        });


    }

    public void getListData(int page, int type) {
        // pull-up goes on from the page loaded last (a refresh or a new period starts again at 1)

        RequestParams requestParams = new RequestParams("http://api.telmevo.example/TelmeVoInterface/Ranking/Interface/V1/ReadNoticeRankingList");
        requestParams.addBodyParameter("page", "" + page);
        requestParams.addBodyParameter("type", "" + type);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {

                rankPullToRefreshStudent.onRefreshComplete();//刷新完毕后 对应的方法来实现刷新后的UI状态更改工作
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "RANKNEWSURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                ArrayList<JSONObject> data;

                data=Tool.jsonToList(result);
                LogUser.e("排行榜数据" + result);
                rankPullToRefreshStudent.onRefreshComplete();//刷新完毕后 对应的方法来实现刷新后的UI状态更改工作
                // Set only once a response arrives, so page always names the last page received.
                RankNewsFragment.this.page = page;
                if (page == 1) {
                    newsData.clear();
                }
                // A null list from jsonToList shows a no-more-data toast and leaves the existing
                // rows in place.
                if (data == null) {
                    Tool.startToash(getContext(), "没有更多数据喽");
                } else {
                    newsData.addAll(data);
                }
                adapter_readRanking.setData(newsData);
                adapter_readRanking.notifyDataSetChanged();
                // Hidden only after a response; on error it stays up and a tap on it retries.
                progressLayout.setVisibility(View.GONE);
                // The status check is separate, so an error status is reported even if rows were
                // parsed.
                if (!JsonUtil.getStatus(result)) {//接口错误
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "RANKNEWSURL 接口");
                }
                return null;
            }
        });
    }

    public static RankNewsFragment newInstance() {

        Bundle args = new Bundle();

        RankNewsFragment fragment = new RankNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    private void initView(View rootView) {
        rankPullToRefreshStudent = rootView.findViewById(R.id.rank_pullToRefresh_Student);
        headView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_titleblock, null);
        // The header sits at list position 0 and its item is null, which the row click handler
        // skips.
        rankPullToRefreshStudent.getRefreshableView().addHeaderView(headView);
        rankingImageBg = headView.findViewById(R.id.ranking_image_bg);
        rankingTvTitlename = headView.findViewById(R.id.ranking_tv_titlename);
        rankingImageBg.setImageResource(R.mipmap.bgreadranking);
        emptyViewTv = rootView.findViewById(R.id.empty_view_tv);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);

        progressProbar = rootView.findViewById(R.id.progress_probar);
        progressText = rootView.findViewById(R.id.progress_text);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        rankingTvTitlename.setText("人气作品排行榜");
    }

    @Override
    public void onClick(View view) {
        // Both the empty view and the progress layout retry page 1 of the current type.
        if (view.getId() == R.id.empty_view) {
            getListData(1, style);

        }else if (view.getId() == R.id.progress_layout) {
            getListData(1, style);

        }
    }
}
