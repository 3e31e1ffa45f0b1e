/*
 * Shows a popup with three independent toggles for bold, italic and underline text. The
 * constructor seeds the three flags. `show` places the popup above the anchor and paints each
 * button from its flag. Each tap flips one flag, repaints that button and reports all three flags
 * to the optional `StyleCallback`. Unlike the size picker, the popup stays open after a tap, so
 * several toggles can be changed in one visit. The getters expose the flags as they stand after
 * any taps.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import top.telmevo.sina.Base.BasePopup;
import top.telmevo.sina.R;

public class PopupForEditStyle extends BasePopup{
    private TextView mTvBold;
    private TextView mTvItalic;
    private TextView mTvUnderline;
    /**
     * The current style state. It is read by `check`, by the getters and by every callback, and is
     * changed only by the constructor and the click listeners.
     */
    private boolean isBold;
    private boolean isItalic;
    private boolean isUnderline;
    private Context context;
    private StyleCallback callback;

    public void setCallback(StyleCallback callback) {
        this.callback = callback;
    }

    public PopupForEditStyle(Activity context,boolean isBold,boolean isItalic,boolean isUnderline) {
        super(context);
        this.context = context;
        this.isBold = isBold;
        this.isItalic = isItalic;
        this.isUnderline = isUnderline;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    @Override
    public int getLayoutid() {
        return R.layout.popup_new_edit_style;
    }

    @Override
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Uses the same placement as the size picker: centered horizontally over the anchor, with
        // its top h*8/7 above the anchor's top.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-w/2,
                location[1]-h*8/7);
        check();
    }

    /**
     * Paints all three buttons from the flags. Bold and underline use the left-end and right-end
     * drawables, while italic, the middle button, uses plain background colors.
     */
    private void check() {
        if(!isBold){
            mTvBold.setBackgroundResource(R.drawable.bg_edit_left_normal);
            mTvBold.setTextColor(Color.BLACK);
        }else{
            mTvBold.setBackgroundResource(R.drawable.bg_edit_left_check);
            mTvBold.setTextColor(Color.WHITE);
        }

        if(!isItalic){
            mTvItalic.setBackgroundColor(Color.WHITE);
            mTvItalic.setTextColor(Color.BLACK);
        }else{
            mTvItalic.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
            mTvItalic.setTextColor(Color.WHITE);
        }
        if(!isUnderline){
            mTvUnderline.setBackgroundResource(R.drawable.bg_edit_right_normal);
            mTvUnderline.setTextColor(Color.BLACK);
        }else{
            mTvUnderline.setBackgroundResource(R.drawable.bg_edit_right_check);
            mTvUnderline.setTextColor(Color.WHITE);
        }

    }

    @Override
    protected void initView(View rootView) {
        mTvBold = rootView.findViewById(R.id.tv_bold);
        mTvItalic = rootView.findViewById(R.id.tv_italic);
        mTvUnderline = rootView.findViewById(R.id.tv_underline);
        // `setFlags` replaces every paint flag with underline alone. The next line turns
        // anti-aliasing back on; otherwise this label would be drawn without smoothing.
        mTvUnderline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvUnderline.getPaint().setAntiAlias(true);
    }

    @Override
    protected void initListener() {
        mTvBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch repaints the button for the opposite state and then flips the flag;
                // `!isBold?true:false` is just a negation. For example, if `isBold` is true, the
                // button turns normal and `isBold` becomes false.
                if(isBold){
                    mTvBold.setBackgroundResource(R.drawable.bg_edit_left_normal);
                    mTvBold.setTextColor(Color.BLACK);
                    isBold = !isBold?true:false;
                }else{
                    mTvBold.setBackgroundResource(R.drawable.bg_edit_left_check);
                    mTvBold.setTextColor(Color.WHITE);
                    isBold = !isBold?true:false;
                }
                // The callback receives all three flags, not only the one that changed, so the
                // receiver can apply the full style state from any single tap.
                if(callback!=null){
                    callback.callback(isBold,isItalic,isUnderline);
                }

            }
        });

        mTvItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isItalic){
                    mTvItalic.setBackgroundColor(Color.WHITE);
                    mTvItalic.setTextColor(Color.BLACK);
                    isItalic = !isItalic?true:false;
                }else{
                    mTvItalic.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
                    mTvItalic.setTextColor(Color.WHITE);
                    isItalic = !isItalic?true:false;
                }
                if(callback!=null){
                    callback.callback(isBold,isItalic,isUnderline);
                }
            }
        });

        mTvUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isUnderline){
                    mTvUnderline.setBackgroundResource(R.drawable.bg_edit_right_normal);
                    mTvUnderline.setTextColor(Color.BLACK);
                    isUnderline = !isUnderline?true:false;
                }else{
                    mTvUnderline.setBackgroundResource(R.drawable.bg_edit_right_check);
                    mTvUnderline.setTextColor(Color.WHITE);
                    isUnderline = !isUnderline?true:false;
                }
                if(callback!=null){
                    callback.callback(isBold,isItalic,isUnderline);
                }

            }
        });
    }

    /**
     * Receives the complete style state after each toggle.
     */
    public interface StyleCallback{
        void callback(boolean isBold,boolean isItalic,boolean isUnderline);
    }
}
