/*
 * Shows one of three ranking lists, chosen by the int extra key: 0 for likes (type=2), 1 for
 * editors (type=1) and 2 for reads (type=3), each with its own adapter. Rows from every loaded
 * page are appended to the shared data list, and after each load the matching adapter is given
 * that whole list. Scrolling to the bottom and stopping loads the next page through loadData,
 * guarded by the loading and noMore flags. A swipe refresh reloads page 1 and resets the list and
 * paging state. page holds the last page number asked for, and a failed load steps it back by one.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_PraiseRanking;
import top.telmevo.sina.Adapter.Adapter_ReadRanking;
import top.telmevo.sina.Adapter.Adapter_starsRanking;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class RankingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Which ranking is shown (0, 1 or 2); read once from the intent and used by every loader to
     * pick the URL and the adapter.
     */
    private int key;
    /**
     * The list row whose top is tracked in onScroll; it is captured once, then top_2 follows its
     * position.
     */
    private View childAt;
    private boolean boo;
    private int top_2;
    private int hight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_ranking);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        initView();
        initData();
    }

    protected ImageView rankingBack;
    protected TextView rankingTitle;
    protected SwipeRefreshLayout rankingRefresh;
    protected ProgressBar progressBar;
    private TextView refresh;
    protected LinearLayout rankingLayoutBack;
    protected RelativeLayout rankingLayoutToolbar;

    private void refreshData(SwipeRefreshLayout swipeRefreshLayout) {
        // This only registers the listener; key is read when a refresh happens, so calling this
        // before initData sets key is fine.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String url = "";
                // A key outside 0 to 2 leaves url empty, so the request goes to the bare string 1.
                switch (key) {
                    case 0:
                        url = "http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=2&page=";
                        break;
                    case 1:
                        url = "http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=1&page=";

                        break;
                    case 2:
                        url = "http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=3&page=";

                        break;
                }
                XUtils.sent(url + "1", new URLCallBack() {
                    @Override
                    public void error(Throwable ex) {
                        // On failure the current rows and page stay as they were; only the spinner
                        // stops.
                        rankingRefresh.setRefreshing(false);
                    }

                    @Override
                    public ArrayList<JSONObject> success(String result) {
                        Sington.getJson(result);
                        // A successful reply replaces all loaded rows. Paging restarts so the next
                        // scroll load asks for page 2, and noMore is cleared even if page 1 came
                        // back empty.
                        data.clear();
                        page = 1;
                        noMore = false;
                        ArrayList<JSONObject> jsonObjects = Tool.getTool().jsonToList(result);
                        if (jsonObjects != null)
                            data.addAll(jsonObjects);
                        switch (key) {
                            case 0:
                                praiseAdapter.setData(data);
                                praiseAdapter.notifyDataSetChanged();
                                break;
                            case 1:
                                starsAdapter.setData(data);
                                starsAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                readAdapter.setData(data);
                                readAdapter.notifyDataSetChanged();
                                break;
                        }
                        rankingRefresh.setRefreshing(false);
                        return null;
                    }
                });
            }
        });
    }

    private View inflate;
    private View footRefresh;
    private Adapter_PraiseRanking praiseAdapter;
    private Adapter_ReadRanking readAdapter;
    private Adapter_starsRanking starsAdapter;

    private void initData() {
        refreshData(rankingRefresh);
        // The caller must pass extras, otherwise getExtras returns null and the next line throws;
        // a missing key reads as 0, the likes ranking.
        Bundle bundle = getIntent().getExtras();
        key = bundle.getInt("key");
        switch (key) {
            case 0:
                // page is set to 0 and pre-incremented, so the first request is for page 1 and the
                // field is left at 1.
                page = 0;
                if (null == praiseAdapter)
                    praiseAdapter = new Adapter_PraiseRanking();
                // The header and footer were added in initView, before this setAdapter call, as
                // older ListView versions require.
                this.rankingList.setAdapter(praiseAdapter);
                rankingImageBg.setImageResource(R.mipmap.bgpraiseranking);
                rankingTvTitlename.setText("点赞排行榜");
                loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=2&page=", ++page);
                // The scroll listener that drives further pages is attached only after the first
                // request has started, so loading is already true.
                isLoading(rankingList);
                break;
            case 1:
                page = 0;
                rankingImageBg.setImageResource(R.mipmap.bgstarranking);
                rankingTvTitlename.setText("小编排行榜");
                if (starsAdapter == null)
                    starsAdapter = new Adapter_starsRanking();
                rankingList.setAdapter(starsAdapter);
                loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=1&page=", ++page);
                isLoading(rankingList);
                break;
            case 2:
                page = 0;
                rankingImageBg.setImageResource(R.mipmap.bgreadranking);
                rankingTvTitlename.setText("阅读排行榜");
                if (readAdapter == null)
                    readAdapter = new Adapter_ReadRanking();
                rankingList.setAdapter(readAdapter);
                loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=3&page=", ++page);
                isLoading(rankingList);
                break;
        }

        rankingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The editors ranking opens a user page; the other two open the news article.
                if (key == 1) {
                    intent.setClass(RankingActivity.this, UserPaceActivity.class);
                } else
                    intent.setClass(RankingActivity.this, NewsContentActivity.class);
                // position 0 is the header view
                if (position != 0 && parent.getItemAtPosition(position) != null) {
                    // The footer was added with no data object, so its row returns null and is
                    // skipped as well; other rows pass their JSON as text under key.
                    intent.putExtra("key", ((JSONObject) parent.getItemAtPosition(position)).toString());
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Number of the last page asked for; loadData's error path lowers it so the same page is
     * requested again.
     */
    private int page = 0;

    private void setToolbar() {
        Float alpha = 1.0F;
        int i = 350;
        int h = hight - top_2;
        if (i - h > 0) {
            rankingLayoutToolbar.setAlpha(alpha);
        } else {
            rankingLayoutToolbar.setAlpha(alpha);
        }
    }

    private void initView() {
        // Header and footer are inflated without a parent, so the header's image and title are
        // looked up on the inflated view, not on the activity.
        inflate = LayoutInflater.from(this).inflate(R.layout.ranking_list_titleblock, null);

        footRefresh = LayoutInflater.from(this).inflate(R.layout.listview_footrefresh, null);
        rankingImageBg = (ImageView) inflate.findViewById(R.id.ranking_image_bg);
        rankingTvTitlename = (TextView) inflate.findViewById(R.id.ranking_tv_titlename);
        rankingList = (ListView) findViewById(R.id.ranking_list);
        // Because of the header at position 0, list positions are one ahead of the data index.
        rankingList.addFooterView(footRefresh);
        rankingList.addHeaderView(inflate);
        rankingBack = (ImageView) findViewById(R.id.ranking_back);
        rankingTitle = (TextView) findViewById(R.id.ranking_title);
        rankingRefresh = (SwipeRefreshLayout) findViewById(R.id.ranking_refresh);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refresh = (TextView) findViewById(R.id.foot_refresh);
        rankingLayoutToolbar = (RelativeLayout) findViewById(R.id.ranking_layout_toolbar);
        rankingTitle.getPaint().setFakeBoldText(true);
        rankingLayoutBack = (LinearLayout) findViewById(R.id.ranking_layout_back);
        rankingLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ranking_layout_back) {
            finish();
        }
    }

    /**
     * Rows from every page loaded so far for the current ranking; shared by loadData and the
     * refresh listener.
     */
    ArrayList<JSONObject> data = new ArrayList<>();
    /**
     * Separate rows for getStudentList, cleared when it is asked for page 1.
     */
    ArrayList<JSONObject> studentData = new ArrayList<>();

    /**
     * The parameter page shadows the field, so the rollback below must name
     * RankingActivity.this.page.
     */
    private void loadData(String url, int page) {
        // Set before the request starts so the scroll listener cannot start a second load while
        // this one is in flight.
        loading = true;
        XUtils.sent(url + page, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                loading = false;
                // The caller already incremented the field, so stepping it back makes the next
                // bottom scroll ask for the same page again; noMore is not changed.
                RankingActivity.this.page--;
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                loading = false;
                ArrayList<JSONObject> jsonObjects = Tool.getTool().jsonToList(result);
                // An empty or unparseable page stops further scroll loads until a refresh clears
                // noMore. For example, if page 3 returns no rows, page stays 3 and no request for
                // page 4 is sent.
                noMore = jsonObjects == null || jsonObjects.isEmpty();
                if (jsonObjects != null)
                    data.addAll(jsonObjects);
                switch (key) {
                    case 0:
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        praiseAdapter.setData(data);
                        praiseAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        starsAdapter.setData(data);
                        starsAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        readAdapter.setData(data);
                        readAdapter.notifyDataSetChanged();
                        break;
                }
                return null;
            }
        });

    }


    /**
     * Only the stars adapter is updated, so it must already exist, which is the case only when key
     * is 1; page 1 replaces the earlier rows and later pages append.
     */
    public void getStudentList(int type, final int page) {
        RequestParams params = new RequestParams("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/StudentNoticeRankingList");
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {

            }

            @Override
            public ArrayList<JSONObject> success(String result) {

                LogUser.e("小编排行" + result);
                ArrayList<JSONObject> jsonObjects = Tool.getTool().jsonToList(result);
                if (page == 1)
                    studentData.clear();
                if (jsonObjects != null)
                    studentData.addAll(jsonObjects);
                starsAdapter.setData(studentData);
                starsAdapter.notifyDataSetChanged();
                return null;
            }
        });
    }

    /**
     * True while the last list row, footer included, is on screen; set in onScroll and read when
     * scrolling stops.
     */
    private boolean state;
    /**
     * True while a page request is in flight.
     */
    private boolean loading;
    /**
     * True once a page came back empty or unparseable.
     */
    private boolean noMore;
    protected ListView rankingList;
    protected ImageView rankingImageBg;
    protected TextView rankingTvTitlename;

    public void isLoading(ListView listView) {

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // load the next page once scrolling stops at the bottom
                if (scrollState == SCROLL_STATE_IDLE && state && !loading && !noMore) {

                    // The field page is pre-incremented here and passed in; loadData steps it back
                    // if the request fails.
                    switch (key) {
                        case 0:

                            loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=2&page=", ++page);
                            break;
                        case 1:

                            loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=1&page=", ++page);
                            break;
                        case 2:

                            loadData("http://www.ranking.example/TelmeVoInterface/Ranking/Interface/V1/RankingList?type=3&page=", ++page);
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the first visible index plus the visible count equals
                // the total, which counts header and footer. For example, 22 items with the first
                // visible at 14 and 8 visible gives 22.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    state = true;
                } else {
                    state = false;
                }
                if (childAt == null) {
                    // The child index is relative to the first visible row. With firstVisibleItem
                    // 0 or 1, it picks the view at list position 1, the first data row below the
                    // header. At larger values the index is negative, getChildAt returns null, and
                    // capture is retried on the next scroll.
                    childAt = rankingList.getChildAt(1 - firstVisibleItem);
                } else {
                    // After capture, this same view's top is read on every scroll.
                    top_2 = childAt.getTop();
                    if (boo) {
                        boo = false;
                        hight = top_2;
                    }
                    LogUser.e(top_2 + "");
                }
            }
        });

    }


}
