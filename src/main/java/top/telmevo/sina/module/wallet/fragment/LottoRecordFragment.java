/*
 * Fills a paged list of lottery records through the hooks of BaseRecyclerViewFragment. initModel
 * creates the WalletModel, initAdapter wires a LottoAdapter to the base class's mData list, and
 * getList asks the model for one page and reports through the base class's iServiceCallBack. The
 * first load happens lazily, by triggering a refresh.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.model.entity.ImmediateRedPacketResponse;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.adapter.LottoAdapter;

/**
 * 抽奖记录（type 0 全部，1 仅自己）
 */
public class LottoRecordFragment extends BaseRecyclerViewFragment<ImmediateRedPacketResponse.User> {
    private WalletModel walletModel;

    @Override
    public void lazyLoad() {
        autoRefresh();
    }

    @Override
    public void initModel() {
        walletModel = new WalletModel();
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LottoAdapter adapter = new LottoAdapter(mData);
        adapter.setBlack(true);
        mAdapter = adapter;
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getList(int page) {
        // The type comes from the arguments bundle, so the fragment must be created through
        // newInstance with an int "type". A bundle without that key reads as 0.
        walletModel.getLotterList(page, getArguments().getInt("type"), iServiceCallBack);
    }

    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new LottoRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
