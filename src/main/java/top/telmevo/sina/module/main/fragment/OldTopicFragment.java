/*
 * Shows a vertical list of topic entries, separated by gaps, on top of the shared base list
 * fragment. Its lazyLoad hook does nothing, so loading starts from the base's load hook instead.
 * Each fetch asks MainModel for the banner list whatever page is requested, and any row opens the
 * topic detail screen.
 */
package top.telmevo.sina.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.R;
import top.telmevo.sina.model.entity.NearActivityResponse;
import top.telmevo.sina.model.remote.MainModel;
import top.telmevo.sina.module.main.activity.TopicDetailActivity;
import top.telmevo.sina.module.main.adapter.OldPkAdapter;

public class OldTopicFragment extends BaseRecyclerViewFragment<NearActivityResponse> {

    private MainModel mainModel;

    /**
     * Left empty so nothing loads on the lazy-load path; load below starts the refresh instead.
     */
    @Override
    public void lazyLoad() {

    }


    @Override
    public void load() {
        autoRefresh();
    }

    @Override
    public void initModel() {
        mainModel =new MainModel();
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Rows are separated by a gap of R.dimen.dp_10 painted in the listbg color.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).color(
                ContextCompat.getColor(getContext(), R.color.listbg))
                .sizeResId(R.dimen.dp_10).build());
        mAdapter = new OldPkAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No extras are passed, so every row opens the same detail screen whatever its
                // position.
                startActivity(new Intent(getContext(), TopicDetailActivity.class));
            }
        });
    }

    @Override
    public void getList(int page) {
        // The page argument is not used; the first call and every later one request the same
        // banner list.
        mainModel.getBannerList(iServiceCallBack);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }


    private void initListener() {

    }

    public static OldTopicFragment newInstance() {
        Bundle args = new Bundle();
        OldTopicFragment fragment = new OldTopicFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
