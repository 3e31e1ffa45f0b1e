/*
 * Binds red packet rows. Status 1 or 3 shows a closed packet whose text offers giving it to
 * someone else through the CallBack. Any other status shows an open packet already stored in the
 * wallet, with no action.
 */
package top.telmevo.sina.module.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.model.entity.RedPacketResponse;

public class RedPacketAdapter extends BaseQuickAdapter<RedPacketResponse, BaseViewHolder> {
    private CallBack callBack;


    public RedPacketAdapter(List<RedPacketResponse> mData) {
        super(R.layout.item_red_packet, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RedPacketResponse item) {
        ImageView imageView = helper.getView(R.id.image_view);
        TextView textView = helper.getView(R.id.text_view);
        // Only statuses 1 and 3 can be given away; every other value is treated as already stored.
        if (item.getStatus() == 1 || item.getStatus() == 3) {
            showPacket(imageView, textView, R.mipmap.ic_red_packet_close, "转赠他人");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback registered the tap does nothing.
                    if (callBack != null) {
                        callBack.giveOther(item);
                    }
                }
            });
        } else {
            showPacket(imageView, textView, R.mipmap.ic_red_packet_open, "已经存入微米钱包");
            // recycled holders may still carry the listener of an earlier item
            textView.setOnClickListener(null);
        }


    }

    /**
     * Sets both the icon and the label, so every bind overwrites what a recycled row showed
     * before.
     */
    private void showPacket(ImageView imageView, TextView textView, int resId, String content) {
        imageView.setImageResource(resId);
        textView.setText(content);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void giveOther(RedPacketResponse redPacketResponse);
    }
}
