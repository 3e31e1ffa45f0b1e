/*
 * Shows a three-option size picker (small, middle, big) as a popup above an anchor view. The
 * constructor sets the starting size in `type`. `show` places the popup and highlights that size.
 * Tapping an option highlights it, sends its code to the optional `SizeCallBack` and closes the
 * popup. `setCheck` styles the views bound in `initView`, so those must be bound before `show` or
 * any click runs it.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import top.telmevo.sina.Base.BasePopup;
import top.telmevo.sina.R;

public class PopupForEditSize extends BasePopup{
    /**
     * These codes are what `SizeCallBack` receives, and `setCheck` matches them by their literal
     * values 1, 2 and 3.
     */
    public static final int TYPE_SMALL = 1;
    public static final int TYPE_MIDDLE = 2;
    public static final int TYPE_BIG = 3;
    private TextView mTvSmall;
    private TextView mTvMiddle;
    private TextView mTvBig;
    /**
     * The size currently highlighted. It is seeded by the constructor and overwritten by every
     * `setCheck` call, so showing the same instance again highlights the last choice.
     */
    private int type;
    private SizeCallBack callback;
    private Context context;
    public interface SizeCallBack{
        void callback(int type);
    }

    public void setCallBack(SizeCallBack callBack){
        this.callback = callBack;
    }
    public PopupForEditSize(Activity context,int type) {
        super(context);
        this.type = type;
        this.context = context;
    }

    @Override
    public int getLayoutid() {
        return R.layout.popup_new_edit_size;
    }

    @Override
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The x value centers the popup over the anchor: with the anchor at x=100, width 60, and
        // the inherited w of 200, x = 100 + 30 - 100 = 30. The y value lifts the popup by h*8/7
        // above the anchor's top: with h=70 that is 80, leaving a 10-pixel gap.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-w/2,
                location[1]-h*8/7);
        setCheck(type);
    }

    @Override
    protected void initView(View rootView) {
        mTvSmall = rootView.findViewById(R.id.tv_small);
        mTvMiddle = rootView.findViewById(R.id.tv_middle);
        mTvBig = rootView.findViewById(R.id.tv_big);
    }

    @Override
    protected void initListener() {
        mTvSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight and the stored `type` are updated before the callback fires and
                // the popup is dismissed.
                setCheck(TYPE_SMALL);
                if(callback!= null){
                    callback.callback(TYPE_SMALL);
                }
                dismiss();
            }
        });
        mTvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(TYPE_MIDDLE);
                if(callback!= null){
                    callback.callback(TYPE_MIDDLE);
                }
                dismiss();
            }
        });
        mTvBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(TYPE_BIG);
                if(callback!= null){
                    callback.callback(TYPE_BIG);
                }
                dismiss();
            }
        });
    }

    /**
     * Resets all three options to their unselected look, then selects only the one matching
     * `position`. A value other than 1–3 leaves every option unselected, yet is still stored in
     * `type`.
     */
    private void setCheck(int position){
        mTvSmall.setBackgroundResource(R.drawable.bg_edit_left_normal);
        mTvSmall.setTextColor(Color.BLACK);
        mTvMiddle.setBackgroundColor(Color.WHITE);
        mTvMiddle.setTextColor(Color.BLACK);
        mTvBig.setBackgroundResource(R.drawable.bg_edit_right_normal);
        mTvBig.setTextColor(Color.BLACK);

        switch (position){
            case 1:
                mTvSmall.setBackgroundResource(R.drawable.bg_edit_left_check);
                mTvSmall.setTextColor(Color.WHITE);
                break;
            case 2:
                mTvMiddle.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
                mTvMiddle.setTextColor(Color.WHITE);
                break;
            case 3:
                mTvBig.setBackgroundResource(R.drawable.bg_edit_right_check);
                mTvBig.setTextColor(Color.WHITE);
                break;
        }
        type = position;
    }
}
