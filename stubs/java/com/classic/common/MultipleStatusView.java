/* Stand-in for the classic MultipleStatusView library (not served by any registry): only the members this app calls. */
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Its XML children are the content; loading, empty, error and no-network show a plain view of their own instead. */
public class MultipleStatusView extends FrameLayout {
    private static final String[] TEXTS = {null, "暂无数据", "加载失败", "网络不可用"};
    private final View[] mStatusViews = new View[4];

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(-1);
    }

    public void showLoading() {
        show(0);
    }

    public void showEmpty() {
        show(1);
    }

    public void showError() {
        show(2);
    }

    public void showNoNetwork() {
        show(3);
    }

    private void show(int status) {
        if (status >= 0 && mStatusViews[status] == null) {
            View view;
            if (status == 0) {
                view = new ProgressBar(getContext());
            } else {
                TextView text = new TextView(getContext());
                text.setText(TEXTS[status]);
                view = text;
            }
            mStatusViews[status] = view;
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int own = -1;
            for (int s = 0; s < 4; s++) {
                if (child == mStatusViews[s]) own = s;
            }
            child.setVisibility(own == status ? VISIBLE : GONE);
        }
    }
}
