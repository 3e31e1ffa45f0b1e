/*
 * Fills item_main_news rows from MainNewsResponse entries. convert binds a header of avatar, level
 * and position icons, up to five honour badges and text fields. It then picks the body from how
 * many image URLs the item yields: text only, one large image, or a strip of up to three.
 * getImageList supplies that list and setContent shows exactly one body view or none. Rows are
 * recycled, so every optional view is hidden before it may be shown again.
 */
package top.telmevo.sina.module.main.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.ImageLoad;
import top.telmevo.sina.model.entity.MainNewsResponse;

public class MainNewsAdapter extends BaseQuickAdapter<MainNewsResponse, BaseViewHolder> {


    public MainNewsAdapter(@Nullable List<MainNewsResponse> data) {
        super(R.layout.item_main_news, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainNewsResponse item) {

        ImageView image_one = (ImageView) helper.getView(R.id.image_one);
        LinearLayout image_root = (LinearLayout) helper.getView(R.id.image_root);
        TextView tv_content = (TextView) helper.getView(R.id.tv_content);
        // All three body views start GONE so that a recycled row keeps none from its last item.
        // GONE also frees their space, and setContent makes at most one of them visible.
        image_one.setVisibility(View.GONE);
        image_root.setVisibility(View.GONE);
        tv_content.setVisibility(View.GONE);
        ImageView image_1 = (ImageView) helper.getView(R.id.image_1);
        ImageView image_2 = (ImageView) helper.getView(R.id.image_2);
        ImageView image_3 = (ImageView) helper.getView(R.id.image_3);
        ImageView honourIcon1 = (ImageView) helper.getView(R.id.honourIcon1);
        ImageView honourIcon2 = (ImageView) helper.getView(R.id.honourIcon2);
        ImageView honourIcon3 = (ImageView) helper.getView(R.id.honourIcon3);
        ImageView honourIcon4 = (ImageView) helper.getView(R.id.honourIcon4);
        ImageView honourIcon5 = (ImageView) helper.getView(R.id.honourIcon5);
        ImageView imageHead = (ImageView) helper.getView(R.id.newsItem_image_icon);
        ImageLoad.loadHead(imageHead, item.getHeadImg()); // 头像加载

        ImageView starLever = helper.getView(R.id.starLever);
        ImageLoad.loadOtherIcon(starLever, item.getLevelIcon());

        ImageView positionIcon = helper.getView(R.id.positionIcon);
        ImageLoad.loadOtherIcon(positionIcon, item.getPositionIcon());

        loadHonour(item, honourIcon1, honourIcon2, honourIcon3, honourIcon4, honourIcon5);  // 荣誉加载

        helper.setText(R.id.newsfragment_item_tv_username, item.getName());
        helper.setText(R.id.school, item.getSchool());
        helper.setText(R.id.newsfragment_item_tv_time, item.getCreateTime());
        // Appending an empty string makes the count a String, so the CharSequence overload of
        // setText is chosen.
        helper.setText(R.id.newsfragment_item_tv_praisenum,item.getLikeCount()+"");
        helper.setText(R.id.newsfragment_item_tv_readnum,item.getCommentCount()+"");
        helper.setText(R.id.main_adapte_tv_handLine,item.getTitle());




        List<String> imageList = getImageList(item);
        setContent(item, image_one, image_root, tv_content, image_1, image_2, image_3,imageList);
    }

    /**
     * Shows one badge per list entry in order, at most five; entries past the fifth are ignored. A
     * null list shows none.
     */
    private void loadHonour(MainNewsResponse item, ImageView honourIcon1, ImageView honourIcon2, ImageView honourIcon3, ImageView honourIcon4, ImageView honourIcon5) {
        List<String> honourList = item.getHonourIcon();
        // These are reset to INVISIBLE rather than GONE, so unused badge slots keep their width.
        // Without the reset, a recycled row would still show an earlier item's badges.
        honourIcon1.setVisibility(View.INVISIBLE);
        honourIcon2.setVisibility(View.INVISIBLE);
        honourIcon3.setVisibility(View.INVISIBLE);
        honourIcon4.setVisibility(View.INVISIBLE);
        honourIcon5.setVisibility(View.INVISIBLE);
        if (honourList != null) {
            // For three entries, badges one to three are loaded and shown, and badges four and
            // five stay invisible.
            for (int i = 0; i < honourList.size(); i++) {
                if (i == 0) {
                    ImageLoad.loadOtherIcon(honourIcon1, honourList.get(i));
                    honourIcon1.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    ImageLoad.loadOtherIcon(honourIcon2, honourList.get(i));
                    honourIcon2.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    ImageLoad.loadOtherIcon(honourIcon3, honourList.get(i));
                    honourIcon3.setVisibility(View.VISIBLE);
                }
                if (i == 3) {
                    ImageLoad.loadOtherIcon(honourIcon4, honourList.get(i));
                    honourIcon4.setVisibility(View.VISIBLE);
                }
                if (i == 4) {
                    ImageLoad.loadOtherIcon(honourIcon5, honourList.get(i));
                    honourIcon5.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * When contentType is 1, HtmlUtil extracts the URLs from the content HTML. For any other
     * value, the item's imgs list is used as is. A null result is handled by setContent like an
     * empty list.
     */
    private List<String> getImageList(MainNewsResponse item) {
        List<String> imageList ;
        if (item.getContentType() != 1) {
            imageList = item.getImgs();
        } else {
            imageList = HtmlUtil.getImageList(item.getContent());
        }
        return imageList;
    }

    /**
     * Chooses the body by image count: none shows the content as text, one loads image_one, and
     * two or more show the image_root strip. For example, four URLs fill image_1 to image_3 and
     * skip the fourth. Two URLs fill image_1 and image_2 and leave image_3 invisible but still
     * taking its share of the strip.
     */
    private void setContent(MainNewsResponse item, ImageView image_one, LinearLayout image_root, TextView tv_content, ImageView image_1, ImageView image_2, ImageView image_3, List<String> imageList) {
        if (imageList == null || imageList.size() == 0) {
            //没有图片
            if (item.getContent() != null) {
                // Html.fromHtml turns the markup into styled text instead of showing raw tags.
                tv_content.setText(Html.fromHtml(item.getContent()));
                tv_content.setVisibility(View.VISIBLE);
            }

        } else if (imageList.size() == 1) {
            //一张图片
            ImageLoad.loadBigImage(image_one, imageList.get(0));
            image_one.setVisibility(View.VISIBLE);

        } else {
            image_root.setVisibility(View.VISIBLE);
            //到这里至少有两张图片，最多显示三张
            image_1.setVisibility(View.INVISIBLE);
            image_2.setVisibility(View.INVISIBLE);
            image_3.setVisibility(View.INVISIBLE);
            for (int i = 0; i < imageList.size(); i++) {
                if (i == 0) {
                    ImageLoad.loadBigImage(image_1, imageList.get(i));
                    image_1.setVisibility(View.VISIBLE);
                }
                if (i == 1) {
                    ImageLoad.loadBigImage(image_2, imageList.get(i));
                    image_2.setVisibility(View.VISIBLE);
                }
                if (i == 2) {
                    ImageLoad.loadBigImage(image_3, imageList.get(i));
                    image_3.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
