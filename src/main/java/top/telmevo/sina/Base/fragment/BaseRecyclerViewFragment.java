/*
 * Drives a paged pull-to-refresh list. Pull-down requests page 1, and reaching the end requests
 * the page after the last one loaded; each request stores its target page before the subclass's
 * getList runs. getList must report through iServiceCallBack: onSuccess or onFail records a page
 * state and a load-more status, and onEnd re-enables both gestures and applies those statuses.
 * onCreateView calls initModel and then initAdapter, which must create mAdapter.
 */
package top.telmevo.sina.Base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.model.IServiceCallBack;

/**
 *  带RecyclerView的懒加载Fragment
 */

public abstract class BaseRecyclerViewFragment<T> extends BaseLazyLoadFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    //多状态页面
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;
    //下拉刷新页面
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    //显示的列表
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    /**
     * Unbinding in onDestroyView nulls the bound views, which is why the callbacks check them for
     * null.
     */
    Unbinder unbinder;
    // 数据
    protected List<T> mData = new ArrayList<>();
    //列表适配器
    protected BaseQuickAdapter mAdapter;
    // 当前已加载的页数
    private int curPage = 1;
    // 每一页获取的数量
    protected int PAGE_SIZE = 10;
    // 请求数据的时候，下一页的页数
    private int page;
    // 上拉加载的状态
    private int loadStatus = 102;
    // 加载页面的状态
    private int stateStatus = 102;

    /**
     * The callback reads the page field set by the latest request rather than keeping its own
     * copy.
     */
    public IServiceCallBack iServiceCallBack = new IServiceCallBack<List<T>>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<T> list) {
            // curPage advances only on success, so a failed load more is retried with the same
            // page: with curPage 3, a failed page 4 is requested again as 4.
            curPage = page;
            if (page == 1) {
                mData.clear();
                mData.addAll(list);
                // Page 1 hands the adapter the list itself, while mData keeps its own running copy
                // of every page.
                mAdapter.setNewData(list);
            } else {
                mData.addAll(list);
                mAdapter.addData(list);
            }
            //页面状态
            if (list.size() == 0 && page == 1) {
                stateStatus = STATE_EMPTY;
            } else {
                stateStatus = STATE_NOMAL;
            }
            //上拉加载状态
            if (list.size() < PAGE_SIZE) {
                // A short page means there is no more data: with PAGE_SIZE 10, a page of 4 items
                // ends load more, while a full page of 10 keeps it open.
                loadStatus = LOADMORE_END;
            } else {
                loadStatus = LOADMORE_COMPLETE;
            }
        }

        @Override
        public void onFail(Throwable e) {
            // A first-page failure decides the page state and leaves loadStatus at its previous
            // value; a later-page failure only marks load more as failed and keeps the current
            // content.
            if (page == 1) {
                // A message containing this marker text shows the empty view instead of the error
                // view, without a toast.
                if (e.getMessage() != null && e.getMessage().contains("列表为空")) {
                    stateStatus = STATE_EMPTY;
                } else {
                    if (!TextUtils.isEmpty(e.getMessage())) {
                        Toast.makeText(InirApp.getApplication(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    stateStatus = STATE_ERROR;
                }
            } else {
                loadStatus = LOADMORE_FAIL;
            }
        }

        @Override
        public void onEnd() {
            // 恢复上拉加载
            if (mAdapter != null) {
                // onEnd must follow every request, since it undoes the gesture locks set in
                // onRefresh and onLoadMoreRequested and stops the refresh spinner.
                mAdapter.setEnableLoadMore(true);
            }
            // 恢复下拉刷新
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.setEnabled(true);
            handlerStateView(stateStatus);
            handlerLoadStatus(loadStatus);
        }
    };

    public MultiStateView getMultiStateView() {
        return multiStateView;
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_recycler_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        // initAdapter must assign mAdapter, because the lines below dereference it.
        initModel();
        initAdapter();
        swipeRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
        //设置上拉加载监听
        mAdapter.setOnLoadMoreListener(this, recyclerView);
        //点击错误页面重新加载
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoRefresh();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (mAdapter != null) {
            // Load more stays off during a refresh so a later page cannot race the page-1 reload;
            // onEnd turns it back on.
            mAdapter.setEnableLoadMore(false);
        }
        beforeGetList(1);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMoreRequested() {
        // For the same reason, refresh stays off until onEnd.
        if(swipeRefreshLayout != null){
            //禁止刷新控件刷新，解决刷新与加载的bug
            swipeRefreshLayout.setEnabled(false);
        }
        beforeGetList(curPage + 1);
    }

    private void beforeGetList(int page) {
        // Storing page first lets the callback decide whether results replace or extend the list.
        this.page = page;
        getList(page);
    }

    /**
     * 自动刷新刷新页面
     */
    public void autoRefresh() {
        if (swipeRefreshLayout != null) {
            // Posting defers the refresh until the view is laid out; the inner check covers views
            // unbound before the runnable runs.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * 加载状态
     * @param viewStatus MultiStateView的状态
     */
    private void handlerStateView(int viewStatus) {
        if (swipeRefreshLayout == null || multiStateView == null)
            return;
        // 结束下拉刷新进度条
        swipeRefreshLayout.setRefreshing(false);
        // STATE_ERROR shows the error view, which retries on click, STATE_EMPTY shows the empty
        // view and STATE_NOMAL shows the content.
        switch (stateStatus) {
            case STATE_ERROR:
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                break;
            case STATE_EMPTY:
                multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                break;
            case STATE_NOMAL:
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                break;
            default:
                break;

        }
    }
    /**
     * These codes share the values 100 to 102 with the load-more codes but are compared only in
     * their own switch.
     */
    private static final int STATE_ERROR = 100;
    private static final int STATE_EMPTY = 101;
    private static final int STATE_NOMAL = 102;
    /**
     * 处理加载状态
     * @param loadStatus 加载状态
     */
    public void handlerLoadStatus(int loadStatus) {
        if(mAdapter != null) {
            // Each load-more code maps to one adapter call: fail, end with no more pages, or
            // complete; any other value is ignored.
            switch (loadStatus) {
                case LOADMORE_FAIL:
                    mAdapter.loadMoreFail();
                    break;
                case LOADMORE_END:
                    mAdapter.loadMoreEnd();
                    break;
                case LOADMORE_COMPLETE:
                    mAdapter.loadMoreComplete();
                    break;
                default:
                    break;
            }
        }
    }

    // 上拉加载状态
    //加载失败
    private static final int LOADMORE_FAIL = 100;
    //没有更多了
    private static final int LOADMORE_END = 101;
    //本页加载完成
    private static final int LOADMORE_COMPLETE = 102;

    /**
     * 获取数据
     * @param page 页数
     */
    public abstract void getList(int page);

    /**
     * 创建Model对象
     */
    public abstract void initModel();

    /**
     * 创建Adapter对象
     */
    public abstract void initAdapter();
}
