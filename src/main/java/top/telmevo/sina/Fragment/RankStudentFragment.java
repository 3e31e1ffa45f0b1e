/*
 * Shows a paged ranking of editor submissions in a pull-to-refresh list under a star banner. The
 * header title starts as the overall ranking. onCreateView loads page 1 of period 0, and a host
 * can switch the period and title through the three-argument refreshData. Pull-down reloads page 1
 * and pull-up fetches the next page. The list is rebuilt from newsData, which is cleared only when
 * page 1 comes back, and on failure the page counter steps back. Tapping a row opens a user page
 * with that row's JSON.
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

import top.telmevo.sina.Adapter.Adapter_RankStudent;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.UserPaceActivity;
import top.telmevo.sina.config.ApiException;

//小编投稿排行榜
public class RankStudentFragment extends Fragment implements View.OnClickListener {
    /**
     * All rows loaded so far, across pages; passed in full to the adapter after every reply.
     */
    ArrayList<JSONObject> newsData = new ArrayList<>();
    /**
     * Page asked for most recently; pull-up bumps it before sending, e.g. 1 to 2.
     */
    int page = 1;
    int TYPE0 = 0, TYPE1 = 1, TYPE2 = 2, TYPE3 = 3;
    String title;
    private Adapter_RankStudent adapter_readRanking;
    private View headView;
    /**
     * Period code sent as "type", remembered for later pulls and retry taps.
     */
    int style = 0;
    protected View rootView;
    protected PullToRefreshListView rankPullToRefreshStudent;
    protected RelativeLayout emptyView;
    protected TextView emptyViewTv;
    protected LinearLayout progressLayout;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected ImageView rankingImageBg;
    protected TextView rankingTvTitlename;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ranknews_fragment, null);
        initView(rootView);
        initData();
        // Initial load of page 1, period 0, which matches the default title set in initData.
        refreshData(1, 0);
        return rootView;
    }

    /**
     * The header gets the fixed prefix plus the given title. This needs initView to have run
     * first, or the TextView is still null.
     */
    public void refreshData(int page, int style, String title) {
        rankingTvTitlename.setText("小编投稿" + title);
        this.style = style;
        getListData(page, style);
    }

    /**
     * Reloads without touching the header; the pull callbacks use this with the stored style.
     */
    public void refreshData(int page, int style) {
        this.style = style;
        getListData(page, style);
    }

    private void initData() {
        // Default header text, shown until a host calls the three-argument refreshData.
        rankingTvTitlename.setText("小编投稿总排行");
        rankPullToRefreshStudent.setMode(PullToRefreshBase.Mode.BOTH);
        adapter_readRanking = new Adapter_RankStudent();
        rankPullToRefreshStudent.setAdapter(adapter_readRanking);
        rankPullToRefreshStudent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData(1, style);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment: if this request fails, error turns the field back to its previous
                // value.
                refreshData(++page, style);
            }
        });
        rankPullToRefreshStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the header row yields null, since it was added without data, and that
                // tap is ignored with no message.
                Object itemAtPosition = parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    LogUser.e("排行数据" + itemAtPosition.toString());
                    Intent intent = new Intent(parent.getContext(), UserPaceActivity.class);
                    // The row's JSON text is the "key" extra that the user page reads.
                    intent.putExtra("key", itemAtPosition.toString());
                    startActivity(intent);
                }
            }
        });
    }

    public void getListData(int page, int type) {
        // pull-up goes on from the page asked last (a refresh or a new period starts again at 1)
        this.page = page;
        // Page and period are posted as decimal strings in the body.
        RequestParams params = new RequestParams("http://api.example/TelmeVoInterface/Ranking/Interface/V1/StudentNoticeRankingList");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("type", type + "");
        LogUser.e("page" + page + "type" + type);
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public ArrayList<JSONObject> success(String result) {
                ArrayList<JSONObject> data = Tool.jsonToList(result);
                LogUser.e("排行榜数据" + result);
                rankPullToRefreshStudent.onRefreshComplete();
                // Uses the page captured for this request, so a page-1 reply empties the list
                // whatever the field holds now.
                if (page == 1) {
                    newsData.clear();
                }
                // A null list means nothing more to add: the user gets a toast and the existing
                // rows are kept.
                if (data == null) {
                    Tool.startToash(getContext(), "没有更多数据喽");
                } else {
                    newsData.addAll(data);
                }
                adapter_readRanking.setData(newsData);
                adapter_readRanking.notifyDataSetChanged();
                // Hides the loading overlay once any reply reaches success.
                progressLayout.setVisibility(View.GONE);
                // A reply whose status is false still lands here; its message is sent off as an
                // ApiException.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "RANKSTUDENTURL 接口");
                }
                return null;
            }

            @Override
            public void error(Throwable ex) {
                // Rolls back a failed pull-up only while it is still the newest request: a field
                // of 4 becomes 3, so the next pull retries 4. Page 1 stays as it is.
                if (page > 1 && RankStudentFragment.this.page == page) {
                    RankStudentFragment.this.page = page - 1;
                }
                rankPullToRefreshStudent.onRefreshComplete();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "RANKSTUDENTURL 接口");
            }
        });
    }

    public static RankStudentFragment newInstance() {
        Bundle args = new Bundle();
        RankStudentFragment fragment = new RankStudentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View rootView) {
        rankPullToRefreshStudent = (PullToRefreshListView) rootView.findViewById(R.id.rank_pullToRefresh_Student);
        // The banner header is the list's first row and is found through headView, not rootView.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.ranking_list_titleblock, null);
        rankPullToRefreshStudent.getRefreshableView().addHeaderView(headView);

        rankingImageBg = (ImageView) headView.findViewById(R.id.ranking_image_bg);
        rankingTvTitlename = (TextView) headView.findViewById(R.id.ranking_tv_titlename);

        rankingImageBg.setImageResource(R.mipmap.bgstarranking);
        emptyViewTv = (TextView) rootView.findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        progressProbar = (ProgressBar) rootView.findViewById(R.id.progress_probar);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Either retry target reloads page 1 with the current period, replacing the rows.
        if (view.getId() == R.id.empty_view) {
            getListData(1, style);

        } else if (view.getId() == R.id.progress_layout) {
            getListData(1, style);
        }
    }

}
