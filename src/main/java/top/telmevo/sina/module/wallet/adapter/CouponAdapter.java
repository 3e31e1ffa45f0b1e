/*
 * Binds coupons into list rows showing the validity period, the description and a status. The
 * status is used, expired, or usable; a usable row shows a use button only while isCanUse is set,
 * and a tap on it is passed to the registered CallBack.
 */
package top.telmevo.sina.module.wallet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;
import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DateUtil;
import top.telmevo.sina.model.entity.CouponResponse;

public class CouponAdapter extends BaseQuickAdapter<CouponResponse, BaseViewHolder> {
    //是否能点击使用
    private boolean isCanUse = true;
    private CallBack callBack;

    /**
     * Applies to rows bound after the call; rows already on screen keep their button state until
     * rebound.
     */
    public void setCanUse(boolean canUse) {
        isCanUse = canUse;
    }


    public CouponAdapter(List<CouponResponse> mData) {
        super(R.layout.item_coupon, mData);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CouponResponse item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_use = helper.getView(R.id.tv_use);
        final ImageView image_status = helper.getView(R.id.image_status);
        // Shown as start and end joined by a dash.
        tv_time.setText(item.getStartTime() + "-" + item.getEndTime());
        tv_title.setText(item.getDetail());
        //判断是否已使用或过期
        if (item.getStatus() == 1) {
            image_status.setVisibility(View.VISIBLE);
            image_status.setImageResource(R.mipmap.ic_discount_used);
            tv_use.setVisibility(View.GONE);
        } else if ((new Date()).getTime() > DateUtil.strToDate(item.getEndTime()).getTime()) {
            image_status.setVisibility(View.VISIBLE);
            image_status.setImageResource(R.mipmap.ic_discount_out_time);
            tv_use.setVisibility(View.GONE);
        } else {
            image_status.setVisibility(View.GONE);
            if (isCanUse) {
                tv_use.setVisibility(View.VISIBLE);
            }else
            {
                tv_use.setVisibility(View.GONE);
            }
        }


        // Set on every bind, even when the button is hidden, so a recycled row always reports its
        // current item.
        tv_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered the tap does nothing.
                if (callBack!=null)
                {
                    callBack.use(item);
                }
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void use(CouponResponse couponResponse);
    }
}
