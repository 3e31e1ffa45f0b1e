/*
 * Binds lottery winner rows with avatar, the name prefixed by "用户 ", the prize title and a
 * relative time from DateUtil. Text is white by default or black after setBlack(true).
 */
package top.telmevo.sina.module.wallet.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DateUtil;
import top.telmevo.sina.ToolsClass.ImageLoad;
import top.telmevo.sina.model.entity.ImmediateRedPacketResponse;

public class LottoAdapter extends BaseQuickAdapter<ImmediateRedPacketResponse.User, BaseViewHolder> {

    /**
     * False by default, which gives white text.
     */
    private boolean isBlack;

    public void setBlack(boolean black) {
        isBlack = black;
    }

    public LottoAdapter(List<ImmediateRedPacketResponse.User> mData) {
        super(R.layout.item_lotto, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImmediateRedPacketResponse.User item) {
        ImageLoad.loadHead((ImageView) helper.getView(R.id.image_head), item.getImageUrl());
        TextView name = helper.getView(R.id.tv_name);
        TextView lotter = helper.getView(R.id.tv_lotter);
        TextView time = helper.getView(R.id.tv_time);
        // Both branches set all three colours, so a recycled row never keeps the colour of an
        // earlier bind.
        if (!isBlack) {
            name.setTextColor(Color.WHITE);
            lotter.setTextColor(Color.WHITE);
            time.setTextColor(Color.WHITE);
        } else {
            name.setTextColor(Color.BLACK);
            lotter.setTextColor(Color.BLACK);
            time.setTextColor(Color.BLACK);
        }
        helper.setText(R.id.tv_name, "用户 " + item.getName());
        helper.setText(R.id.tv_lotter, item.getPrizeRolltitle());
        // The prize creation time is turned into display text by DateUtil.getCommentTime.
        helper.setText(R.id.tv_time, DateUtil.getCommentTime(item.getPrizeCreatetime()));

    }
}
