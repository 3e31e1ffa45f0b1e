/*
 * Popup showing a ready-made QR bitmap in a wrap-content window with a fade animation. It is
 * focusable and outside-touchable, so the back key and outside taps can close it. Closing resets
 * the activity window alpha to 1.0.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

/**
 * 我的二维码
 */
public class CustomPopupForQR extends PopupWindow {

    public CustomPopupForQR(final Activity context, Bitmap bitmap) {
        super(context);
        // The bitmap goes straight into the image view; the popup keeps no other reference to it.
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_qr, null);
        ((ImageView) popView.findViewById(R.id.popup_qr_image)).setImageBitmap(bitmap);
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.AnimationAlpha);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
    }
}
