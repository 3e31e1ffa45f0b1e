/*
 * Hosts OldTopicFragment in a FrameLayout under a title bar whose left icon acts as back.
 * ButterKnife binds the views right after setContentView, so the annotated fields can only be used
 * from that point on.
 */
package top.telmevo.sina.module.main.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.module.main.fragment.OldTopicFragment;

/**
 * 往期话题
 */
public class PreviousTopicActivity extends BaseActivity {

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
        setContentView(R.layout.activity_previous_topic);
        ButterKnife.bind(this);
        titleCenter.setText("往期话题");
        // After a recreation, the fragment manager restores the old fragment on its own. Adding it
        // only on a fresh start avoids stacking two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, OldTopicFragment.newInstance()).commit();
        }
    }

    @OnClick(R.id.title_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
