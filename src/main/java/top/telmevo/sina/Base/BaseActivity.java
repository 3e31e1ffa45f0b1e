/*
 * Base activity providing short toasts, three lazily built dialogs, and helpers that switch a
 * MultiStateView between loading, error and content. Each dialog getter creates its dialog on the
 * first call and returns that same instance afterwards, so every caller shares it for the life of
 * the activity. The state helpers ignore a null view.
 */
package top.telmevo.sina.Base;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.kennyc.view.MultiStateView;

import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.R;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;

/**
 * 基类Activity：提示、加载框、iOS风格提示框和多状态页面
 */
public class BaseActivity extends AppCompatActivity {
    //缓存的加载框
    private Dialog loadingDialog;
    //通用提示框，内容由调用者设置
    private IosTipDialog tipIosDialog;
    //获得抽奖机会的提示框
    private IosTipDialog iosTipDialog;

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            // The dialog's only content is a spinner. Outside touches do not close it, so only
            // code or the back key dismisses it.
            loadingDialog = new Dialog(this, R.style.BaseDialog);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    public IosTipDialog getTipIosDialog() {
        if (tipIosDialog == null) {
            // Built with the context only; no text or callback is set here.
            tipIosDialog = new IosTipDialog(this);
        }
        return tipIosDialog;
    }

    public IosTipDialog getIosTipDialog() {
        if (iosTipDialog == null) {
            // Fixed text and buttons. The right button starts WalletLottoActivity, and the left
            // one has no action of its own.
            iosTipDialog = new IosTipDialog(this, "恭喜您获得 1 次抽奖机会\n是否前往微米抽奖", "取消", "确定");
            iosTipDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
                @Override
                public void clickLeft() {
                }

                @Override
                public void clickRight() {
                    startActivity(new Intent(BaseActivity.this, WalletLottoActivity.class));
                }
            });
        }
        return iosTipDialog;
    }

    /**
     * A null view is ignored, so screens without a MultiStateView can call these safely.
     */
    public void showLoading(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    public void showError(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
    }

    public void showContent(MultiStateView mStateView) {
        if (mStateView != null)
            mStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }
}
