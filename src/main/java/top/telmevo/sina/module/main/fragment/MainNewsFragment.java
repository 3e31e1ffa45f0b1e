/*
 * Shows the home news feed under a header that holds an ad banner, a category entry, a topic card
 * and a link to past topics. getList loads one page of news through the inherited callback, and on
 * page 1 it also reloads the banner. Tapping a news item opens NewsContentActivity for a result
 * and remembers which row was opened. When the result comes back with RESULT_OK, the like and
 * comment deltas are added to that row, which is then redrawn. The banner auto-plays between
 * onResume and onStop. Banner taps require login and open the item's click URL in WebActivity.
 */
package top.telmevo.sina.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.UI.WebActivity;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.MainNewsResponse;
import top.telmevo.sina.model.entity.NearActivityResponse;
import top.telmevo.sina.model.remote.MainModel;
import top.telmevo.sina.module.main.activity.NewsCategoryActivity;
import top.telmevo.sina.module.main.activity.PreviousTopicActivity;
import top.telmevo.sina.module.main.activity.TopicDetailActivity;
import top.telmevo.sina.module.main.adapter.MainNewsAdapter;
import top.telmevo.sina.widget.PkView;

/**
 * 首页新闻
 */
public class MainNewsFragment extends BaseRecyclerViewFragment<MainNewsResponse> implements View.OnClickListener {

    /**
     * These header views are looked up by id in initHeadView from mHead; they are not set by the
     * ButterKnife binding.
     */
    XBanner banner;
    LinearLayout llCategory;
    TextView toWatchOld;
    TextView tvTitle;
    TextView tvContent;
    ImageView leftHuman;
    ImageView leftYes;
    PkView pkView;
    ImageView rightNo;
    ImageView rightHuman;
    FrameLayout flTopic;
    Unbinder unbinder;

    private MainModel mainModel;
    private View mHead;
    /**
     * Holds the last loaded banner list, so a banner tap can look up the click URL by position.
     */
    private List<NearActivityResponse> bannerList;
    /**
     * The row index in mData of the last opened news item. It is kept until the result arrives in
     * onActivityResult.
     */
    private int currentClickNewsPosition = 0;
    /**
     * Captured at click time and added to the data position to get the adapter position, because
     * the header occupies the first adapter slots.
     */
    private int headerLayoutCount; //头部layout的数量

    @Override
    public void lazyLoad() {

    }

    @Override
    public void load() {
        // Nothing loads in lazyLoad; all loading starts here through autoRefresh().
        autoRefresh();
    }

