/*
 * Binds a list of JSON news records to rows of the mynews_list_item layout. The caller passes the
 * records to setData and a callback to setSetOnItemLongClickListent. getView reuses rows through a
 * ViewHolder kept in the view tag and fills in the title, the time, a cover image and a
 * review-status badge. It also wires taps and long presses to the callback, passing the row's
 * position and the record as JSON text. setData does not call notifyDataSetChanged, so the caller
 * must refresh the list after swapping data.
 */
package top.telmevo.sina.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_MyNews extends BaseAdapter {


    /**
     * Held by reference, not copied; a null list makes getCount report zero rows.
     */
    ArrayList<JSONObject> data;
    /**
     * Receives both long-press and tap events. The row listeners call it without a null check, so
     * it must be set before any row is touched.
     */
    SetOnItemLongClickListent setOnItemLongClickListent;

    public void setSetOnItemLongClickListent(SetOnItemLongClickListent setOnItemLongClickListent) {
        this.setOnItemLongClickListent = setOnItemLongClickListent;
    }


    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public JSONObject getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        ViewHolder holder;

        // If the recycled view's tag is not this ViewHolder, the view is not one of these rows, so
        // a fresh row is inflated instead of casting the tag.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mynews_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject jsonObject = data.get(position);


        Tool.textsetString(holder.mynewsItemTvHeadline, jsonObject, "title");
        Tool.textsetString(holder.mynewsItemTvTime, jsonObject, "createTime");

        // Any exception while picking the image, such as a non-string first entry in "imgs", is
        // swallowed and leaves the image view as it was.
        try {
            // The cover is the first "imgs" entry. Only when that array is absent or empty does
            // the code fall back to the first image in the HTML "content", and then to the
            // downloaderror drawable if none is found.
            JSONArray jsonArray = Tool.getListStringFromJson(jsonObject, "imgs");
            if (jsonArray != null && jsonArray.length() > 0) {//显示封面
                XUtils.display(holder.mynewsItemImagePicture, (String) jsonArray.opt(0));
            } else {  //显示content的第一张照片
                String content = JsonUtil.getStringForKey(jsonObject.toString(), "content");
                String imgSrc = HtmlUtil.getImageSrc(content);
                if (TextUtils.isEmpty(imgSrc)) {
                    Glide.with(InirApp.getApplication()).load(R.drawable.downloaderror).into(holder.mynewsItemImagePicture);
                } else {
                    Glide.with(InirApp.getApplication()).load(imgSrc).into(holder.mynewsItemImagePicture);
                }
            }
        } catch (Exception ex) {
        }

        // Any noticeType other than "1", "7" or "8", including an empty value, gets the
        // unpublished label and the statusaudit3 background; "7" and "8" share statusaudit2.
        String noticeType = Tool.getStringFromJson(jsonObject, "noticeType");
        //1已审核过
        //7待审核过
        //8未通过
        if (noticeType.equals("1")) {
            holder.mynewsItemTvStatue.setText("已审核");
            holder.mynewsItemTvStatue.setBackgroundResource(R.drawable.statusaudit);
        } else if (noticeType.equals("7")) {
            holder.mynewsItemTvStatue.setText("待审核新闻");
            holder.mynewsItemTvStatue.setBackgroundResource(R.drawable.statusaudit2);
        } else if (noticeType.equals("8")) {
            holder.mynewsItemTvStatue.setText("未通过新闻");
            holder.mynewsItemTvStatue.setBackgroundResource(R.drawable.statusaudit2);
        } else {
            holder.mynewsItemTvStatue.setText("未发布");
            holder.mynewsItemTvStatue.setBackgroundResource(R.drawable.statusaudit3);
        }

        // Listeners are reassigned on every bind, so a recycled row reports its current position
        // and record rather than the ones it showed before.
        holder.mynewsLayoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setOnItemLongClickListent.onItemLongClick(position, jsonObject.toString());
                // Returning true consumes the long press, so the tap handler does not also fire.
                return true;
            }
        });

        holder.mynewsLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnItemLongClickListent.onItemClick(position, jsonObject.toString());
            }
        });
        return convertView;
    }

    /**
     * Finds the row's child views once per inflated layout, so later binds skip findViewById.
     */
    static class ViewHolder {
        protected ImageView mynewsItemImagePicture;
        protected TextView mynewsItemTvHeadline;
        protected TextView mynewsItemTvTime;
        protected TextView mynewsItemTvStatue;
        protected LinearLayout mynewsLayoutItem;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            mynewsItemImagePicture = (ImageView) rootView.findViewById(R.id.mynews_item_image_picture);
            mynewsItemTvHeadline = (TextView) rootView.findViewById(R.id.mynews_item_tv_headline);
            mynewsItemTvTime = (TextView) rootView.findViewById(R.id.mynews_item_tv_time);
            mynewsItemTvStatue = (TextView) rootView.findViewById(R.id.mynews_item_tv_statue);
            mynewsLayoutItem = (LinearLayout) rootView.findViewById(R.id.mynews_layout_item);
        }
    }

    /**
     * Callback for row taps and long presses; both receive the position and the record's JSON
     * text.
     */
    public interface SetOnItemLongClickListent {
        void onItemLongClick(int pos, String news);

        void onItemClick(int pos, String news);
    }
}
