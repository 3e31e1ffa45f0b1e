/*
 * Shows or hides the soft keyboard for a given view.
 */
package top.telmevo.sina.ToolsClass;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    public static void showSoftInput(View view) {
        // The input method opens only for a focused view, so the view is made focusable and
        // focused before the request.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding works through the window token, so any view attached to the window can be passed
        // in.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
