/*
 * Runs the first step of setting a payment password: the user proves control of the phone number
 * held in Constant.UserPhone with an SMS-style code. The number is shown on screen, and the
 * countdown button asks WalletModel to send a code to it. The confirm button stays disabled until
 * exactly six characters are typed. Pressing it asks the server to verify the code. On success,
 * PasswordSetTwoFragment replaces this fragment in the activity's R.id.fragment container.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import top.telmevo.sina.Base.fragment.BaseFragment;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.widget.ClearableEditText;
import top.telmevo.sina.widget.GetVerifyCodeButton;

public class PasswordSetOneFragment extends BaseFragment {
    @BindView(R.id.tv_login_phone)
    TextView tvLoginPhone;
    @BindView(R.id.ed_login_verify)
    ClearableEditText edLoginVerify;
    @BindView(R.id.btn_login_get_code)
    GetVerifyCodeButton btnLoginGetCode;
    @BindView(R.id.codeLogin_btn_login)
    Button codeLoginBtnLogin;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;
    /**
     * A fresh model is created each time the view is built; both network callbacks below use it.
     */
    private WalletModel walletModel;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_one, container, false);
        unbinder = ButterKnife.bind(this, view);
        walletModel = new WalletModel();
        // initView and initListener must run after ButterKnife.bind, since both touch the bound
        // view fields and would hit null before binding.
        initView();
        initListener();
        return view;
    }

    private void initListener() {
        edLoginVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than the callback arguments. Typing "12345" keeps
                // the button disabled, "123456" enables it, and a seventh character disables it
                // again.
                if (edLoginVerify.getText().toString().length() == 6) {
                    codeLoginBtnLogin.setEnabled(true);
                } else {
                    codeLoginBtnLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btnLoginGetCode.setCallBack(new GetVerifyCodeButton.GetVerifyBtnCallBack() {
            @Override
            public void getVerifyCode() {
                // Sends to the same stored number shown in tvLoginPhone. Success and failure only
                // raise a toast; the button's own countdown is not touched here.
                walletModel.getVerifyCode(Constant.UserPhone, new IServiceCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String message) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {

                    }
                });
            }

            @Override
            public void countDownOver() {

            }
        });
        codeLoginBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is read at click time, so it is whatever six characters enabled the
                // button.
                walletModel.verifyCode(Constant.UserPhone, edLoginVerify.getText().toString(), new IServiceCallBack() {
                    @Override
                    public void onStart() {
                        // Shown in onStart and dismissed in onEnd, so the dialog closes whether
                        // verification succeeds or fails.
                        getLoadingDialog().show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The next step gets null arguments. The replace is not added to the back
                        // stack, so going back leaves the flow instead of returning to this step.
                        Fragment fragment = PasswordSetTwoFragment.newInstance(null);
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commit();
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onEnd() {
                        getLoadingDialog().dismiss();
                    }
                });
            }
        });
    }

    private void initView() {
        tvLoginPhone.setText(Constant.UserPhone);
    }

    public static PasswordSetOneFragment newInstance(Bundle bundle) {
        PasswordSetOneFragment fragment = new PasswordSetOneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references once the view is gone, so callbacks arriving later must
        // not rely on them.
        unbinder.unbind();
    }
}
