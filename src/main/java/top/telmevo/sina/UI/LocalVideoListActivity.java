/*
 * Lists the videos found on the device in a two-column grid, dropping any whose path contains
 * either of two fixed substrings. Tapping a video checks its size and duration against fixed
 * limits. A video within both limits opens VideoViewActivity with its path. onCreate binds views,
 * loads and filters the list, then builds the adapter and listeners in that order.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.Adapter.AdapterLocalVideo;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.R;
import top.telmevo.sina.model.entity.LocalVideoResponse;
import top.telmevo.sina.model.local.VideoModel;

public class LocalVideoListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private MultiStateView multiStateView;
    private RecyclerView mRecyclerView;
    private ImageView mBack;
    private VideoModel model;
    private List<LocalVideoResponse> videoList = new ArrayList<>();
    /**
     * 100 * 1024 * 1024 = 104,857,600, compared directly with getSize().
     */
    private long MAX_SIZE = 100 * 1024 * 1024;//最大的视频大小
    /**
     * 3 * 60 * 1000 = 180,000, compared directly with getDuration(), which matches three minutes
     * when durations are in milliseconds.
     */
    private long MAX_TIME = 3 * 60 * 1000;//最大的视频时长
    private AdapterLocalVideo adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video_list);
        initView();
        getLocalVideoData();
        initAdapter();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        // Runs after initAdapter because adapter is null until then.
        adapter.setOnItemClickListener(this);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.img_back);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        multiStateView = (MultiStateView) findViewById(R.id.multiStateView);
    }


    private void getLocalVideoData() {
        model = new VideoModel();
        List<LocalVideoResponse> localList = model.getLoadMedia();
        for (LocalVideoResponse videoResponse : localList) {
            // Paths containing either substring are skipped; every other entry is kept in the
            // order VideoModel returns it.
            if (videoResponse.getPath().contains("egoo") || videoResponse.getPath().contains("weixinwenshe")) {
            } else {
                videoList.add(videoResponse);
            }
        }
        // The empty state is shown when nothing survives the filter; multiStateView must already
        // be bound, which is why initView runs before this.
        if (videoList.size() == 0) {
            showViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            showViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    private void initAdapter() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter receives videoList itself, so adapter positions match indices into
        // videoList, which onItemClick relies on.
        adapter = new AdapterLocalVideo(videoList);
        mRecyclerView.setAdapter(adapter);
    }

    private void showViewState(int state) {
        // The null check makes the call a no-op if the state view has not been bound.
        if (multiStateView != null)
            multiStateView.setViewState(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalVideoResponse videoResponse = videoList.get(position);
        // Size is checked before duration, so a clip over both limits shows only the size message.
        if (videoResponse.getSize() > MAX_SIZE) {
            Toast.makeText(this, "视频超出100M,请压缩后上传", Toast.LENGTH_SHORT).show();
        } else if (videoResponse.getDuration() > MAX_TIME) {
            Toast.makeText(this, "视频时长超出3分钟,请裁剪后上传", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, VideoViewActivity.class);
            // The chosen path goes under "key", with isLocal set to true.
            intent.putExtra("key", videoResponse.getPath());
            intent.putExtra("isLocal", true);
            startActivity(intent);
        }

    }
}
