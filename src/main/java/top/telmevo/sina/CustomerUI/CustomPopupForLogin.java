/*
 * Small wrap-content popup with a fixed layout and no controls; its only behaviour is resetting
 * the host activity's window alpha to 1.0 when dismissed.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 微信登录进行中的提示
 */
public class CustomPopupForLogin extends PopupWindow {

    public CustomPopupForLogin(final Activity context) {
        // Not made focusable, so key events stay with the activity behind it.
        super(context);
        setContentView(LayoutInflater.from(context).inflate(R.layout.popup_login, null));
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
    }
}
