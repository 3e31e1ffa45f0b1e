/*
 * Feeds a sectioned list of VideoClassSelection entries to the library's BaseSectionQuickAdapter,
 * which calls convertHead for header entries and convert for ordinary ones. convert colours each
 * title by its parent id and checked state. Clicks on the whole row are forwarded to a listener
 * set through setOnItemClickListener.
 */
package top.telmevo.sina.Adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.EntityClass.VideoClassSelection;
import top.telmevo.sina.R;

/**
 * 视频课堂一级分类adapter
 */
public class Adapter_Video_Class extends BaseSectionQuickAdapter<VideoClassSelection, BaseViewHolder> {


    /**
     * Optional: while it is unset, row clicks do nothing.
     */
    private top.telmevo.sina.Base.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(top.telmevo.sina.Base.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Adapter_Video_Class(int layoutResId, int sectionHeadResId, List<VideoClassSelection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, VideoClassSelection item) {
        // A header row shows only the section entry's header text.
        helper.setText(R.id.tv_head, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, VideoClassSelection item) {
        TextView textView = helper.getView(R.id.tv_title_class);
        textView.setText(item.t.getTitle());
        // Items with parent id 0 show checked or unchecked in red. Any other item gets the blue
        // outline with black text.
        if (item.t.getParentID()==0) {
            if (item.isChecked()) {
                textView.setBackgroundResource(R.drawable.bg_red_5);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(R.drawable.box_red_5);
                textView.setTextColor(Color.BLACK);
            }
        }
        else {
            textView.setBackgroundResource(R.drawable.box_blue_5);
            textView.setTextColor(Color.BLACK);
        }
        // A new click listener is attached on every bind. It reads getAdapterPosition() at click
        // time, so it reports the row's current position, which counts header entries too because
        // headers sit in the same data list.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, helper.getAdapterPosition());
                }
            }
        });
    }


}
