/*
 * Login prompt that is ready to use once built: the left button has no action here, and the right
 * button starts PhoneLoginActivity from the context passed in.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.content.Intent;

import top.telmevo.sina.UI.PhoneLoginActivity;

/**
 * 未登录时的登录提示框
 */
public class CustomDialog extends IosTipDialog {

    /**
     * The context is final so the anonymous callback can use it to start the login screen.
     */
    public CustomDialog(final Context context) {
        super(context, "您还没有登录，请先登录", "取消", "去登录");
        setCallBack(new IosTipCallBack() {
            @Override
            public void clickLeft() {
            }

            @Override
            public void clickRight() {
                context.startActivity(new Intent(context, PhoneLoginActivity.class));
            }
        });
    }
}
