/*
 * Declares a View with no drawing or state of its own, plus a nested listener interface for the
 * end of progress that nothing in this class invokes.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录制进度条; 录制界面只用到它的结束回调
 */
public class BothWayProgressBar extends View {

    public BothWayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnProgressEndListener {
        void onProgressEndListener();
    }
}