    /**
     * 加载广告
     */
    private void loadBanner() {
        mainModel.getBannerList(new IServiceCallBack<List<NearActivityResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<NearActivityResponse> nearActivityResponses) {
                initBanner(nearActivityResponses);
            }

            @Override
            public void onFail(Throwable e) {
                // A banner failure only shows the error message as a toast. Banners that were
                // already set stay in place.
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 初始化广告
     */
    private void initBanner(List<NearActivityResponse> nearActivityResponses) {
        // The list is saved before the click listener is set, so taps index into the same list the
        // banner shows.
        bannerList = nearActivityResponses;
        // No titles are passed, so the banner shows images only.
        banner.setData(nearActivityResponses, null);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The banner passes each element of the list as model, so the cast to
                // NearActivityResponse matches the data set above.
                NearActivityResponse response = (NearActivityResponse) model;
                Glide.with(getContext())
                        .load(response.getImageUrl())
                        .into((ImageView) view);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Login is checked on every tap. Logged-out users get the login dialog instead of
                // the web page.
                if (Tool.isLogin()) { // 判断登录
                    startActivity(new Intent(getContext(), WebActivity.class)
                            .putExtra("url", bannerList.get(position).getClickUrl()));
                } else {
                    Tool.dialogForLogin(getActivity());
                }
            }
        });
    }

    @Override
    public void initModel() {
        mainModel = new MainModel();
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MainNewsAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        // Inflated with no parent. The header is attached through addHeaderView in initHeadView.
        mHead = LayoutInflater.from(getContext()).inflate(R.layout.item_main_news_head, null);
        // Must run after mAdapter exists, because initHeadView adds the header to it. It also
        // assigns banner, which onResume uses.
        initHeadView();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The header count is read when the tap happens so that onActivityResult can
                // offset the row index.
                headerLayoutCount = mAdapter.getHeaderLayoutCount();
                currentClickNewsPosition = position;
                Intent content = new Intent();
                // isOld is true for any content type other than 1.
                content.putExtra("isOld", mData.get(position).getContentType() != 1);
                // The whole item is serialized with fastjson. The detail screen gets it as a JSON
                // string in "key".
                content.putExtra("key", JSON.toJSONString(mData.get(position)));
                content.setClass(getContext(), NewsContentActivity.class);
                // Request code 1001 starts the detail screen. onActivityResult does not look at
                // the request code.
                startActivityForResult(content, 1001);
            }
        });
    }

    /**
     * 初始化Head View
     */
    private void initHeadView() {
        // The header is added before its children are looked up, but lookup depends only on mHead,
        // so this order is not required.
        mAdapter.addHeaderView(mHead);
        banner = ButterKnife.findById(mHead, R.id.banner);
        llCategory = ButterKnife.findById(mHead, R.id.ll_category);
        toWatchOld = ButterKnife.findById(mHead, R.id.to_watch_old);
        tvTitle = ButterKnife.findById(mHead, R.id.tv_title);
        tvContent = ButterKnife.findById(mHead, R.id.tv_content);
        leftHuman = ButterKnife.findById(mHead, R.id.left_human);
        leftYes = ButterKnife.findById(mHead, R.id.left_yes);
        pkView = ButterKnife.findById(mHead, R.id.pk_view);
        rightNo = ButterKnife.findById(mHead, R.id.right_no);
        rightHuman = ButterKnife.findById(mHead, R.id.right_human);
        flTopic = ButterKnife.findById(mHead, R.id.fl_topic);

        llCategory.setOnClickListener(this);
        toWatchOld.setOnClickListener(this);
        leftHuman.setOnClickListener(this);
        rightHuman.setOnClickListener(this);
        flTopic.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras default to 0, so an absent count leaves that value unchanged. Example:
        // likes 5 with prise 1 become 6. With one header at row 2, adapter item 3 is redrawn.
        if (resultCode == Activity.RESULT_OK) {
            int addPriseCount = data.getIntExtra("prise", 0);
            int addCommentCount = data.getIntExtra("comment", 0);
            mData.get(currentClickNewsPosition)
                    .setLikeCount(mData.get(currentClickNewsPosition).getLikeCount() + addPriseCount);
            mData.get(currentClickNewsPosition)
                    .setCommentCount(mData.get(currentClickNewsPosition).getCommentCount() + addCommentCount);
            mAdapter.notifyItemChanged(headerLayoutCount + currentClickNewsPosition);
        }
    }

    @Override
    public void getList(int page) {
        // Page 1 is treated as a refresh, so the banner is fetched again alongside the first page
        // of news.
        mainModel.getMainNewsList(page, iServiceCallBack);
        if (page == 1) {
            loadBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on banner being set by initHeadView, so initAdapter must have run before the
        // first onResume.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play stops in onStop rather than onPause, so it keeps running while the fragment is
        // only partly hidden.
        banner.stopAutoPlay();
    }

    public static MainNewsFragment newInstance() {

        Bundle args = new Bundle();
        MainNewsFragment fragment = new MainNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The unbinder is kept so onDestroyView can release the binding made here.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Each header entry opens its own screen with no extras. Any id without a case does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_category: //分类
                startActivity(new Intent(getContext(), NewsCategoryActivity.class));
                break;
            case R.id.fl_topic: // 专题
                startActivity(new Intent(getContext(), TopicDetailActivity.class));
                break;
            case R.id.to_watch_old: // 历史专题
                startActivity(new Intent(getContext(), PreviousTopicActivity.class));
                break;
        }
    }
}
