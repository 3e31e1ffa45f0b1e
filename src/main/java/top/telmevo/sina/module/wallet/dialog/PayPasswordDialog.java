/*
 * Shows a full-width, bottom-anchored dialog where the user types a payment password on a custom
 * keyboard. The entry is hashed with MD5 and checked through WalletModel; on success the dialog
 * closes and notifies its CallBack. The amount and message setters store their values so that
 * initView can apply them once the views are bound. A shared counter, verifySeq, tags each check,
 * and dismiss advances it, so a success that arrives after closing, or from an earlier entry, is
 * ignored.
 */
package top.telmevo.sina.module.wallet.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenmetix.widget.editview.EditViewPassword;
import com.zenmetix.widget.passwordkeyboard.PasswordKeyboardView;

import java.util.List;

import org.xutils.common.util.MD5;

import top.telmevo.sina.Base.BaseDialog;
import top.telmevo.sina.R;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.remote.WalletModel;

public class PayPasswordDialog extends BaseDialog {

    private String payTip;
    private String msg;
    private CallBack callBack;
    private WalletModel walletModel = new WalletModel();
    /**
     * Goes up once for each submitted password and once for each dismiss; a verification result
     * acts only while its captured number still equals this field.
     */
    private int verifySeq;

    @BindView(R.id.edit_view_password)
    EditViewPassword editViewPassword;
    @BindView(R.id.keyboardView)
    PasswordKeyboardView keyboardView;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.tv_money_num)
    TextView tvMoneyNum;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;

    public PayPasswordDialog(Context context) {
        super(context);
        setWidthIsMatchParent(true);
        setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
    }

    /**
     * The value is kept for initView, since views are bound only there. If the dialog is already
     * bound, only the text changes here and the visibility stays as initView set it.
     */
    public void setMsg(String msg) {
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_password;
    }

    /**
     * Same store-then-apply pattern as setMsg: before initView runs, tvMoneyNum is null and only
     * payTip is kept.
     */
    public void setMoney(String pay) {
        this.payTip = pay;
        if (tvMoneyNum != null) {
            tvMoneyNum.setText(pay);
        }
    }

    @Override
    public void initView(View view) {
        // Binding has to come first, because every @BindView field is null until this call.
        ButterKnife.bind(this, view);
        if (tvMoneyNum != null) {
            tvMoneyNum.setText(payTip);
        }
        // A null or empty message hides the row entirely instead of showing a blank line.
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        // Keys pressed on the custom keyboard go into the password view; onFinish below fires with
        // the full entry.
        keyboardView.attachTo(editViewPassword);
        editViewPassword.setPasswordCallBack(new EditViewPassword.PasswordCallBack() {
            @Override
            public void onFinish(String s) {
                // Example: the first entry captures 1. If the user then closes the dialog, dismiss
                // raises verifySeq to 2, so a late success for 1 returns without dismissing or
                // calling back.
                final int seq = ++verifySeq;
                // Only the MD5 of the typed string is sent; the raw entry is passed nowhere else.
                walletModel.verifyPayPassword(MD5.md5(s), new IServiceCallBack<List>() {
                    @Override
                    public void onStart() {
                        // The spinner takes the place of the password row while the request is
                        // pending, and onEnd restores it.
                        progressBar.setVisibility(View.VISIBLE);
                        llPassword.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(List data) {
                        if (seq != verifySeq) {
                            return;
                        }
                        // dismiss runs before the callback, which advances verifySeq, so the
                        // callback runs with the dialog already closed.
                        dismiss();
                        if (callBack != null) {
                            callBack.verifySuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable ex) {
                        // Shows the wrong-password tip and clears the entry so the user can type
                        // it again.
                        tvTip.setText("您输入的密码不正确");
                        editViewPassword.clear();
                    }

                    @Override
                    public void onEnd() {
                        progressBar.setVisibility(View.GONE);
                        llPassword.setVisibility(View.VISIBLE);
                    }
                });
            }
        });

    }

    @Override
    public void initListener() {

    }

    @OnClick(R.id.close)
    public void onViewClicked() {
        dismiss();
    }

    /** Closing the box (button, back key or success) voids a check still under way. */
    @Override
    public void dismiss() {
        verifySeq++;
        super.dismiss();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        public void verifySuccess();
    }
}
