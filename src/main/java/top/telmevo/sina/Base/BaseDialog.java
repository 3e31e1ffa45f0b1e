/*
 * Provides a dialog base whose subclasses supply a layout id and wire up views and listeners.
 * onCreate inflates that layout into a wrapping FrameLayout, sets it as content, then sizes and
 * positions the window. Width is wrap_content unless setWidthIsMatchParent(true) was called,
 * height comes from the overridable getHeight, and placement comes from setGravity. All three are
 * read only in onCreate, so the setters must run before the dialog is first shown.
 */
package top.telmevo.sina.Base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import top.telmevo.sina.R;

/**
 * 基类Dialog
 */

public abstract class BaseDialog extends AppCompatDialog {
    // Dialog根布局
    private View mView;
    // 是否处于match_parent状态
    private boolean isMatchParent = false;
    // 默认为中间显示
    private int gravity = Gravity.CENTER;
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because it creates mView, which initView receives, so subclasses can
        // only look up their widgets after it.
        init(getContext());
        initView(mView);
        initListener();
    }

    private void init(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        frameLayout.setLayoutParams(lp);
        // Because a root is passed, inflate attaches the layout to frameLayout and returns
        // frameLayout itself, so mView is the wrapper rather than the layout's own root view.
        mView = LayoutInflater.from(context).inflate(getLayoutId(), frameLayout);
        setContentView(mView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        Window dialog_window = getWindow();
        dialog_window.setGravity(getGravity());
        dialog_window.setAttributes(params);
    }
    // Dialog宽度
    private int getWidth() {
        return isMatchParent ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
    }
    // Dialog高度
    public int getHeight(){
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
    // Dialog显示的位置
    private int getGravity(){
        return gravity;
    }

    // 设置dialog的宽度是否match_parent,true:match_parent
    public void setWidthIsMatchParent(boolean isMatchParent) {
        this.isMatchParent = isMatchParent;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
    // 设置布局文件id
    public abstract int getLayoutId();
    // 初始化控件
    public abstract void initView(View view);
    // 初始化事件监听
    public abstract void initListener();
}
