/*
 * Shows one red packet passed in as a Parcelable RedPacketResponse under the intent key
 * "redPacket": sender avatar, sender name, amount, packet id and time. For any packet type other
 * than 1 a return button is shown, which opens GiveRedPacketActivity with the sender's phone and
 * name so the recipient is prefilled and locked there.
 */
package top.telmevo.sina.module.wallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.hdodenhof.circleimageview.CircleImageView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ImageLoad;
import top.telmevo.sina.model.entity.RedPacketResponse;

public class RedPacketDetailActivity extends BaseActivity {

    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.image_user)
    CircleImageView imageUser;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_gift_tip)
    TextView tvGiftTip;
    @BindView(R.id.tv_packet_id)
    TextView tvPacketId;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_return)
    LinearLayout tvReturn;

    /**
     * Read from the intent in onCreate; initView and the return click dereference it, so the
     * screen must be started with this extra.
     */
    private RedPacketResponse redPacketResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_detail);
        ButterKnife.bind(this);
        initTitleBar();
        redPacketResponse = getIntent().getParcelableExtra("redPacket");
        initView();
    }

    private void initView() {
        // Type 1 packets hide the return button; every other type shows it.
        if (redPacketResponse.getType() == 1) {
            tvReturn.setVisibility(View.GONE);
        } else {
            tvReturn.setVisibility(View.VISIBLE);
        }
        // An empty avatar URL falls back to the bundled telmevo image rather than loading from the
        // network.
        if (TextUtils.isEmpty(redPacketResponse.getByUrl())) {
            imageUser.setImageResource(R.mipmap.telmevo);
        } else {
            ImageLoad.loadHead(imageUser, redPacketResponse.getByUrl());
        }
        tvName.setText(redPacketResponse.getByName());
        // Amount is shown with an "M" suffix, so a source of 20 appears as "20M".
        tvGift.setText(redPacketResponse.getSource() + "M");
        tvPacketId.setText(getString(R.string.red_packet_id, redPacketResponse.getID()));
        tvTime.setText(redPacketResponse.getTime());
    }

    private void initTitleBar() {
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleCenter.setText("红包详情");
        titleRight.setVisibility(View.GONE);
    }

    /**
     * Passing phone makes GiveRedPacketActivity lock the phone field and mark phone and name valid
     * without a lookup, so sending back only needs an amount.
     */
    @OnClick(R.id.tv_return)
    public void onViewClicked() {
        Intent intent = new Intent(this, GiveRedPacketActivity.class);
        intent.putExtra("phone", redPacketResponse.getByPhone());
        intent.putExtra("name", redPacketResponse.getByName());
        startActivity(intent);
    }
}
