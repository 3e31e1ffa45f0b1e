/*
 * Alignment picker popup with left, center and right options, shown centred above an anchor view.
 * The constructor records the current type; show places the window and highlights that type.
 * Tapping an option highlights it, reports one of the ALGIN_ constants through AlginCallback if
 * set, and dismisses.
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

/**
 * 添加对齐方式的弹窗
 */
public class PopupForEditAlgin extends BasePopup {
    /**
     * These values match the positions setCheck tests, 1 to 3.
     */
    public static final int ALGIN_LEFT=1;
    public static final int ALGIN_CENTER=2;
    public static final int ALGIN_RIGHT=3;
    private AlginCallback callback;
    public void setCallback(AlginCallback callback) {
        this.callback = callback;
    }
    private Context context;
    private TextView mTvLeft, mTvCenter, mTvRight;
    /**
     * The option last highlighted; setCheck updates it, so the next show highlights the last
     * choice.
     */
    private int alginType ;
    public PopupForEditAlgin(Activity context,int type) {
        super(context);
        alginType=type;
        this.context = context;
    }
    @Override
    public int getLayoutid() {
        return R.layout.popup_new_edit_align;
    }
    @Override
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // x centres the popup of width w over the anchor, and y puts its top h*8/7 above the
        // anchor's top, leaving a gap of h/7. Example: anchor at x 100, width 200, w 300 gives
        // 100+100-150 = 50; h 140 and anchor top 500 give 500-160 = 340.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - w / 2,
                location[1] - h * 8/7);
        setCheck(alginType);
    }
    @Override
    protected void initView(View rootView) {
        mTvLeft = (TextView) rootView.findViewById(R.id.tv_algin_left);
        mTvCenter = (TextView) rootView.findViewById(R.id.tv_algin_center);
        mTvRight = (TextView) rootView.findViewById(R.id.tv_algin_right);
    }
    @Override
    protected void initListener() {
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The literal 1 equals ALGIN_LEFT; the center and right handlers pair 2 and 3 the
                // same way.
                setCheck(1);
                if (callback != null) {
                    callback.callback(ALGIN_LEFT);
                }
                dismiss();
            }
        });
        mTvCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(2);
                if (callback != null) {
                    callback.callback(ALGIN_CENTER);
                }
                dismiss();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheck(3);
                if (callback != null) {
                    callback.callback(ALGIN_RIGHT);
                }
                dismiss();
            }
        });

    }
    //设置选中的对齐方式
    private void setCheck(int position){
        // All three are reset to normal first so only one stays highlighted; a position outside 1
        // to 3 leaves none highlighted but is still stored.
        mTvLeft.setBackgroundResource(R.drawable.bg_edit_left_normal);
        mTvCenter.setBackgroundColor(Color.WHITE);
        mTvRight.setBackgroundResource(R.drawable.bg_edit_right_normal);

        switch (position) {
            case 1 :
                mTvLeft.setBackgroundResource(R.drawable.bg_edit_left_check);
                break;
            case 2:
                mTvCenter.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
                break;
            case 3:
                mTvRight.setBackgroundResource(R.drawable.bg_edit_right_check);
                break;
        }
        alginType=position;
    }
    public interface AlginCallback {
        void callback(int alginType);
    }
}
