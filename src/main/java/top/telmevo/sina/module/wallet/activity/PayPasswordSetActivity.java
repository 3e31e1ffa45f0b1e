/*
 * Host screen for pay password setup, which shows PasswordSetOneFragment inside the R.id.fragment
 * container under a title bar. On a fresh start onCreate adds that fragment and switches the
 * MultiStateView to content; on recreation it only shows content and relies on the fragment
 * manager to restore the fragment. GiveRedPacketActivity opens this screen when no pay password
 * exists.
 */
package top.telmevo.sina.module.wallet.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kennyc.view.MultiStateView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.fragment.PasswordSetOneFragment;

public class PayPasswordSetActivity extends BaseActivity {

    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.fragment)
    FrameLayout fragment;
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;

    private boolean isSetPassword;

    /**
     * Exposes the flag to code holding this activity, such as the hosted fragments.
     */
    public boolean isSetPassword() {
        return isSetPassword;
    }

    private WalletModel walletModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);
        walletModel = new WalletModel();
        initTitleBar();
        // A restored activity already has its fragment restored by the fragment manager; adding
        // another here would stack a second one in the container.
        if (savedInstanceState == null) {
            getIsSetPassword();
        } else {
            showContent(multiStateView);
        }
        initListener();
    }

    /**
     * Despite its name it sends no request: it shows the content state and adds the first setup
     * fragment.
     */
    private void getIsSetPassword() {
        showContent(multiStateView);
        initFragment(PasswordSetOneFragment.newInstance(null));
    }

    private void initListener() {
        // Tapping the error view runs the same show-and-add step again.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getIsSetPassword();
            }
        });
    }

    /**
     * Uses add rather than replace, so each call places one more fragment on top of whatever the
     * container holds.
     */
    private void initFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment,
                        fragment)
                .commit();
    }

    private void initTitleBar() {
        titleCenter.setText("支付密码");
        titleRight.setVisibility(View.GONE);
    }

    @OnClick(R.id.title_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
