/*
 * Lists wallet coupons of the kind given by the int argument "type", loading pages through
 * WalletModel.getRollList, and decides what tapping a coupon does. Only types 3 and 4 can be used;
 * any other type gets a "not open yet" toast. Type 3 opens CouponDetailActivity with the coupon.
 * Type 4 is a cash withdrawal: it needs a bound phone number and a payment password, shows
 * PayPasswordDialog with the amount and discount, and calls withdraw after the password is
 * verified. A "WeChat not bound" failure offers to share a binding link to a WeChat chat, and the
 * empty state links to WalletLottoActivity.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.CouponResponse;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.activity.CouponDetailActivity;
import top.telmevo.sina.module.wallet.activity.PayPasswordSetActivity;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;
import top.telmevo.sina.module.wallet.adapter.CouponAdapter;
import top.telmevo.sina.module.wallet.dialog.PayPasswordDialog;

public class CouponFragment extends BaseRecyclerViewFragment {

    private WalletModel walletModel;
    private TextView tv_lotto;

    @Override
    public void lazyLoad() {
        autoRefresh();
    }

    @Override
    public void initModel() {
        walletModel = new WalletModel();
        // state 2 is the empty state
        getMultiStateView().setViewForState(R.layout.coupon_empty, 2);
        // getView(2) returns the layout installed on the line above, so this lookup must come
        // after setViewForState.
        tv_lotto = (TextView) getMultiStateView().getView(2).findViewById(R.id.tv_lotto);
        tv_lotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),WalletLottoActivity.class));
            }
        });
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CouponAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        // The adapter receives the same usability flag as use(), so only types 3 and 4 are shown
        // as usable.
        if (isCanUse()) {
            ((CouponAdapter) mAdapter).setCanUse(true);
            mAdapter.notifyDataSetChanged();
        } else {
            ((CouponAdapter) mAdapter).setCanUse(false);
            mAdapter.notifyDataSetChanged();
        }
        ((CouponAdapter) mAdapter).setCallBack(new CouponAdapter.CallBack() {
            @Override
            public void use(CouponResponse item) {
                CouponFragment.this.use(item);
            }
        });
    }

    private void use(final CouponResponse item) {
        if (isCanUse()) {
            // Type 4 is the only path that leads to a withdrawal; the other usable type goes
            // straight to the detail screen.
            if (getArguments().getInt("type") == 4) {
                // A null or empty phone number stops the flow here with a toast, before any
                // request is sent.
                if (Constant.UserPhone==null||Constant.UserPhone.equals("")){
                    Toast.makeText(getContext(), "请先到个人信息设置界面绑定手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // Asks the server whether a payment password exists; the loading dialog covers
                    // the request from onStart to onEnd.
                    walletModel.isSetPassword(new IServiceCallBack<Boolean>() {
                        @Override
                        public void onStart() {
                            getLoadingDialog().show();
                        }

                        @Override
                        public void onSuccess(Boolean data) {
                            if (data) {
                                PayPasswordDialog dialog = new PayPasswordDialog(getContext());
                                dialog.setMoney(item.getDetail());
                                // The discount fraction becomes a whole percentage by truncation,
                                // e.g. 0.125 * 100 = 12.5, which gives 12 in the need_user_d_wm
                                // text.
                                dialog.setMsg(String.format(getString(R.string.need_user_d_wm), (int) (item.getDiscount() * 100)));
                                dialog.show();
                                // Setting the callback after show still works, because callBack is
                                // read only when a verification succeeds.
                                dialog.setCallBack(new PayPasswordDialog.CallBack() {
                                    @Override
                                    public void verifySuccess() {
                                        // The withdrawal request uses the coupon's ID and has its
                                        // own loading dialog.
                                        walletModel.withdraw(item.getID(), new IServiceCallBack<String>() {
                                            @Override
                                            public void onStart() {
                                                getLoadingDialog().show();
                                            }

                                            @Override
                                            public void onSuccess(String data) {
                                                Toast.makeText(getContext(), "提现成功，现金将稍后发送到您的微信账户", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFail(Throwable ex) {
                                                // Turns both error kinds into one JSON shape: an
                                                // ApiException's message is parsed as JSON carrying
                                                // "message" and possibly "data", and any other
                                                // exception is wrapped as an object with only
                                                // "message".
                                                final JSONObject jsonObject= ex instanceof ApiException ? JSON.parseObject(ex.getMessage()) : new JSONObject().fluentPut("message", ex.getMessage());
                                                final String noBind="未绑定微信,请先进行绑定在返利";
                                                // Only this exact server text leads to the share
                                                // offer; calling equals on the constant also copes
                                                // with a missing "message".
                                                if (noBind.equals(jsonObject.getString("message"))){
                                                    getTipIosDialog().setMessage("用户需要在微信中点开这个链接在回来提现");
                                                    getTipIosDialog().setBtnStr("取消","分享");
                                                    getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
                                                        @Override
                                                        public void clickLeft() {

                                                        }

                                                        @Override
                                                        public void clickRight() {
                                                            // For the not-bound error, the link to share comes
                                                            // in the "data" field of the parsed error.
                                                            String url=jsonObject.getString("data");
                                                            IWXAPI api= WXAPIFactory.createWXAPI(getContext(),"YOUR_WECHAT_APP_ID");
                                                            WXWebpageObject webpage=new WXWebpageObject();
                                                            webpage.webpageUrl=url;
                                                            WXMediaMessage msg=new WXMediaMessage(webpage);
                                                            msg.title="示例资讯";
                                                            msg.description="绑定示例资讯";
                                                            Bitmap thumb= BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.telmevo);
                                                            msg.setThumbImage(thumb);
                                                            SendMessageToWX.Req req=new SendMessageToWX.Req();
                                                            // The current time in milliseconds gives the request
                                                            // its transaction tag.
                                                            req.transaction=String.valueOf(System.currentTimeMillis());
                                                            req.message=msg;
                                                            // WXSceneSession sends the link to a chat rather
                                                            // than posting it publicly.
                                                            req.scene=SendMessageToWX.Req.WXSceneSession;
                                                            api.sendReq(req);
                                                        }
                                                    });
                                                    getTipIosDialog().show();
                                                }else{
                                                    Toast.makeText(getContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                            @Override
                                            public void onEnd() {
                                                getLoadingDialog().dismiss();
                                            }
                                        });
                                    }
                                });
                            } else {
                                // With no payment password set, the user is offered a jump to
                                // PayPasswordSetActivity; the left button does nothing.
                                getTipIosDialog().setMessage("你还未设置支付密码，是否现在去设置");
                                getTipIosDialog().setBtnStr("取消", "确定");
                                getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
                                    @Override
                                    public void clickLeft() {

                                    }

                                    @Override
                                    public void clickRight() {
                                        startActivity(new Intent(getContext(), PayPasswordSetActivity.class));
                                    }
                                });
                                getTipIosDialog().show();
                            }
                        }

                        @Override
                        public void onFail(Throwable ex) {
                            // A failed password-existence check only shows the raw exception
                            // message.
                            Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onEnd() {
                            getLoadingDialog().dismiss();
                        }
                    });
                }
            } else {
                // Type 3 opens the detail screen directly, with the coupon passed as the "item"
                // extra.
                Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getContext(), "抱歉，该功能还未开放使用哦！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads "type" from the arguments on every call, so the fragment must be built with a bundle,
     * as newInstance does; a missing key reads as 0 and counts as not usable.
     */
    private boolean isCanUse() {
        return getArguments().getInt("type") == 3 || getArguments().getInt("type") == 4;
    }


    @Override
    public void getList(int page) {
        // The base list machinery supplies the page number, and the results go to its shared
        // iServiceCallBack.
        walletModel.getRollList(page, getArguments().getInt("type"), iServiceCallBack);
    }

    /**
     * The bundle must hold the int "type", which isCanUse, use and getList read later.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new CouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
