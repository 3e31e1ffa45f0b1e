/*
 * Shows a small popup above an anchor view that offers a visitor the way to log in. The
 * constructor inflates and measures the layout so showUp can center it over the anchor. Tapping
 * the login text starts PhoneLoginActivity; dismissing the popup resets the window alpha through
 * Tool.setAlpha.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.UserSetCallBack;
import top.telmevo.sina.UI.PhoneLoginActivity;

public class CustomPopupForVisitor extends PopupWindow implements View.OnClickListener {
    private View popView;
    private Activity context;
    protected View rootView;
    protected TextView popupVisitorLogin;
    //定义弹出显示的宽高
    private final int popupWidth;
    private final int popupHeight;
    UserSetCallBack userSetCallBack;

    public CustomPopupForVisitor(Activity context) {
        super(context);
        this.context = context;
        popView = LayoutInflater.from(context).inflate(R.layout.popup_visitor_login, null);
        initView(popView);
        // Measuring with unspecified size records the layout's natural size, which showUp needs
        // before the popup has been shown.
        popView.measure(0, 0);
        popupHeight = popView.getMeasuredHeight();
        popupWidth = popView.getMeasuredWidth();
        initData();
    }

    private void initData() {
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationAlpha);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindowcirclestyle));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
    }

    public void showUp(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Centers the popup horizontally on the anchor, with its bottom edge on the anchor's top;
        // anchor at x=50, width 100, popup width 80 gives x = 50+50-40 = 60.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);
    }

    private void initView(View rootView) {
        popupVisitorLogin = (TextView) rootView.findViewById(R.id.popup_visitor_login);
        popupVisitorLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.popup_visitor_login) {
            // Starts the login screen; this handler does not call dismiss.
            context.startActivity(new Intent(context, PhoneLoginActivity.class));
        }
    }
}
