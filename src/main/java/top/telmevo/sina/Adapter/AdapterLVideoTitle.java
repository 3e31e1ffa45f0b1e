/*
 * Binds each VideoTitle into an item_video_title row, showing its title and picking one of three
 * start icons from its start path.
 */
package top.telmevo.sina.Adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.EntityClass.VideoTitle;
import top.telmevo.sina.R;

public class AdapterLVideoTitle extends BaseQuickAdapter<VideoTitle,BaseViewHolder> {

    public AdapterLVideoTitle(@Nullable List<VideoTitle> data) {
        super(R.layout.item_video_title, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoTitle item) {
        helper.setText(R.id.content,item.getTitle());
        // The checks run in order, so a path containing both digits, such as "12", gets
        // sight_start1, and one containing neither gets sight_start3.
        if (item.getStartPath().contains("1")){
            helper.setImageResource(R.id.img_pre,R.drawable.sight_start1);
        } else if (item.getStartPath().contains("2")) {
            helper.setImageResource(R.id.img_pre,R.drawable.sight_start2);
        } else {
            helper.setImageResource(R.id.img_pre,R.drawable.sight_start3);
        }
    }
}
