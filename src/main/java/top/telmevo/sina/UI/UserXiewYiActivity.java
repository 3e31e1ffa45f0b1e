/*
 * A menu screen with a back row and three tappable rows. Each row opens its own activity:
 * SxieyiiActivity, SyinsiActivity or SzerenActiivity. A single click listener, this activity, is
 * attached to all four rows in initView and branches on the clicked view's id.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;

public class UserXiewYiActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected RelativeLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected TextView xieyiTv;
    protected ImageView usersetTvName;
    protected RelativeLayout xieyiLayout;
    protected TextView yinsiTv;
    protected RelativeLayout yinsiLayout;
    protected TextView zerenTv;
    protected RelativeLayout zerenLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_xiew_yi);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in initView reach this method, so any other id falls
        // through and does nothing.
        if (v.getId() == R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.xieyi_layout) {
            startActivity(new Intent(UserXiewYiActivity.this, SxieyiiActivity.class));
        } else if (v.getId() == R.id.yinsi_layout) {
            startActivity(new Intent(UserXiewYiActivity.this, SyinsiActivity.class));
        } else if (v.getId() == R.id.zeren_layout) {
            startActivity(new Intent(UserXiewYiActivity.this, SzerenActiivity.class));
        }

    }

    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        // Here base_layout_back is cast to a RelativeLayout, unlike the LinearLayout cast in other
        // screens. The cast must match this screen's layout, or findViewById's result will throw a
        // ClassCastException.
        baseLayoutBack = (RelativeLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        xieyiTv = (TextView) findViewById(R.id.xieyi_tv);
        // This view is only looked up; it gets no listener.
        usersetTvName = (ImageView) findViewById(R.id.userset_tv_name);
        xieyiLayout = (RelativeLayout) findViewById(R.id.xieyi_layout);
        xieyiLayout.setOnClickListener(this);
        yinsiTv = (TextView) findViewById(R.id.yinsi_tv);
        yinsiLayout = (RelativeLayout) findViewById(R.id.yinsi_layout);
        yinsiLayout.setOnClickListener(this);
        zerenTv = (TextView) findViewById(R.id.zeren_tv);
        zerenLayout = (RelativeLayout) findViewById(R.id.zeren_layout);
        zerenLayout.setOnClickListener(this);

    }

}
