/* Stand-in for the XBanner library (not served by any registry): only the members this app calls. */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager of ImageViews, one per model, filled by the XBannerAdapter; the optional tips show
 * as a caption under the current page. Auto play turns the page every 3 seconds.
 */
public class XBanner extends FrameLayout {
    private static final long AUTO_PLAY_MS = 3000;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    private final ViewPager mPager;
    private final TextView mTip;
    private List<?> mModels = new ArrayList<>();
    private List<String> mTips;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mModels.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mModels.size());
            }
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    /**
     * Only the pager and the caption are added here; the library also draws page indicator dots,
     * which this stub does not have.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        mTip.setBackgroundColor(0x66000000);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        mTip.setPadding(pad * 2, pad, pad * 2, pad);
        mTip.setSingleLine(true);
        mTip.setVisibility(GONE);
        addView(mTip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mModels.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(XBanner.this, position);
                    }
                });
                if (mAdapter != null) {
                    mAdapter.loadBanner(XBanner.this, mModels.get(position), image, position);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setData(List<?> models, List<String> tips) {
        mModels = models == null ? new ArrayList<>() : models;
        mTips = tips;
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(0, false);
        showTip(0);
    }

    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
        mPager.getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void startAutoPlay() {
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, AUTO_PLAY_MS);
    }

    public void stopAutoPlay() {
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private void showTip(int position) {
        boolean has = mTips != null && position < mTips.size();
        mTip.setText(has ? mTips.get(position) : null);
        mTip.setVisibility(has ? VISIBLE : GONE);
    }
}
