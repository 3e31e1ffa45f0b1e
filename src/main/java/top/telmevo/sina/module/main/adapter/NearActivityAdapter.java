/*
 * Fills schoolfragment_item rows with each NearActivityResponse's title and an image loaded from
 * its imageUrl.
 */
package top.telmevo.sina.module.main.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.model.entity.NearActivityResponse;

public class NearActivityAdapter extends BaseQuickAdapter<NearActivityResponse, BaseViewHolder> {

    public NearActivityAdapter(@Nullable List<NearActivityResponse> data) {
        super(R.layout.schoolfragment_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearActivityResponse item) {
        helper.setText(R.id.sAct_tv_handline, item.getTitle());
        ImageView imageView = helper.getView(R.id.sAct_image_phone);
        // Glide is bound to the application context from InirApp, so the load follows the app's
        // lifetime rather than being paused or cleared with the hosting screen.
        Glide.with(InirApp.getApplication()).load(item.getImageUrl()).into(imageView);

    }
}
