/*
 * Collects a payment password twice on a custom keyboard and saves it only when both entries
 * match. The first finished entry is stored and the field is cleared for a confirmation pass. A
 * matching second entry is MD5-hashed and sent with Constant.UserID through
 * WalletModel.setPayPassword; on success the hosting activity finishes. A mismatch resets to the
 * first pass with an error prompt.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenmetix.widget.editview.EditViewPassword;
import com.zenmetix.widget.passwordkeyboard.PasswordKeyboardView;

import org.xutils.common.util.MD5;

import top.telmevo.sina.Base.fragment.BaseFragment;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.remote.WalletModel;

public class PasswordSetTwoFragment extends BaseFragment{
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.edit_view_password)
    EditViewPassword editViewPassword;
    @BindView(R.id.keyboardView)
    PasswordKeyboardView keyboardView;
    Unbinder unbinder;

    private WalletModel walletModel;
    /**
     * Together with password, this tracks which pass is active: true means the next finished entry
     * is the first one.
     */
    private boolean isFirst = true;
    /**
     * Holds the first entry until the second is compared; cleared to an empty string on mismatch.
     */
    private String password;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_two, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The system keyboard is hidden because keyboardView, attached just below, supplies the
        // input instead.
        KeyboardUtils.hideSoftInput(getActivity(), editViewPassword);
        walletModel = new WalletModel();
        keyboardView.attachTo(editViewPassword);
        tvTip.setText("请输入支付密码！");
        editViewPassword.setPasswordCallBack(new EditViewPassword.PasswordCallBack() {
            @Override
            public void onFinish(String pwd) {
                // Trace: first entry "123456" is stored, the field is cleared and the prompt asks
                // again. A second "123456" equals it and is sent. A second "654321" instead resets
                // both fields and flag and shows the mismatch prompt.
                if (isFirst) {
                    isFirst = false;
                    password = pwd;
                    editViewPassword.clear();
                    tvTip.setText("请再次输入支付密码！");
                } else {
                    if (pwd.equals(password)) {
                        //发送密码
                        String pawMd5 = MD5.md5(password);
                        walletModel.setPayPassword(Constant.UserID, pawMd5, new IServiceCallBack() {
                            @Override
                            public void onStart() {
                                getLoadingDialog().show();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                Toast.makeText(getContext(),"设置成功",Toast.LENGTH_SHORT).show();
                                // Finishing the activity closes the whole password flow, not just
                                // this fragment.
                                getBaseActivity().finish();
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
                    } else {
                        editViewPassword.clear();
                        password = "";
                        isFirst = true;
                        tvTip.setText("两次输入密码不一致 !\n 请重新设置支付密码 !");
                    }
                }
            }
        });
        return view;
    }

    public static PasswordSetTwoFragment newInstance(Bundle bundle) {
        PasswordSetTwoFragment fragment = new PasswordSetTwoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
