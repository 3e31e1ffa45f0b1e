/*
 * Runs after PayPasswordDialog has verified the password for a coupon: for type 3 it opens
 * CouponDetailActivity with the coupon, and for any other type it shows the "not open yet" toast.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.content.Intent;
import android.widget.Toast;

import top.telmevo.sina.model.entity.CouponResponse;
import top.telmevo.sina.module.wallet.activity.CouponDetailActivity;
import top.telmevo.sina.module.wallet.dialog.PayPasswordDialog;

class VerifyPasswordCallBack implements PayPasswordDialog.CallBack {
    final CouponFragment fragment;
    final CouponResponse item;

    VerifyPasswordCallBack(CouponFragment fragment, CouponResponse item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void verifySuccess() {
        // The type is read from the fragment's arguments when the callback fires, so type 4 ends
        // up in the toast branch here.
        if (fragment.getArguments().getInt("type") == 3) {
            Intent intent = new Intent(fragment.getContext(), CouponDetailActivity.class);
            intent.putExtra("item", item);
            fragment.startActivity(intent);
        } else {
            Toast.makeText(fragment.getContext(), "抱歉，该功能还未开放使用哦！", Toast.LENGTH_SHORT).show();
        }
    }
}
