/*
 * Two-button confirm dialog built on BaseDialog, showing a message and left and right button texts
 * that default to "message", "取消" and "确定". Values come from a constructor or from setters before
 * showing, and onCreate copies them into the views found by initView. Setters called after the
 * views exist also update those views directly. Each button calls the matching IosTipCallBack
 * method, if one is set, and then dismisses the dialog.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;

/**
 * 自定义对话框
 */
public class IosTipDialog extends BaseDialog {

    private IosTipCallBack callBack;
    //内容
    private TextView mMessage;
    /**
     * Default text shown if no message is given.
     */
    private String message = "message";

    //按钮：点击事件,字体颜色
    private Button mLeftBtn;
    private Button mRightBtn;
    /**
     * A color resource ID, read only in initView, so setBtnTextColor must be called before the
     * views are created to take effect.
     */
    private int btnTextColor = R.color.blue;

    //按钮的内容
    private String leftStr = "取消";
    private String rightStr = "确定";

    private View divide;

    public IosTipDialog(Context context) {
        super(context);
    }

    public IosTipDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public IosTipDialog(Context context, String message, String leftStr, String rightStr) {
        super(context);
        this.message = message;
        this.leftStr = leftStr;
        this.rightStr = rightStr;
    }

    //设置点击回调
    public void setCallBack(IosTipCallBack callBack) {
        this.callBack = callBack;
    }

    //设置内容
    public void setMessage(String message) {

        // The stored value feeds initDataToView; the null check lets this run before the views
        // exist.
        this.message = message;
        if (mMessage != null) {
            mMessage.setText(message);
        }
    }

    //设置按钮内容
    public void setBtnStr(String leftStr, String rightStr) {
        // Unlike initDataToView, this always makes both buttons visible without checking for empty
        // text and does not change the divider.
        this.leftStr = leftStr;
        this.rightStr = rightStr;
        if (mLeftBtn != null) {
            mLeftBtn.setText(leftStr);
            mLeftBtn.setVisibility(View.VISIBLE);
        }
        if (mRightBtn != null) {
            mRightBtn.setText(rightStr);
            mRightBtn.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDataToView uses mMessage, the buttons and divide, so it has to run after initView
        // has set them.
        initDataToView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_ios_tip;
    }

    @Override
    public void initView(View view) {
        //内容
        mMessage = (TextView) view.findViewById(R.id.dialog_message);
        //按钮
        mLeftBtn = (Button) view.findViewById(R.id.dialog_left_button);
        mRightBtn = (Button) view.findViewById(R.id.dialog_right_button);
        //按钮文字颜色
        mLeftBtn.setTextColor(ContextCompat.getColor(getContext(), btnTextColor));
        mRightBtn.setTextColor(ContextCompat.getColor(getContext(), btnTextColor));
        //间隔
        divide = view.findViewById(R.id.divide);
    }

    @Override
    public void initListener() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog closes either way.
                if (callBack != null) {
                    callBack.clickLeft();
                }
                dismiss();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.clickRight();
                }
                dismiss();
            }
        });

    }


    //加载数据到控件上面
    private void initDataToView() {
        //设置内容
        mMessage.setText(message);
        //设置按钮
        if (TextUtils.isEmpty(leftStr)) {
            // Empty or null text hides the button and the divider, so leftStr "" gives one right
            // button with no separator.
            mLeftBtn.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        } else {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setText(leftStr);
        }
        if (TextUtils.isEmpty(rightStr)) {
            mRightBtn.setVisibility(View.GONE);
            divide.setVisibility(View.GONE);
        } else {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setText(rightStr);
        }

    }

    public void setBtnTextColor(int resId) {
        btnTextColor = resId;
    }

    public interface IosTipCallBack {
        void clickLeft();

        void clickRight();
    }


}
