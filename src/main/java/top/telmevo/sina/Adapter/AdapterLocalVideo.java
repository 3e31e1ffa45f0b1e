/*
 * Binds each LocalVideoResponse into an item_local_video row. It shows a Glide thumbnail loaded
 * from the video path, the size formatted by FileSizeUtil with "MB" appended, and the duration
 * formatted by DateUtil.getmmss.
 */
package top.telmevo.sina.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DateUtil;
import top.telmevo.sina.ToolsClass.FileSizeUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.model.entity.LocalVideoResponse;

public class AdapterLocalVideo extends BaseQuickAdapter<LocalVideoResponse,BaseViewHolder> {
    public AdapterLocalVideo(@Nullable List<LocalVideoResponse> data) {
        super(R.layout.item_local_video, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalVideoResponse item) {
        // Glide is given the application rather than the row's context, so the load follows the
        // application's lifecycle rather than a screen's.
        Glide.with(InirApp.getApplication()).load(item.getPath()).into((ImageView) helper.getView(R.id.img_video));
        helper.setText(R.id.tv_size, FileSizeUtil.FormetFileSize(item.getSize(), 3) + "MB");
        helper.setText(R.id.tv_time, DateUtil.getmmss(item.getDuration()));
    }
}
