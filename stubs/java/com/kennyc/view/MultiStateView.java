/* Stand-in for the kennyc MultiStateView library (not served by any registry): only the members this app calls. */
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows one of four states. Content: the XML children that carry no state tag. Error, empty and
 * loading views come from XML children tagged android:tag="error" / "empty" / "loading", from
 * setViewForState, or else a plain default view. app:msv_viewState picks the first state (content
 * by default).
 */
public class MultiStateView extends FrameLayout {
    public static final int VIEW_STATE_CONTENT = 0;
    public static final int VIEW_STATE_ERROR = 1;
    public static final int VIEW_STATE_EMPTY = 2;
    public static final int VIEW_STATE_LOADING = 3;
    private static final String[] NAMES = {"content", "error", "empty", "loading"};

    private final View[] mStateViews = new View[4];
    private int mViewState = VIEW_STATE_CONTENT;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("msv_viewState".equals(attrs.getAttributeName(i))) {
                mViewState = attrs.getAttributeIntValue(i, VIEW_STATE_CONTENT);
            }
        }
    }

    /**
     * The library takes the error, empty and loading views from its msv_errorView, msv_emptyView
     * and msv_loadingView layout attributes; this stub ignores those attributes and reads the
     * child tags instead.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            for (int s = 1; s < 4; s++) {
                if (NAMES[s].equals(tag)) {
                    mStateViews[s] = getChildAt(i);
                }
            }
        }
        applyState();
    }

    public View getView(int state) {
        if (state == VIEW_STATE_CONTENT) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!isStateView(getChildAt(i))) {
                    return getChildAt(i);
                }
            }
            return null;
        }
        // The library's getView gives null for a state that has no view, while this stub builds a
        // default view and adds it.
        if (mStateViews[state] == null) {
            View view;
            if (state == VIEW_STATE_LOADING) {
                view = new ProgressBar(getContext());
            } else {
                TextView text = new TextView(getContext());
                text.setText(state == VIEW_STATE_ERROR ? "加载失败，点击重试" : "暂无数据");
                view = text;
            }
            setStateView(view, state);
            applyState();
        }
        return mStateViews[state];
    }

    /**
     * The library throws when the chosen state has no view; this stub first builds a default view
     * through getView.
     */
    public void setViewState(int state) {
        mViewState = state;
        getView(state);
        applyState();
    }

    public void setViewForState(int layoutRes, int state) {
        setStateView(LayoutInflater.from(getContext()).inflate(layoutRes, this, false), state);
        applyState();
    }

    private void setStateView(View view, int state) {
        if (mStateViews[state] != null) {
            removeView(mStateViews[state]);
        }
        mStateViews[state] = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        addView(view);
    }

    private boolean isStateView(View child) {
        return child == mStateViews[1] || child == mStateViews[2] || child == mStateViews[3];
    }

    private void applyState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown = mViewState == VIEW_STATE_CONTENT ? !isStateView(child) : child == mStateViews[mViewState];
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
