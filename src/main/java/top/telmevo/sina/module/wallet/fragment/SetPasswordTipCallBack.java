/*
 * Handles the buttons of the "no payment password yet" tip: the left button does nothing, and the
 * right one opens PayPasswordSetActivity from the fragment.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.content.Intent;

import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.module.wallet.activity.PayPasswordSetActivity;

class SetPasswordTipCallBack implements IosTipDialog.IosTipCallBack {
    final CouponFragment fragment;

    SetPasswordTipCallBack(CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void clickLeft() {

    }

    @Override
    public void clickRight() {
        fragment.startActivity(new Intent(fragment.getContext(), PayPasswordSetActivity.class));
    }
}
