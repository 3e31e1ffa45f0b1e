/*
 * Shows the user's red packets in a three-column paged grid whose loading and paging come from
 * BaseRecyclerViewFragment. The list is refreshed on load and again on every resume. Tapping a
 * packet either opens its detail screen or first shows RedPacketDialog, depending on its status.
 * The adapter's giveOther callback opens GiveRedPacketActivity for an item.
 */
package top.telmevo.sina.module.wallet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import top.telmevo.sina.Base.fragment.BaseRecyclerViewFragment;
import top.telmevo.sina.model.entity.RedPacketResponse;
import top.telmevo.sina.model.remote.WalletModel;
import top.telmevo.sina.module.wallet.activity.GiveRedPacketActivity;
import top.telmevo.sina.module.wallet.activity.RedPacketDetailActivity;
import top.telmevo.sina.module.wallet.adapter.RedPacketAdapter;
import top.telmevo.sina.module.wallet.dialog.RedPacketDialog;

public class RedPacketFragment extends BaseRecyclerViewFragment<RedPacketResponse> {
    private WalletModel walletModel;
    /**
     * Holds only the most recently opened dialog; each qualifying tap replaces it.
     */
    private RedPacketDialog redPacketDialog;
    @Override
    public void lazyLoad() {

    }

    @Override
    public void load() {
        autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes the grid pick up changes made in the detail or give
        // screens after returning from them.
        autoRefresh();
    }

    @Override
    public void initModel() {
        walletModel = new WalletModel();
    }

    @Override
    public void initAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new RedPacketAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Packets with status 1 or 3 are opened through the dialog first
                if (mData.get(position).getStatus() != 1 && mData.get(position).getStatus() != 3) {
                    // Every other status skips the dialog and passes the tapped item under the
                    // "redPacket" extra.
                    Intent intent = new Intent(getContext(), RedPacketDetailActivity.class);
                    intent.putExtra("redPacket", mData.get(position));
                    startActivity(intent);
                } else {
                    redPacketDialog = new RedPacketDialog(getContext(), mData.get(position));
                    redPacketDialog.show();
                    redPacketDialog.setCallBack(new RedPacketDialog.CallBack() {
                        @Override
                        public void close() {

                        }

                        @Override
                        public void open(RedPacketResponse redPacketResponse) {
                            Intent intent = new Intent(getContext(), RedPacketDetailActivity.class);
                            intent.putExtra("redPacket", redPacketResponse);
                            startActivity(intent);
                        }
                    });
                }

            }
        });

        ((RedPacketAdapter) mAdapter).setCallBack(new RedPacketAdapter.CallBack() {
            @Override
            public void giveOther(RedPacketResponse item) {
                Intent intent = new Intent(getContext(), GiveRedPacketActivity.class);
                // Only the packet's ID travels to the give screen, under "red_packet_id".
                intent.putExtra("red_packet_id", item.getID());
                startActivity(intent);
            }
        });
    }

    @Override
    public void getList(int page) {
        // The page number comes from the base class. Results go back through its inherited
        // iServiceCallBack, which fills mData.
        walletModel.getRedPacketList(page, iServiceCallBack);
    }

    public static RedPacketFragment newInstance(Bundle bundle){
        RedPacketFragment fragment = new RedPacketFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
