/*
 * Shows the user's wallet and links to its sub-screens. It first shows the cached balance from
 * Constant.UserMoney, then loads balance, red-packet count, coupon count and whether a payment
 * password exists from WalletModel. That load runs on every onStart and whenever CustomBroadCast
 * delivers an intent to this listener, so the screen refreshes after returning from or being
 * notified by other screens. Each click target opens one screen, the top-up entry leading to
 * WXPayActivity.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Fragment.CustomBroadCast;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.activity.CouponActivity;
import top.telmevo.sina.module.wallet.activity.PayPasswordSetActivity;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;
import top.telmevo.sina.module.wallet.activity.WalletPacketActivity;

public class WalletActivity extends BaseActivity implements CustomBroadCast.OnCustomBroadCastListener {
    private WalletModel walletModel;
    @BindView(R.id.wallet_back)
    ImageView walletBack;
    @BindView(R.id.wallet_tv_money)
    TextView walletTvMoney;
    @BindView(R.id.wallet_pay)
    TextView walletPay;
    @BindView(R.id.wallet_lookList)
    TextView walletLookList;
    @BindView(R.id.wallet_title)
    TextView walletTitle;
    @BindView(R.id.tv_wallet_red_num)
    TextView tvWalletRedNum;
    @BindView(R.id.wallet_red_packet)
    LinearLayout walletRedPacket;
    @BindView(R.id.tv_lotto_tip)
    TextView tvLottoTip;
    @BindView(R.id.wallet_lotto)
    LinearLayout walletLotto;
    @BindView(R.id.tv_coupon_tip)
    TextView tvCouponTip;
    @BindView(R.id.wallet_coupon)
    LinearLayout walletCoupon;
    @BindView(R.id.tv_password_tip)
    TextView tvPasswordTip;
    @BindView(R.id.wallet_password)
    LinearLayout walletPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wallet);
        // ButterKnife must bind the views before initData writes to walletTvMoney.
        ButterKnife.bind(this);
        walletModel = new WalletModel();
        // Registering here makes onIntentListener reload the wallet whenever the broadcast helper
        // delivers an intent.
        CustomBroadCast.newInstance().registerAction(this);
        ActivitysManager.getInstance().addActivity(this);
        initData();
    }

    private void initData() {
        // The cached balance is shown as a whole number; the (int) cast drops any fractional part.
        walletTvMoney.setText("" + (int) Constant.UserMoney);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the figures shown after a sub-screen closes
        // come from a fresh request.
        loadingUserInfo();
    }

    /**
     * 加载用户信息
     */
    public void loadingUserInfo() {
        walletModel.getWalletInfo(new IServiceCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String s) {
                // All figures are read from the "data" object of the JSON reply.
                JSONObject jsonObject = JSON.parseObject(s);
                walletTvMoney.setText("" + jsonObject.getJSONObject("data").getInteger("weMoney"));

                // A non-zero red-packet count is shown through the redpacket_d format string; zero
                // shows a plain "view red packets" label.
                if (jsonObject.getJSONObject("data").getInteger("redPacketCount") != 0) {
                    tvWalletRedNum.setText(String.format(getString(R.string.redpacket_d),
                            jsonObject.getJSONObject("data").getInteger("redPacketCount")));
                } else {
                    tvWalletRedNum.setText("查看红包");
                }
                tvLottoTip.setText("立即抽奖");

                // The coupon tip works the same way, using pastNumber with the coupon_d format and
                // a plain label for zero.
                if (jsonObject.getJSONObject("data").getInteger("pastNumber") != 0) {
                    tvCouponTip.setText(String.format(getString(R.string.coupon_d),
                            jsonObject.getJSONObject("data").getInteger("pastNumber")));
                } else {
                    tvCouponTip.setText("我的卡券");
                }
                // The password entry reads "change" when pwdExist is true and "set" otherwise.
                tvPasswordTip.setText(jsonObject.getJSONObject("data").getBoolean("pwdExist") ? "修改支付密码" : "设置支付密码");
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onEnd() {

            }
        });
    }


    @Override
    public void onIntentListener(Intent intent) {
        loadingUserInfo();
    }

    @OnClick({R.id.wallet_back, R.id.wallet_pay, R.id.wallet_lookList, R.id.wallet_red_packet,
            R.id.wallet_lotto, R.id.wallet_coupon, R.id.wallet_password})
    public void onViewClicked(View view) {
        // Each click target maps to one action: back closes the screen, the others each start one
        // sub-screen.
        switch (view.getId()) {
            case R.id.wallet_back://返回
                finish();
                break;
            case R.id.wallet_pay://充值
                startActivity(new Intent(this, WXPayActivity.class));
                break;
            case R.id.wallet_lookList://查看列表
                Intent intent = new Intent();
                intent.setClass(WalletActivity.this, WalletListActivity.class);
                startActivity(intent);
                break;
            case R.id.wallet_red_packet://查看红包
                startActivity(new Intent(this, WalletPacketActivity.class));
                break;
            case R.id.wallet_lotto://抽奖
                startActivity(new Intent(this, WalletLottoActivity.class));
                break;
            case R.id.wallet_coupon://卡券
                startActivity(new Intent(this, CouponActivity.class));
                break;
            case R.id.wallet_password://支付密码
                startActivity(new Intent(this, PayPasswordSetActivity.class));
                break;
        }
    }
}
