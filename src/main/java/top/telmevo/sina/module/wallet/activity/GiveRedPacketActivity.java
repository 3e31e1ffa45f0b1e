/*
 * Screen for sending a weimi amount, or for passing on an existing red packet, to a recipient
 * found by an 11-digit phone number. onCreate reads optional intent extras that prefill and lock
 * the recipient or the packet, loads the user's weimi balance, and attaches text watchers that
 * keep three validity flags current. The send button checks those flags, asks WalletModel whether
 * a pay password exists, and then either opens PayPasswordDialog or offers PayPasswordSetActivity.
 * Only after the password dialog reports success does giveWeimi post the transfer, built from the
 * field texts and type.
 */
package top.telmevo.sina.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kennyc.view.MultiStateView;
import com.zhy.http.okhttp.request.RequestCall;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.UI.WXPayActivity;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.dialog.PayPasswordDialog;

public class GiveRedPacketActivity extends BaseActivity {

    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.tv_have_money)
    TextView tvHaveMoney;
    @BindView(R.id.goto_rechange)
    TextView gotoRechange;
    @BindView(R.id.ll_weimi)
    LinearLayout llWeimi;
    @BindView(R.id.ed_give_num)
    EditText edGiveNum;
    @BindView(R.id.but_give)
    TextView butGive;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;

    /**
     * Recipient phone passed in by the caller; when it is non-empty the phone field is locked and
     * no name lookup is run for it.
     */
    private String phone;
    /**
     * Validity flags read by the send button in this order: phone, then name, then amount. The
     * watchers and the intent extras set them; a false flag blocks sending with a toast.
     */
    private boolean isPhoneOk, isNameOk, isWeiMiOk;
    private WalletModel walletModel;
    /**
     * Balance loaded by initData; it stays 0 until that load succeeds, so every amount fails the
     * watcher check before then.
     */
    private int weimiNum;
    private int type = 0;//1 when an existing red packet is passed on

    /**
     * Latest name lookup request, kept so it can be cancelled once the phone text stops being 11
     * characters long.
     */
    private RequestCall call;

    /**
     * Nonzero only when a red packet id arrives in the intent; it switches the screen to passing
     * on that packet.
     */
    private long redPacketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_red_packet);
        ButterKnife.bind(this);
        walletModel = new WalletModel();
        // Must run after ButterKnife.bind, because it writes into the bound views, and before
        // initListener, so that the prefilled texts are set before any watcher is attached and
        // trigger no lookup or validation.
        getIntentFromData();
        initTitleBar();
        initData();
        initListener();
    }

    private void getIntentFromData() {
        phone = getIntent().getStringExtra("phone");
        // A caller that already knows the recipient passes phone and name; both flags are set
        // directly because the watchers are not attached yet.
        if (!TextUtils.isEmpty(phone)) {
            edPhone.setText(phone);
            edPhone.setEnabled(false);
            llPhone.setBackgroundResource(R.drawable.box_white_5);
            edName.setText(getIntent().getStringExtra("name"));
            isPhoneOk = true;
            isNameOk = true;
        }

        // With a packet id, the amount field holds the id as text and the amount row is hidden, so
        // sendRedPacket receives the id in the amount argument together with type 1.
        redPacketId = getIntent().getLongExtra("red_packet_id", 0);
        if (redPacketId != 0) {
            type = 1;
            isWeiMiOk = true;
            edGiveNum.setText(redPacketId + "");
            llWeimi.setVisibility(View.GONE);
        }

    }

    private void initTitleBar() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleCenter.setText("微米红包");
        titleRight.setVisibility(View.GONE);
    }


    /**
     * Fetches the balance for Constant.UserID, showing the loading state first and then either the
     * content or the error state; the error view's click listener calls this again to retry.
     */
    private void initData() {
        walletModel.getWeiMiNum(Constant.UserID, new IServiceCallBack<Integer>() {
            @Override
            public void onStart() {
                showLoading(multiStateView);
            }

            @Override
            public void onSuccess(Integer integer) {
                weimiNum = integer;
                // The value is kept in weimiNum for the amount check and shown to the user.
                tvHaveMoney.setText("您有" + integer + "微米可用");
                showContent(multiStateView);
            }

            @Override
            public void onFail(Throwable e) {
                showError(multiStateView);
            }

            @Override
            public void onEnd() {

            }
        });

    }

    private void initListener() {
        isGiveWeimiBtnEnadble();
        // Tapping the error view retries the balance load.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
    }


    /**
     * 赠送微米按钮是否可以点击
     */
    private void isGiveWeimiBtnEnadble() {


        // Name lookup is driven by the phone text: exactly 11 characters starts a lookup, and any
        // other length clears the name and invalidates both phone and name.
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (edPhone.getText().toString().length() == 11) {
                    isPhoneOk = true;
                    // Each edit that leaves 11 characters starts a new request. onStart clears the
                    // name and shows the spinner, and onEnd hides the spinner again.
                    call = walletModel.getNameFromPhone(edPhone.getText().toString(), new IServiceCallBack<String>() {
                        @Override
                        public void onStart() {
                            edName.setText("");
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(String s) {
                            edName.setText(s);
                            isNameOk = true;
                        }

                        @Override
                        public void onFail(Throwable e) {
                            // On failure the error message is shown in the name field itself, and
                            // isNameOk stays false so sending is blocked.
                            edName.setText(e.getMessage());
                            isNameOk = false;
                        }

                        @Override
                        public void onEnd() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } else {
                    isPhoneOk = false;
                    // Cancelling keeps a late reply from filling in a name for a number the user
                    // has already changed.
                    if (call != null) {
                        call.cancel();
                    }
                    edName.setText("");
                    isNameOk = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edGiveNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text fails. A value passes only if it is above 0 and within the loaded
                // balance: with a balance of 100, 1 to 100 pass.
                if (!TextUtils.isEmpty(edGiveNum.getText().toString())) {
                    try {
                        // A non-numeric or too-large text such as "12a" throws
                        // NumberFormatException and is treated as invalid.
                        if (Integer.parseInt(edGiveNum.getText().toString()) > 0
                                && Integer.parseInt(edGiveNum.getText().toString()) <= weimiNum) {
                            isWeiMiOk = true;
                        } else {
                            isWeiMiOk = false;
                        }
                    } catch (NumberFormatException e) {
                        isWeiMiOk = false;
                    }
                } else {
                    isWeiMiOk = false;
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * goto_rechange opens WXPayActivity for topping up; but_give runs the validation and password
     * flow.
     */
    @OnClick({R.id.goto_rechange, R.id.but_give})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.goto_rechange:
                startActivity(new Intent(GiveRedPacketActivity.this, WXPayActivity.class));
                break;
            case R.id.but_give:
                // Only the first failing flag gets a toast: with a valid phone but a failed name
                // lookup, only the name message appears.
                if (!isPhoneOk) {
                    Toast.makeText(this, "请检查手机号是否正确", Toast.LENGTH_SHORT).show();
                } else if (!isNameOk) {
                    Toast.makeText(this, "请检查用户名是否正确", Toast.LENGTH_SHORT).show();
                } else if (!isWeiMiOk) {
                    Toast.makeText(this, "请检查微米数量是否正确", Toast.LENGTH_SHORT).show();
                } else {
                    //弹出支付密码框
                    walletModel.isSetPassword(new IServiceCallBack<Boolean>() {
                        @Override
                        public void onStart() {
                            // A loading dialog covers the password-state query and is dismissed in
                            // onEnd whether the query succeeded or failed.
                            getLoadingDialog().show();
                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // With a password set, the dialog shows what is being paid for and
                            // calls giveWeimi once verification succeeds.
                            if (aBoolean) {
                                PayPasswordDialog dialog = new PayPasswordDialog(GiveRedPacketActivity.this);
                                // In packet mode the amount field holds a packet id, so a fixed
                                // label is shown instead of formatting that text as an amount.
                                if (redPacketId != 0) {
                                    dialog.setMoney("赠送红包");
                                } else {
                                    // Parsing is safe to assume here because isWeiMiOk was true,
                                    // which requires the text to parse as a positive int.
                                    dialog.setMoney(String.format(getString(R.string.d_M), Integer.parseInt(edGiveNum.getText().toString())));
                                }
                                dialog.show();
                                dialog.setCallBack(new PayPasswordDialog.CallBack() {
                                    @Override
                                    public void verifySuccess() {
                                        giveWeimi();
                                    }
                                });
                            } else {
                                // Without a pay password the user is offered
                                // PayPasswordSetActivity; cancelling does nothing and sending does
                                // not continue.
                                getTipIosDialog().setMessage("你还未设置支付密码，是否现在去设置");
                                getTipIosDialog().setBtnStr("取消", "确定");
                                getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
                                    @Override
                                    public void clickLeft() {

                                    }

                                    @Override
                                    public void clickRight() {
                                        startActivity(new Intent(GiveRedPacketActivity.this, PayPasswordSetActivity.class));
                                    }
                                });
                                getTipIosDialog().show();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            Toast.makeText(GiveRedPacketActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onEnd() {
                            getLoadingDialog().dismiss();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends phone, name, amount text (the packet id in packet mode) and type; a loading dialog
     * spans the request.
     */
    private void giveWeimi() {
        walletModel.sendRedPacket(edPhone.getText().toString(), edName.getText().toString()
                , edGiveNum.getText().toString(), type, new IServiceCallBack() {
                    @Override
                    public void onStart() {
                        getLoadingDialog().show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // On success, confirming the tip dialog closes this screen; the left
                        // button leaves it open.
                        getTipIosDialog().setMessage("发送成功");
                        getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
                            @Override
                            public void clickLeft() {

                            }

                            @Override
                            public void clickRight() {
                                finish();
                            }
                        });
                        getTipIosDialog().show();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // On failure the server message is shown and both buttons only close the
                        // dialog, so the form stays filled for another try.
                        getTipIosDialog().setMessage(e.getMessage());
                        getTipIosDialog().setCallBack(new IosTipDialog.IosTipCallBack() {
                            @Override
                            public void clickLeft() {

                            }

                            @Override
                            public void clickRight() {

                            }
                        });
                        getTipIosDialog().show();
                    }

                    @Override
                    public void onEnd() {
                        getLoadingDialog().dismiss();
                    }
                });
    }


}
