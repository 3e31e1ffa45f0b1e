/*
 * Builds a screen of four swipeable category pages under a tab strip. onCreate inflates the
 * layout, binds the views with ButterKnife, sets the title, and then fills two parallel lists, tab
 * labels and fragments. Both lists go together into a pager adapter that the TabLayout follows.
 * The left title icon leaves the screen.
 */
package top.telmevo.sina.module.main.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.config.adapter.TabLayoutPagerAdapter;
import top.telmevo.sina.module.main.fragment.NewsCategoryFragment;

public class NewsCategoryActivity extends BaseActivity {


    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_center)
    TextView titleCenter;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;


    /**
     * Tab labels, filled in the same order as fragmentList, so the label and the page at each
     * index belong together.
     */
    private List<String> tabs = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_category);
        // Binding must come after setContentView, because the annotated fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        initTitle();
        initFragmentList();

    }

    private void initTitle() {

        titleCenter.setText("新闻分类");

    }

    private void initFragmentList() {
        tabs.add("推荐");
        tabs.add("作文");
        tabs.add("诗歌");
        tabs.add("观后感");

        // Each page is a separate NewsCategoryFragment built with a null argument, so the four
        // pages differ only by their position.
        fragmentList.add(NewsCategoryFragment.newInstance(null));
        fragmentList.add(NewsCategoryFragment.newInstance(null));
        fragmentList.add(NewsCategoryFragment.newInstance(null));
        fragmentList.add(NewsCategoryFragment.newInstance(null));

        TabLayoutPagerAdapter tabLayoutPagerAdapter = new TabLayoutPagerAdapter(getSupportFragmentManager(), fragmentList, tabs);
        viewPager.setAdapter(tabLayoutPagerAdapter);
        // The tabs are taken from the adapter set just above.
        tabLayout.setupWithViewPager(viewPager);

    }

    @OnClick(R.id.title_left)
    public void onViewClicked() {
        onBackPressed();
    }
}
