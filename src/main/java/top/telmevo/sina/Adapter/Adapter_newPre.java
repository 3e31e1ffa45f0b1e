/*
 * Shows a read-only preview of the same NewsEdit items, with view types 0, 1 and 2 shown as a
 * title, a styled text paragraph and a remote image. Text rows use the same code tables for style,
 * size, alignment and color as the editing adapter. Image rows size their ImageView from the
 * stored image dimensions, so the picture fills the width between 16 dp margins at its own aspect
 * ratio. When those dimensions are missing, a fixed height is used instead.
 */
package top.telmevo.sina.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.DisplayUtils;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.ScreenUtil;

public class Adapter_newPre extends BaseMultiItemQuickAdapter<NewsEdit, BaseViewHolder> {

    /**
     * Used only to resolve color resources.
     */
    private Context mContext;

    /**
     * Sets the layout for each view type; an item type outside 0 to 2 has no branch in convert.
     */
    public Adapter_newPre(Context context, List<NewsEdit> datas) {
        super(datas);
        mContext = context;
        addItemType(0, R.layout.item_new_pre_title);
        addItemType(1, R.layout.item_new_pre_text);
        addItemType(2, R.layout.item_new_pre_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsEdit item) {
        switch (helper.getItemViewType()) {
            case 0:
                TextView title = (TextView) helper.getView(R.id.tv_title_pre);
                title.setText(item.getTitle());
                break;
            case 1:
                TextView content = (TextView) helper.getView(R.id.tv_text_pre);
                setStyle(content, item.isBold(), item.isItalic(), item.isUnderline());
                setSize(content, item.getTypeSize());
                setAlgin(content, item.getTypeAlgin());
                setColor(content, item.getTypeColor());
                content.setText(item.getContent());
                break;
            case 2:
                //缩放
                ImageView imageView = (ImageView) helper.getView(R.id.image_pre);
                // Only the remote URL is shown here. An item without one has its pending Glide
                // request cleared and its drawable removed, so a recycled view does not show a
                // previous row's picture.
                if (!TextUtils.isEmpty(item.getHttpPath())) {
                    // Example: a 1080 px screen at density 3 gives realyWidth 1080 - 48*2 = 984. A
                    // stored 800x600 image then gets a height of 600*984/800 = 738 px.
                    if (item.getImageWidth() > 0 && item.getImageHeight() > 0) {
                        int screenWidth = DisplayUtils.getWidth();
                        int realyWidth = screenWidth - ScreenUtil.dpToPx(InirApp.getApplication(), 16) * 2;
                        // The stored dimensions are cast to int, dropping any fraction, and the
                        // multiplication comes before the division so the integer result keeps its
                        // precision.
                        int x = (int) item.getImageHeight() * realyWidth / (int) item.getImageWidth();
                        imageView.getLayoutParams().height = x;
                        imageView.getLayoutParams().width = realyWidth;

                        Glide.with(InirApp.getApplication()).load(item.getHttpPath()).placeholder(R.drawable.bg_box_image_placeholde).into(imageView);
                    } else {
                        // Without positive dimensions, a fixed 200 dp height and the full parent
                        // width are used.
                        imageView.getLayoutParams().height = ScreenUtil.dpToPx(InirApp.getApplication(), 200);
                        imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        Glide.with(InirApp.getApplication()).load(item.getHttpPath()).placeholder(R.drawable.bg_box_image_placeholde).into(imageView);
                    }
                } else {
                    Glide.clear(imageView);
                    imageView.setImageDrawable(null);
                }
                break;

        }
    }

    /**
     * Uses the editor's color table: codes 1 to 7 give black, dark gray, red, orange, green, blue
     * and purple; other codes leave the color unchanged.
     */
    private void setColor(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                break;
            case 2:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.darker_gray));
                break;
            case 3:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_red_dark));
                break;
            case 4:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_orange_dark));
                break;
            case 5:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_green_dark));
                break;
            case 6:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_blue_dark));
                break;
            case 7:
                edContent.setTextColor(ContextCompat.getColor(mContext, R.color.holo_purple));
                break;
            default:
                break;
        }
    }

    /**
     * Codes 1, 2 and 3 give left, horizontally centered and right alignment; other codes keep the
     * current gravity.
     */
    private void setAlgin(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setGravity(Gravity.LEFT);
                break;
            case 2:
                edContent.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            case 3:
                edContent.setGravity(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Codes 1, 2 and 3 set 10, 14 and 18 sp; any other code keeps the current size.
     */
    private void setSize(TextView edContent, int type) {
        switch (type) {
            case 1:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                break;
            case 2:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                break;
            case 3:
                edContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            default:
                break;
        }
    }

    /**
     * Each flag is set or cleared on every bind, so a recycled row starts from this item's style.
     * Bold and underline are Paint flags, so invalidate is needed for them to redraw.
     */
    private void setStyle(TextView edContent, boolean isBold, boolean isItalic, boolean isUnderline) {
        if (isItalic) {
            edContent.setTypeface(null, Typeface.ITALIC);
            edContent.invalidate();
        } else {
            edContent.setTypeface(null, Typeface.NORMAL);
            edContent.invalidate();
        }

        if (isBold) {
            edContent.getPaint().setFakeBoldText(true);
            edContent.invalidate();
        } else {
            edContent.getPaint().setFakeBoldText(false);
            edContent.invalidate();
        }

        if (isUnderline) {
            edContent.getPaint().setUnderlineText(true);
            edContent.invalidate();
        } else {
            edContent.getPaint().setUnderlineText(false);
            edContent.invalidate();
        }
    }

}
