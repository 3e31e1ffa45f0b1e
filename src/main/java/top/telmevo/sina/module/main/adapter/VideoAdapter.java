/*
 * Fills videofragment_item rows from MainVideoResponse entries. convert loads the avatar and the
 * level and position icons, and shows up to five honour badges through loadHonour. It sets the
 * author, school, time, like and comment counts and title, then loads a preview image from
 * imageUrl. Each item fills the same set of views, so apart from the badges nothing is hidden or
 * shown per row.
 */
package top.telmevo.sina.module.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ImageLoad;
import top.telmevo.sina.model.entity.MainVideoResponse;

public class VideoAdapter extends BaseQuickAdapter<MainVideoResponse,BaseViewHolder> {
    public VideoAdapter(List<MainVideoResponse> mData) {
        super(R.layout.videofragment_item ,mData);
    }


    @Override
    protected void convert(BaseViewHolder helper, MainVideoResponse item) {
        ImageView imageHead = helper.getView(R.id.newsItem_image_icon);
        ImageLoad.loadHead(imageHead,item.getHeadImg());

        ImageView starLever = helper.getView(R.id.starLever);
        ImageLoad.loadOtherIcon(starLever,item.getLevelIcon());

        ImageView positionIcon = helper.getView(R.id.positionIcon);
        ImageLoad.loadOtherIcon(positionIcon,item.getPositionIcon());

        ImageView honourIcon1 = helper.getView(R.id.honourIcon1);
        ImageView honourIcon2 = helper.getView(R.id.honourIcon2);
        ImageView honourIcon3 = helper.getView(R.id.honourIcon3);
        ImageView honourIcon4 = helper.getView(R.id.honourIcon4);
        ImageView honourIcon5 = helper.getView(R.id.honourIcon5);
        loadHonour(item,honourIcon1,honourIcon2,honourIcon3,honourIcon4,honourIcon5);

        helper.setText(R.id.newsfragment_item_tv_username,item.getName());
        helper.setText(R.id.school,item.getSchool());
        helper.setText(R.id.newsfragment_item_tv_time,item.getCreateTime());
        // Counts are appended to an empty string so that setText gets a String rather than a
        // number.
        helper.setText(R.id.newsfragment_item_tv_praisenum,item.getLikeCount()+"");
        helper.setText(R.id.newsfragment_item_tv_readnum,item.getCommentCount()+"");
        helper.setText(R.id.videoItem_tv_title,item.getTitle());

        ImageView videoPre = helper.getView(R.id.videoItem_image);
        ImageLoad.loadBigImage(videoPre,item.getImageUrl());


    }

    /**
     * Shows one badge per entry of the honour list, in order, up to five. All five start INVISIBLE
     * so a recycled row drops the previous item's badges while keeping each slot's width. Only
     * indexes 0 to 4 have a case, so for seven entries the last two are passed over. For two
     * entries, badges one and two appear and three to five stay invisible. A null list leaves all
     * five hidden.
     */
    private void loadHonour(MainVideoResponse item, ImageView honourIcon1, ImageView honourIcon2, ImageView honourIcon3, ImageView honourIcon4, ImageView honourIcon5) {
        List<String> honourList =    item.getHonourIcon();
        honourIcon1.setVisibility(View.INVISIBLE);
        honourIcon2.setVisibility(View.INVISIBLE);
        honourIcon3.setVisibility(View.INVISIBLE);
        honourIcon4.setVisibility(View.INVISIBLE);
        honourIcon5.setVisibility(View.INVISIBLE);
        if(honourList!=null){
            for (int i = 0; i < honourList.size(); i++) {
                if(i==0){
                    ImageLoad.loadOtherIcon(honourIcon1, honourList.get(i));
                    honourIcon1.setVisibility(View.VISIBLE);
                }
                if(i==1){
                    ImageLoad.loadOtherIcon(honourIcon2, honourList.get(i));
                    honourIcon2.setVisibility(View.VISIBLE);
                }
                if(i==2){
                    ImageLoad.loadOtherIcon(honourIcon3, honourList.get(i));
                    honourIcon3.setVisibility(View.VISIBLE);
                }
                if(i==3){
                    ImageLoad.loadOtherIcon(honourIcon4, honourList.get(i));
                    honourIcon4.setVisibility(View.VISIBLE);
                }
                if(i==4){
                    ImageLoad.loadOtherIcon(honourIcon5, honourList.get(i));
                    honourIcon5.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
