/*
 * Bottom sheet with three choices. The constructor makes it full width and anchors it to the
 * bottom before the layout is set up. A tap closes the sheet and then reports the chosen item
 * through the callback.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;

/**
 * 底部三项选择框: 录制视频, 本地视频, 取消; 点击后关闭并回调
 */
public class BottomDialog extends BaseDialog implements View.OnClickListener {
    private BottomDialogCallBack callBack;

    public BottomDialog(Context context) {
        super(context, R.style.BaseDialogWithDim);
        setWidthIsMatchParent(true);
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_first_item).setOnClickListener(this);
        view.findViewById(R.id.tv_second_item).setOnClickListener(this);
        view.findViewById(R.id.tv_third_item).setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the sheet is gone even when no callback is set or when the callback
        // opens another screen.
        dismiss();
        if (callBack == null) return;
        if (v.getId() == R.id.tv_first_item) {
            callBack.onClickFirstItem();
        } else if (v.getId() == R.id.tv_second_item) {
            callBack.onClickSecondItem();
        } else {
            callBack.onClickThirdItem();
        }
    }

    public void setCallBack(BottomDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public interface BottomDialogCallBack {
        void onClickFirstItem();

        void onClickSecondItem();

        void onClickThirdItem();
    }
}
