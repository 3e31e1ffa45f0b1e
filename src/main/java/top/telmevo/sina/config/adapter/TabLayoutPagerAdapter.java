/*
 * Feeds a ViewPager from two caller-supplied lists, read by position. The page count is the
 * fragment list's size, and each tab title is the string at the same index, so titles needs an
 * entry for every fragment. Both lists are kept by reference, not copied.
 */
package top.telmevo.sina.config.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 适配器, 页标题取自 titles (与 fragments 按下标对应), 供 TabLayout.setupWithViewPager 使用
 */
public class TabLayoutPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public TabLayoutPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
