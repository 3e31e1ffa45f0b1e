/*
 * Shows a list of videos, either at the top level with a titled banner header or as the children
 * of a parent category. The arguments set in newInstance drive its behaviour. parentId 0 means top
 * level with a banner, and isAlone decides whether loading starts from load or from lazyLoad.
 * Tapping a video opens VideoContentActivity for a result. As in the news feed, the returned like
 * and comment deltas are applied to the row that was opened. Banner taps either open a video, open
 * a second-level category screen, or post a VideoEvent on EventBus, depending on the item's type
 * and isEnd.
 */
package top.telmevo.sina.module.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.stx.xhb.xbanner.XBanner;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.event.VideoEvent;
import top.telmevo.sina.R;
import top.telmevo.sina.UI.SecondLevelVideoClassActivity;
import top.telmevo.sina.UI.VideoContentActivity;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.MainVideoResponse;
import top.telmevo.sina.model.entity.VideoBannerResponse;
import top.telmevo.sina.model.remote.MainModel;
import top.telmevo.sina.module.main.adapter.VideoAdapter;

/**
 * 主页视频子fragment
 */
public class MainVideoChildFragment extends BaseRecyclerViewFragment<MainVideoResponse> {

    private MainModel mainModel;
    /**
     * Only set when parentId is 0. For child categories it stays null and no banner code runs.
     */
    private XBanner banner; // 轮播图
    /**
     * Starts empty, not null, so the size check in the banner click handler works before any
     * banner data has arrived.
     */
    private List<VideoBannerResponse> bannerList = new ArrayList<>();
    /**
     * Together with headerLayoutCount, set on each list tap and read when the result comes back.
     */
    private int currentClickNewsPosition = 0;
    private int headerLayoutCount;

    @Override
    public void lazyLoad() {
        // Fragments that are not alone refresh here, when the lazy-load hook fires. Alone
        // fragments refresh from load() instead.
        if (!getArguments().getBoolean("isAlone", false)) {
            autoRefresh();
        }
    }

    @Override
    public void load() {
        // Only one of the two hooks starts a refresh for a given fragment. Non-alone fragments
        // fall back to the inherited load().
        if (!getArguments().getBoolean("isAlone", false)) {
            super.load();
        } else {
            autoRefresh();
        }
    }

    @Override
    public void initModel() {
        mainModel = new MainModel();
    }

    /**
     * 加载广告
     */
    private void loadBanner() {
        mainModel.getVideoBannerList(new IServiceCallBack<List<VideoBannerResponse>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<VideoBannerResponse> videoBannerResponses) {
                // 初始化轮播图
                initBanner(videoBannerResponses);
            }

            @Override
            public void onFail(Throwable e) {
                // On failure only a toast with the error message appears. The banner keeps
                // whatever it showed before.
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
    private void initBanner(List<VideoBannerResponse> videoBannerResponses) {
        bannerList = videoBannerResponses;
        // Titles are collected in the same order as the list, so title i belongs to banner image
        // i.
        List<String> titles = new ArrayList<>();
        for (VideoBannerResponse videoBannerResponse : bannerList) {
            titles.add(videoBannerResponse.getTitle());
        }
        banner.setData(videoBannerResponses, titles);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                VideoBannerResponse response = (VideoBannerResponse) model;
                Glide.with(getContext())
                        .load(response.getImageUrl())
                        .into((ImageView) view);
            }
        });
        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                // Guards against taps while no banner data has loaded yet.
                if (bannerList.size() > 0) {
                    // Type 0 is a single video. Its id is sent as a string, and StudentID is the
                    // logged-in user id, or "" if none is set.
                    if (bannerList.get(position).getType() == 0) {
                        Intent videocontent = new Intent();
                        videocontent.setClass(getContext(), VideoContentActivity.class);
                        videocontent.putExtra("videoID", bannerList.get(position).getID() + "");
                        if (TextUtils.isEmpty(Constant.UserID)) {
                            videocontent.putExtra("StudentID", "");

                        } else {
                            videocontent.putExtra("StudentID", Constant.UserID + "");

                        }
                        startActivity(videocontent);
                    } else {
                        // For other types, isEnd 1 opens SecondLevelVideoClassActivity with the
                        // item's id and title. Any other isEnd value only posts a VideoEvent
                        // carrying the id and true, leaving the reaction to EventBus subscribers.
                        if (bannerList.get(position).getIsEnd() == 1) {  // 二级
                            Intent intent = new Intent(getContext(), SecondLevelVideoClassActivity.class);
                            intent.putExtra("parentId", bannerList.get(position).getID());
                            intent.putExtra("title", bannerList.get(position).getTitle());
                            startActivity(intent);
                        } else { // 一级
                            EventBus.getDefault().post(new VideoEvent(bannerList.get(position).getID(), true));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //添加分割线
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .color(ContextCompat.getColor(getContext(), R.color.listbg))
                .sizeResId(R.dimen.dp_10)
                .build());

        mAdapter = new VideoAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        // The banner header depends on parentId. Only the top-level list (parentId 0) gets a
        // header and loads its banner here. Later, getList reloads it on page 1.
        long parentId = getArguments().getLong("parentId", 0);
        if (parentId == 0) {
            View mHead = LayoutInflater.from(getContext()).inflate(R.layout.item_banner, null);
            banner = (XBanner) mHead.findViewById(R.id.banner);
            mAdapter.addHeaderView(mHead);
            // 加载广告
            loadBanner();
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter at tap time, so the offset is 1 with the banner header and
                // 0 without it.
                headerLayoutCount = adapter.getHeaderLayoutCount();
                currentClickNewsPosition = position;

                Intent videocontent = new Intent();
                videocontent.setClass(getContext(), VideoContentActivity.class);
                // The video and student ids come from the tapped item, unlike the banner path,
                // which builds them from the banner id and Constant.UserID.
                videocontent.putExtra("videoID", mData.get(position).getVideoID());
                videocontent.putExtra("StudentID", mData.get(position).getStudentID());
                startActivityForResult(videocontent, 1001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same update as in the news feed. Missing extras count as 0. Example: comments 4 with
        // comment 2 become 6. With a header at row 0, adapter item 1 is redrawn.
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
        long parentId = getArguments().getLong("parentId", 0);
        // parentId 0 asks for the top-level list, and any other value asks for the children of
        // that category.
        mainModel.getVideoList(page, parentId, iServiceCallBack);
        // The banner is refetched only on a first-page load of the top-level list, since other
        // lists have no banner view.
        if (page == 1 && parentId == 0) {
            loadBanner();
        }
    }

    /**
     * Stores the three flags in the arguments bundle, where lazyLoad, load, initAdapter and
     * getList read them back.
     */
    public static MainVideoChildFragment newInstance(boolean isHaveBanner, long parentId, boolean isAlone) {

        Bundle args = new Bundle();
        args.putBoolean("isHaveBanner", isHaveBanner);
        args.putBoolean("isAlone", isAlone);
        args.putLong("parentId", parentId);
        MainVideoChildFragment fragment = new MainVideoChildFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
