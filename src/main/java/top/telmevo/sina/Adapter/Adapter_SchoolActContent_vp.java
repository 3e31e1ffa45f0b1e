/*
 * Pager adapter that serves a caller-supplied list of fragments, one page per entry, in list
 * order.
 */
package top.telmevo.sina.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 活动详情页的 ViewPager 适配器
 */
public class Adapter_SchoolActContent_vp extends FragmentPagerAdapter {
    /**
     * Starts empty so that getCount returns 0 before setData is called.
     */
    private ArrayList<Fragment> data = new ArrayList<>();

    public Adapter_SchoolActContent_vp(FragmentManager fm) {
        super(fm);
    }

    public void setData(ArrayList<Fragment> data) {
        // The list is kept by reference, and the pager is told to refresh.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }
}
