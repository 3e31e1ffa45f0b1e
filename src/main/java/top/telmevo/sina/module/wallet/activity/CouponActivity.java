/*
 * Shows the user's coupons in a tabbed pager with three CouponFragment pages, one per coupon type
 * (2, 3 and 4), each with its own tab title. onCreate binds the views and sets up the title bar.
 * It then builds the fragment and title lists before handing both to the pager adapter, and the
 * tabs follow the pager.
 */
package top.telmevo.sina.module.wallet.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.config.adapter.TabLayoutPagerAdapter;
import top.telmevo.sina.module.wallet.fragment.CouponFragment;

/*
 * 我的卡券页面
 */

public class CouponActivity extends BaseActivity {
    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout_view_pager);
        // Binding must follow setContentView, because it looks the annotated views up in that
        // layout.
        ButterKnife.bind(this);
        initTitleBar();
        initFragmentList();
        // Runs after initFragmentList, since the adapter takes the already filled lists.
        initViewPagerAdapter();
    }

    private void initViewPagerAdapter() {
        // With three pages no page is more than two away from another, so a limit of 4 keeps every
        // page alive once it is created.
        viewPager.setOffscreenPageLimit(4);
        TabLayoutPagerAdapter adapter = new TabLayoutPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragmentList() {
        // Each page gets its own Bundle with a type of 2, 3 or 4; the order matters because
        // fragment i pairs with title i below.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        fragmentList.add(CouponFragment.newInstance(bundle2));
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 3);
        fragmentList.add(CouponFragment.newInstance(bundle3));
        Bundle bundle4 = new Bundle();
        bundle4.putInt("type", 4);
        fragmentList.add(CouponFragment.newInstance(bundle4));

        // Three titles for three fragments; adding a page means adding both a fragment and a title
        // at the same index.
        titles.add("折扣券");
        titles.add("活动券");
        titles.add("提现券");

    }

    private void initTitleBar() {
        titleCenter.setText("微米卡券");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Hidden, so the bar shows only the back arrow and the centre title.
        titleRight.setVisibility(View.GONE);
    }
}
