/*
 * Shows a paged list of JSON records fetched from MONEYLISTURL for the current user in a
 * pull-to-refresh list. getListData posts the token, a page number and an ID param, then merges
 * each reply into listData, which the adapter displays. The fields page and reloadGen are shared
 * by the refresh listener, the empty-view tap and the reply callbacks. page tracks the last page
 * asked for, and reloadGen lets replies overtaken by a newer page-1 load be discarded. onCreate
 * must run initView before initData, since initData uses walletList.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.view.View;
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

import top.telmevo.sina.Adapter.Adapter_WalletList;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class WalletListActivity extends BaseActivity implements View.OnClickListener {

    protected PullToRefreshListView walletList;
    protected ImageView walletListBack;

    protected TextView walletListTitle;
    protected LinearLayout walletListLayoutBack;
    protected TextView emptyViewTv;
    protected RelativeLayout emptyView;


    /**
     * Rows gathered from every page loaded since the last current page-1 reply; that reply clears
     * it before adding its own rows.
     */
    ArrayList<JSONObject> listData = new ArrayList<>();
    /**
     * Created in initData after the first request has already been sent; the callbacks only touch
     * it once a reply arrives.
     */
    private Adapter_WalletList adapter_walletList = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wallet_list);

        ActivitysManager.getInstance().addActivity(this);

        initView();
        initData();
    }


    private void initData() {
        getListData(1);

        adapter_walletList = new Adapter_WalletList(this);
        walletList.setAdapter(adapter_walletList);
        // BOTH enables pull-down for a page-1 reload and pull-up for the next page.
        walletList.setMode(PullToRefreshBase.Mode.BOTH);
        walletList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getListData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment so the request goes for the page after the last one asked for,
                // e.g. page 2 requests 3. A failed request sets the counter back.
                getListData(++page);

            }
        });
    }

    private void initView() {
        walletList = (PullToRefreshListView) findViewById(R.id.wallet_list);
        walletListBack = (ImageView) findViewById(R.id.walletList_back);
        walletListBack.setOnClickListener(this);
        walletListTitle = (TextView) findViewById(R.id.walletList_title);
        walletListTitle.getPaint().setFakeBoldText(true);//设置字体加粗
        walletListLayoutBack = (LinearLayout) findViewById(R.id.walletList_layout_back);
        walletListLayoutBack.setOnClickListener(this);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
    }


    /**
     * Last page number requested: a page-1 success moves it to 2, pull-up increments it, and a
     * failed request for that page rolls it back.
     */
    public int page = 1;

    /**
     * Raised by each page-1 request; replies from requests made under an older value are dropped.
     */
    private int reloadGen = 0;


    /**
     * The back icon and its surrounding layout both close the screen; tapping the empty view
     * retries page 1.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.walletList_back) {
            finish();
        } else if (view.getId() == R.id.empty_view) {
            getListData(1);
        } else if (view.getId() == R.id.walletList_layout_back) {
            finish();
        }
    }

    public void getListData(final int urlpager) {
        RequestParams requestParams = new RequestParams(MyURL.MONEYLISTURL);

        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        requestParams.addBodyParameter("page", urlpager + "");
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        // Only page-1 requests start a new generation, so next-page requests share the generation
        // of the reload they follow.
        if (urlpager == 1) {
            reloadGen++;
        }
        // Captured now so the callback can compare it with reloadGen when the reply arrives.
        final int gen = reloadGen;
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // Ends the refresh indicator on failure too, otherwise the list would stay in its
                // refreshing state.
                walletList.onRefreshComplete();
                // Rolls back only while page still equals the failed page, so a newer request's
                // counter is not overwritten; e.g. a pull-up for page 3 fails, page becomes 2, and
                // the next pull-up asks for 3 again.
                if (urlpager > 1 && page == urlpager) {
                    page = urlpager - 1;
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "MONEYLISTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                walletList.onRefreshComplete();
                LogUser.e("打赏列表" + result);
                // A reply to a request made before the latest page-1 request is dropped, so an old
                // page cannot be appended to a fresh list.
                if (gen != reloadGen) {
                    return null;
                }
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // A current page-1 reply replaces the list; if it has rows, page 2 is requested
                // right away, so one reload fetches two pages.
                if (urlpager == 1) {
                    listData.clear();
                    // A null result from jsonToList is treated as no rows, and the empty view is
                    // shown.
                    if (jsonObjects == null) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        page = 2;
                        getListData(page);
                    }
                }

                // A null result for a later page means the end was reached: a no-more-data toast
                // is shown and the collected rows are kept.
                if (jsonObjects == null && urlpager != 1) {
                    adapter_walletList.setData(null);
                    Tool.startToash(WalletListActivity.this, "没有更多数据喽");
                } else if (jsonObjects != null) {
                    listData.addAll(jsonObjects);
                    emptyView.setVisibility(View.GONE);
                }
                // On every reply that is not dropped, the adapter ends up holding listData, even
                // after the null handed to it above.
                adapter_walletList.setData(listData);
                adapter_walletList.notifyDataSetChanged();

                LogUser.e(result);
                // The status check comes after display, so a reply with a failed status is still
                // parsed and shown, and is also reported as an ApiException.
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "MONEYLISTURL 接口");
                }
                return null;
            }
        });
    }


}
