/*
 * Adapts a list of NearActivityResponse entries to rows inflated from the item_pk layout, with the
 * list handed to BaseQuickAdapter as its data.
 */
package top.telmevo.sina.module.main.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.model.entity.NearActivityResponse;

public class OldPkAdapter extends BaseQuickAdapter<NearActivityResponse, BaseViewHolder> {
    public OldPkAdapter(@Nullable List<NearActivityResponse> data) {
        super(R.layout.item_pk, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearActivityResponse item) {

    }
}
