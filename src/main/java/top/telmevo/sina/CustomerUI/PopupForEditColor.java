/*
 * Text color picker popup with seven swatches, shown centred above an anchor view with the same
 * placement as the alignment popup. Tapping a swatch stores an android.R.color resource ID in
 * color, reports a fixed index from 1 to 7 through ColorCallBack if set, and dismisses. Callers
 * read the resource ID through getColor and the index through the callback.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import top.telmevo.sina.Base.BasePopup;
import top.telmevo.sina.R;

/**
 * 添加文字颜色的弹窗
 */
public class PopupForEditColor extends BasePopup {
    private ColorCallBack callBack;
    private Context context;
    private ImageView mImgRed, mImgOrange, mImgGreen, mImgBlack, mImgGray, mimgBlue, mImgPurple;
    /**
     * A color resource ID, not an ARGB value, and 0 until a swatch is tapped; resolve it with
     * ContextCompat.getColor before use.
     */
    private int color;

    public void setCallBack(ColorCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the resource ID of the last swatch tapped, or 0 if none.
     */
    public int getColor() {
        return color;
    }

    public PopupForEditColor(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutid() {
        return R.layout.popup_new_edit_color;
    }

    @Override
    public void show(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Same math as the alignment popup: for anchor x 40, width 100 and w 280 the popup starts
        // at 40+50-140 = -50; h 70 lifts its top 80 above the anchor.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / 2 - w / 2,
                location[1] - h * 8 / 7);
    }

    @Override
    protected void initView(View rootView) {
        mImgBlack = (ImageView) rootView.findViewById(R.id.img_black);
        mImgGray = (ImageView) rootView.findViewById(R.id.img_gray);
        mImgRed = (ImageView) rootView.findViewById(R.id.img_red);
        mImgOrange = (ImageView) rootView.findViewById(R.id.img_orange);
        mImgGreen = (ImageView) rootView.findViewById(R.id.img_green);
        mimgBlue = (ImageView) rootView.findViewById(R.id.img_blue);
        mImgPurple = (ImageView) rootView.findViewById(R.id.img_purple);
    }

    @Override
    protected void initListener() {
        mImgBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // color is set before the callback runs, so getColor inside the callback already
                // returns the new ID.
                color = android.R.color.black;
                if (callBack != null) {
                    // Indexes map in order: black 1, gray 2, red 3, orange 4, green 5, blue 6,
                    // purple 7.
                    callBack.callback(1);
                }
                dismiss();
            }
        });
        mImgGray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.darker_gray;
                if (callBack != null) {
                    callBack.callback(2);
                }
                dismiss();
            }
        });
        mImgRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.holo_red_dark;
                if (callBack != null) {
                    callBack.callback(3);
                }
                dismiss();
            }
        });
        mImgOrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.holo_orange_dark;
                if (callBack != null) {
                    callBack.callback(4);
                }
                dismiss();
            }
        });
        mImgGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.holo_green_dark;
                if (callBack != null) {
                    callBack.callback(5);
                }
                dismiss();
            }
        });
        mimgBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.holo_blue_dark;
                if (callBack != null) {
                    callBack.callback(6);
                }
                dismiss();
            }
        });
        mImgPurple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = android.R.color.holo_purple;
                if (callBack != null) {
                    callBack.callback(7);
                }
                dismiss();
            }
        });
    }

    public interface ColorCallBack {
        /**
         * t is the swatch index from 1 to 7, not a color value.
         */
        void callback(int t);
    }

}
