/*
 * BaseQuickAdapter inflates item_vote_popub for each VoteResponse and calls convert to bind it:
 * Glide loads the head image, and the student's name is set as the row text.
 */
package top.telmevo.sina.Adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.EntityClass.VoteResponse;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;

public class VotePopubAdapter extends BaseQuickAdapter<VoteResponse,BaseViewHolder>{
    public VotePopubAdapter(@Nullable List<VoteResponse> data) {
        super(R.layout.item_vote_popub, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoteResponse item) {

        ImageView imageView = helper.getView(R.id.image_view);
        // Loads through the application context, so requests are not tied to any Activity's
        // lifecycle. The user drawable is shown while loading and on failure.
        Glide.with(InirApp.getApplication())
                .load(item.getHeadImg())
                .dontAnimate()
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(imageView);

        helper.setText(R.id.text_name,item.getStudentName());

    }
}
