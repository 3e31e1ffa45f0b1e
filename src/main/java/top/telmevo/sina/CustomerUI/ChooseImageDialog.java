/*
 * Full-width bottom sheet for picking an image source. Each of its three text items dismisses the
 * sheet and then calls the matching callback method. Cancel is reported too, so callers can react
 * to it.
 */
package top.telmevo.sina.CustomerUI;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;

/**
 * 底部选择图片来源: 拍照, 从相册选择, 取消; 点击后关闭并回调
 */
public class ChooseImageDialog extends BaseDialog implements View.OnClickListener {
    private ChooseImageDialogCallback callback;

    public ChooseImageDialog(Context context) {
        super(context, R.style.BaseDialogWithDim);
        setWidthIsMatchParent(true);
        setGravity(Gravity.BOTTOM);
    }

    public void setCallback(ChooseImageDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_image;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_take).setOnClickListener(this);
        view.findViewById(R.id.tv_choose).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onClick(View v) {
        // The sheet closes before the callback runs, and also when no callback is set.
        dismiss();
        if (callback == null) return;
        if (v.getId() == R.id.tv_take) {
            callback.take();
        } else if (v.getId() == R.id.tv_choose) {
            callback.choose();
        } else {
            callback.cancel();
        }
    }

    public interface ChooseImageDialogCallback {
        void take();

        void choose();

        void cancel();
    }
}
