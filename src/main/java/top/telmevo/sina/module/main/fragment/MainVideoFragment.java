/*
 * Shows video categories as tabs over a pager of child fragments. On first start, or on a retry
 * after a failure, it fetches the category list over HTTP. It keeps the full list for the category
 * screen and keeps only top-level entries (parent ID 0) as tabs, building one child fragment per
 * tab up front. mTabs and fragmentList stay index-aligned, and both the adapter and the event
 * handler look tabs up by that index. A multi-state view switches between loading, error and
 * content, and events posted on the default EventBus can move the pager to a tab by its category
 * ID.
 */
package top.telmevo.sina.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.kennyc.view.MultiStateView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.telmevo.sina.EntityClass.ClassVideo;
import top.telmevo.sina.EntityClass.event.VideoEvent;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.VideoClassActivity;
import top.telmevo.sina.config.ApiException;

public class MainVideoFragment extends Fragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mImgGuide;
    private View rootView;
    /**
     * Index i here is pager page i and fragmentList entry i, so the two lists must be rebuilt
     * together.
     */
    private List<ClassVideo.DataBean> mTabs = new ArrayList<>(); // 视频分类选项 ,ViewPager需要参考此
    /**
     * Replaced wholesale by the response list on success, so it holds child categories as well as
     * the entries copied into mTabs.
     */
    private List<ClassVideo.DataBean> mTotalTabs = new ArrayList<>(); // 视频总共分类选项，跳转下一页需要参考此
    private List<Fragment> fragmentList = new ArrayList<>();
    private MainActivity mActivity;
    private ViewPagerAdapter mViewPagerAdapter;
    private View mError;
    private View mEmpty;
    private MultiStateView mStateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast makes MainActivity the only valid host; any other context throws
        // ClassCastException here.
        this.mActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.videofragment_layout, null, false);
        initView(rootView);
        initListener();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; EventBus throws if the same subscriber
        // registers twice, so this belongs in a callback that runs once per instance.
        EventBus.getDefault().register(this);    // 注册事件总线
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChange(VideoEvent event) {
        // Linear scan for the first top-level tab whose ID matches; if none matches, the pager
        // does not move. Example: tabs with IDs [1, 2, 7] and praentId 7 select page 2.
        for (int i = 0; i < mTabs.size(); i++) {
            if (event.praentId == mTabs.get(i).getID()) {
                mViewPager.setCurrentItem(i, event.isSmooth);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetch only while no tabs are loaded, so returning to this fragment after a successful
        // load does not request again.
        if (mTabs.size() <= 0)
            getVideoClass();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initListener() {
        mImgGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), VideoClassActivity.class);
                // The full list, child categories included, is sent so the next screen can show
                // every category; the extra takes an ArrayList, hence the cast.
                intent.putParcelableArrayListExtra("videoclass", (ArrayList<? extends Parcelable>) mTotalTabs);
                // Passes the ID of the selected top-level tab, read through the mTabs index that
                // matches the tab position.
                intent.putExtra("parentId", mTabs.get(mTabLayout.getSelectedTabPosition()).getID());
                startActivity(intent);
            }
        });

        // stateView error点击重试事件监听
        mError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading is shown first, and the request is sent only while no tabs are loaded.
                mStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
                if (mTabs.size() <= 0)
                    getVideoClass();
            }
        });

    }

    public static MainVideoFragment newInstance() {
        Bundle args = new Bundle();
        MainVideoFragment fragment = new MainVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initAdapter() {
        // Cleared so a rebuild does not append a second set of pages after the previous ones.
        fragmentList.clear();
        for (int i = 0, length = mTabs.size(); i < length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTabs.get(i).getTitle()));
            // The first tab's child gets true and ID 0, every other tab gets false and its own
            // category ID; the third argument is false for all pages.
            if (i == 0) {
                fragmentList.add(MainVideoChildFragment.newInstance(true, 0, false));
            } else {
                fragmentList.add(MainVideoChildFragment.newInstance(false, mTabs.get(i).getID(), false));
            }
        }
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // setupWithViewPager repopulates the tab strip from the adapter's page titles, so the tabs
        // shown come from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void initView(View rootView) {
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_video);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_video);
        mImgGuide = (ImageView) rootView.findViewById(R.id.img_video_guide);
        mStateView = (MultiStateView) rootView.findViewById(R.id.multiStateView);
        // Error and empty layouts come from the state view itself, and the retry listener is
        // attached to this error layout.
        mError = mStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        mEmpty = mStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
    }

    public void getVideoClass() {
        // The request is asynchronous; tabs, pages and the content state are built only in the
        // callback.
        OkHttpUtils.get().url(MyURL.VideoClassList).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                ExceptionPushUtil.getInstance().sendErrorLog(e, "VideoClassList 接口");
            }

            @Override
            public void onResponse(String response, int id) {
                ClassVideo classVideo = JSON.parseObject(response, ClassVideo.class);
                if (classVideo.isStatus()) {
                    // Keep the whole response list for the category screen, then refill mTabs from
                    // scratch with only entries whose parent ID is 0. Example: [A id 1 parent 0, B
                    // id 5 parent 1, C id 2 parent 0] gives tabs A and C, with pages created for
                    // IDs 0 and 2.
                    mTotalTabs = classVideo.getData();
                    mTabs.clear();
                    for (int i = 0; i < mTotalTabs.size(); i++) {
                        if (mTotalTabs.get(i).getParentID() == 0) {
                            mTabs.add(classVideo.getData().get(i));
                        }
                    }
                    initAdapter();
                    mStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                } else {
                    // A false status flag shows the error view, whose click retries the request.
                    mStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                }

                // Separate from the state switch: a false status read by JsonUtil is also
                // reported, with the server message wrapped in an ApiException.
                if (!JsonUtil.getStatus(response)) {
                    ApiException e = new ApiException(JsonUtil.getMessage(response));
                    ExceptionPushUtil.getInstance().sendErrorLog(e, "VideoClassList 接口");
                }
            }
        });
    }

    /**
     * Serves the prebuilt child fragments in mTabs order and reads the outer lists directly, so
     * they must not change without notifying the adapter.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside mTabs; for any position below getCount it equals
            // the position, e.g. position 2 of 4 tabs gives 2.
            return mTabs.get(position % mTabs.size()).getTitle();
        }


        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initAdapter for that index rather than creating a new
            // fragment.
            return fragmentList.get(position);
        }
    }
}
