/*
 * Handles the answer to the "is a payment password set?" request for one coupon. If a password
 * exists, it shows PayPasswordDialog labelled for coupon use and hands the verified result to
 * VerifyPasswordCallBack. Otherwise it offers, via SetPasswordTipCallBack, to go and set one. The
 * fragment's loading dialog spans onStart to onEnd, and failures are toasted.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.widget.Toast;

import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.CouponResponse;
import top.telmevo.sina.module.wallet.dialog.PayPasswordDialog;

class PasswordCheckCallBack implements IServiceCallBack<Boolean> {
    final CouponFragment fragment;
    final CouponResponse item;

    PasswordCheckCallBack(CouponFragment fragment, CouponResponse item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onStart() {
        fragment.getLoadingDialog().show();
    }

    @Override
    public void onSuccess(Boolean data) {
        // No message is set, so the dialog's message row stays hidden and only the fixed label
        // shows.
        if (data) {
            PayPasswordDialog dialog = new PayPasswordDialog(fragment.getContext());
            dialog.setMoney("使用活动卷");
            dialog.show();
            dialog.setCallBack(new VerifyPasswordCallBack(fragment, item));
        } else {
            fragment.getTipIosDialog().setMessage("你还未设置支付密码，是否现在去设置");
            fragment.getTipIosDialog().setBtnStr("取消", "确定");
            fragment.getTipIosDialog().setCallBack(new SetPasswordTipCallBack(fragment));
            fragment.getTipIosDialog().show();
        }
    }

    @Override
    public void onFail(Throwable ex) {
        Toast.makeText(fragment.getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnd() {
        fragment.getLoadingDialog().dismiss();
    }
}
