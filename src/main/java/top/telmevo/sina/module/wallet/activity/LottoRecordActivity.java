/*
 * Record screen with two tabs, each a LottoRecordFragment: the first is created with type 0 and
 * titled 全部, the second with type 1 and titled 仅自己. onCreate fills the fragment and title lists
 * before building the pager adapter, and the tab layout then takes its tabs from that adapter.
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
import top.telmevo.sina.module.wallet.fragment.LottoRecordFragment;

public class LottoRecordActivity extends BaseActivity {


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

    /**
     * Index i of fragmentList pairs with index i of titles in the adapter, so the two lists must
     * be filled in the same order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_layout_view_pager);
        ButterKnife.bind(this);

        initTitleBar();
        // Must come before initViewPagerAdapter, which hands both lists to the adapter.
        initFragmentList();
        initViewPagerAdapter();
    }

    /**
     * 初始化viewpager和tablayout适配器
     */
    private void initViewPagerAdapter() {
        // The limit of 4 exceeds the two pages, so neither fragment is torn down when the user
        // swipes between tabs.
        viewPager.setOffscreenPageLimit(4);
        TabLayoutPagerAdapter adapter = new TabLayoutPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter's page titles, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragmentList() {
        Bundle bundle = new Bundle();
        // The fragment reads "type" from its arguments to choose which records to list.
        bundle.putInt("type",0);
        fragmentList.add(LottoRecordFragment.newInstance(bundle));
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type",1);
        fragmentList.add(LottoRecordFragment.newInstance(bundle1));
        titles.add("全部");
        titles.add("仅自己");
    }

    private void initTitleBar() {
        titleCenter.setText("记录");
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleRight.setVisibility(View.GONE);
    }
}
