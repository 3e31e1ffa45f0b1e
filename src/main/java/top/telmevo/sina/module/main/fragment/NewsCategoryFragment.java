/*
 * Lists news items in a vertical RecyclerView on top of the shared base list fragment, loading
 * pages through MainModel into the base's callback. Loading starts as a refresh when the base
 * invokes its lazy-load hook. Tapping an item opens the news content screen with that item as
 * JSON.
 */
package top.telmevo.sina.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.model.entity.MainNewsResponse;
import top.telmevo.sina.model.remote.MainModel;
import top.telmevo.sina.module.main.adapter.MainNewsAdapter;

public class NewsCategoryFragment extends BaseRecyclerViewFragment<MainNewsResponse> {
    private MainModel mainModel;

    @Override
    public void lazyLoad() {
        // The first load is a refresh started when the base class calls lazyLoad.
        autoRefresh();
    }

    @Override
    public void initModel() {
        mainModel =new MainModel();
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MainNewsAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent content = new Intent();
                // Content type 1 sends isOld false; any other value, e.g. 0 or 2, sends isOld
                // true.
                content.putExtra("isOld", mData.get(position).getContentType() != 1);
                // The whole item is serialized to a JSON string, so the content screen gets every
                // field without a Parcelable.
                content.putExtra("key", JSON.toJSONString(mData.get(position)));
                content.setClass(getContext(), NewsContentActivity.class);
                // Request code 1001 identifies the result coming back from the content screen.
                startActivityForResult(content, 1001);
            }
        });
    }

    @Override
    public void getList(int page) {
        // The page number from the base is passed straight through, and results go to the base's
        // callback.
        mainModel.getMainNewsList(page,iServiceCallBack);
    }


    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new NewsCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
