/*
 * Hosts a single RedPacketFragment in the frame container, with a title bar whose left button goes
 * back and whose right button opens the give red packet screen.
 */
package top.telmevo.sina.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.module.wallet.fragment.RedPacketFragment;

public class WalletPacketActivity extends BaseActivity {


    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.fragment)
    FrameLayout fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_packet);
        ButterKnife.bind(this);

        initFragment();
    }


    private void initFragment() {
        // After recreation the fragment manager has already restored the fragment into this
        // container, so adding again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            return;
        }
        // Created with a null argument and added once to the container bound as fragment.
        Fragment fragment = RedPacketFragment.newInstance(null);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
    }

    @OnClick({R.id.title_left, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                onBackPressed();
                break;
            case R.id.title_right:
                // Opens GiveRedPacketActivity.
                startActivity(new Intent(this,GiveRedPacketActivity.class));
                break;
        }
    }
}
