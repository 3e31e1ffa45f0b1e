/* Stand-in for the handmark PullToRefresh library (not served by any registry): only the members this app calls. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a pull header, the list (made from the same XML attributes, so
 * android:numColumns, android:divider... reach it) and a pull footer. Dragging down while the list
 * is at its top (or up at its bottom, in Mode.BOTH) past a threshold and releasing calls the
 * listener and shows the refreshing label until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {
    /**
     * Only these two modes exist here, while the library's Mode also has DISABLED, PULL_FROM_END
     * and MANUAL_REFRESH_ONLY.
     */
    public enum Mode { PULL_FROM_START, BOTH }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface ILoadingLayout {
        void setLoadingDrawable(Drawable drawable);

        void setPullLabel(CharSequence label);

        void setRefreshingLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);
    }

    protected final T mRefreshableView;
    private final Label mHeader, mFooter;
    private final int mTouchSlop, mThreshold;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2 mListener;
    private boolean mRefreshing;
    private float mDownY;
    private int mPullDir; // 1 = pulling the start down, -1 = pulling the end up

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = (int) (56 * getResources().getDisplayMetrics().density);
        mHeader = new Label(context, "下拉刷新", "松开刷新", "正在刷新…");
        mFooter = new Label(context, "上拉加载更多", "松开加载", "正在加载…");
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(NO_ID);
        mRefreshableView.setVisibility(VISIBLE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mRefreshableView.setOnScrollListener(listener);
    }

    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLoadingDrawable(Drawable d) {
                // The drawable goes beside the label text as a compound drawable. The library's
                // loading layout shows it in a separate image view that it animates while pulling
                // and refreshing.
                for (Label l : pick()) l.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            }

            public void setPullLabel(CharSequence s) {
                for (Label l : pick()) l.labels[0] = s;
            }

            public void setReleaseLabel(CharSequence s) {
                for (Label l : pick()) l.labels[1] = s;
            }

            public void setRefreshingLabel(CharSequence s) {
                for (Label l : pick()) l.labels[2] = s;
            }

            private Label[] pick() {
                return includeStart && includeEnd ? new Label[]{mHeader, mFooter}
                        : includeStart ? new Label[]{mHeader} : includeEnd ? new Label[]{mFooter} : new Label[0];
            }
        };
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPullDir = 0;
        mHeader.show(0, 0);
        mFooter.show(0, 0);
    }

    private boolean startPull(float dy) {
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            mPullDir = 1;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            mPullDir = -1;
        }
        return mPullDir != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, touches pass through to the list here. The library by default consumes
        // them, so the list cannot scroll until the refresh completes.
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDir = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPullDir == 0) {
            return startPull(ev.getY() - mDownY);
        }
        return mPullDir != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullDir = 0;
            return true;
        }
        if (mPullDir == 0 && (action != MotionEvent.ACTION_MOVE || !startPull(ev.getY() - mDownY))) {
            return true;
        }
        int offset = Math.max(0, (int) (mPullDir * (ev.getY() - mDownY) / 2));
        Label label = mPullDir > 0 ? mHeader : mFooter;
        if (action == MotionEvent.ACTION_MOVE) {
            label.show(offset, offset >= mThreshold ? 1 : 0);
        } else if (action == MotionEvent.ACTION_UP && offset >= mThreshold) {
            mRefreshing = true;
            label.show(ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            if (mListener != null) {
                if (mPullDir > 0) {
                    mListener.onPullDownToRefresh(this);
                } else {
                    mListener.onPullUpToRefresh(this);
                }
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onRefreshComplete();
        }
        return true;
    }

    /** The pull header or footer: labels[0] pull, [1] release, [2] refreshing. */
    private static class Label extends TextView {
        final CharSequence[] labels;

        Label(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            labels = new CharSequence[]{pull, release, refreshing};
            setGravity(Gravity.CENTER);
        }

        /**
         * The height changes at once, with no animation. The library scrolls the header or footer
         * into and out of view smoothly.
         */
        void show(int height, int state) {
            setText(labels[state]);
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = height;
            setLayoutParams(lp);
        }
    }
}
