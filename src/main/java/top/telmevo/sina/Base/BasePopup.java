/*
 * Provides a PopupWindow base that inflates the subclass layout in its constructor and lets the
 * subclass wire views and listeners. It then records the content's natural size in h and w and
 * makes the popup wrap its content, focusable, with a transparent background. Subclasses choose
 * placement in show(View).
 */
package top.telmevo.sina.Base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 基类PopupWindow
 */

public abstract class BasePopup extends PopupWindow {
    public View view;
    public int h;
    public int w;

    public BasePopup(Activity context) {
        super(context);
        // These abstract calls run inside the superclass constructor, before any subclass field
        // initializers, so their overrides must not rely on such fields.
        this.view = LayoutInflater.from(context).inflate(getLayoutid(), null);
        initView(view);
        initListener();
        view.measure(0, 0);
        h = view.getMeasuredHeight();//获取测量后的高度
        w = view.getMeasuredWidth(); //获取测量后的宽度
        initData();
    }

    //popup一些初始化的设置
    private void initData() {
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 获取布局文件id
     *
     * @return 布局文件id
     */
    public abstract int getLayoutid();

    /**
     * 初始化控件
     *
     * @param view 布局根视图
     */
    protected abstract void initView(View view);

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    public abstract void show(View view);
}
