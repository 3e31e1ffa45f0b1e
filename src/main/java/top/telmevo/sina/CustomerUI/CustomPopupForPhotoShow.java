/*
 * Full-screen image viewer built on a ViewPager over a list of image address strings, with a
 * counter for the current page. Each page is a new ImageView loaded by XUtils.display and removed
 * again when the pager destroys it. Tapping any image dismisses the popup. The counter is set once
 * for the first page and then on every page change, and dismissal resets the host window alpha to
 * 1.0.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

/**
 * 大图浏览：左右滑动查看新闻图片，点击图片关闭
 */
public class CustomPopupForPhotoShow extends PopupWindow {
    private Activity context;
    private List<String> data;
    protected ViewPager photoShowPager;
    protected TextView photoShowTvNum;

    public CustomPopupForPhotoShow(Activity context, List<String> data) {
        super(context);
        this.context = context;
        this.data = data;
        View popView = LayoutInflater.from(context).inflate(R.layout.popup_photo_show, null);
        photoShowPager = (ViewPager) popView.findViewById(R.id.photoShow_pager);
        photoShowTvNum = (TextView) popView.findViewById(R.id.photoShow_tv_num);
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Black background over the whole screen behind the images.
        setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        setAnimationStyle(R.style.AnimationAlpha);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(CustomPopupForPhotoShow.this.context, 1.0f);
            }
        });
        photoShowPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per string. The list is held by reference, not copied.
                return CustomPopupForPhotoShow.this.data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison matches each page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                XUtils.display(imageView, CustomPopupForPhotoShow.this.data.get(position));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The view has to be added to the container here, because the pager itself only
                // tracks the returned key.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view so that pages scrolled out of range do not pile up inside the
                // pager.
                container.removeView((View) object);
            }
        });
        photoShowPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setNum(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the counter is filled in
        // directly.
        setNum(0);
    }

    private void setNum(int position) {
        // Positions are zero-based, so index 2 in a list of 5 shows "3/5".
        photoShowTvNum.setText((position + 1) + "/" + data.size());
    }
}
