/*
 * Binds JSON video records to rows of the same mynews_list_item layout the news list uses, with
 * the same view IDs. Records come from setData, and row events go to the callback set through
 * setSetOnItemLongClickListent. getView reuses rows through a ViewHolder in the view tag, fills in
 * the title and time, and passes the "imageUrl" value to Tool for the picture. Taps and long
 * presses report the position and the record as JSON text. Every row shows the same audited badge,
 * since no status field is read.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.Tool;

public class Adapter_MyVideos extends BaseAdapter {


    /**
     * Held by reference; null means zero rows.
     */
    ArrayList<JSONObject> data;
    /**
     * The row listeners call this without a null check, so it must be set before rows are touched.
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

        // A row is inflated only when there is no recycled view or its tag is not this ViewHolder,
        // which keeps the cast below valid.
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

        Tool.getStringFromJson(jsonObject, "imageUrl");
        Tool.setImage(holder.mynewsItemImagePicture, jsonObject, "imageUrl");

        // The badge is fixed here, whereas the news list picks it from noticeType.
        holder.mynewsItemTvStatue.setText("已审核");
        holder.mynewsItemTvStatue.setBackgroundResource(R.drawable.statusaudit);

        // Reassigned on each bind, so a recycled row reports its new position and record.
        holder.mynewsLayoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                setOnItemLongClickListent.onItemLongClick(position, jsonObject.toString());
                // Consuming the long press stops the click handler from firing as well.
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
     * Finds the five child views by ID once per inflated row.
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

    public interface SetOnItemLongClickListent {
        void onItemLongClick(int pos, String news);

        void onItemClick(int pos, String news);
    }
}
