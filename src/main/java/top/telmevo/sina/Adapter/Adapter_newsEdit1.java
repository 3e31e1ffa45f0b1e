/*
 * Feeds an AdapterView of saved news drafts from TextBean items, where position 0 is an add tile
 * that shows only an icon. Every other position shows the draft's title, its modify time or else
 * its creation time, and a cover image from the URL that HtmlUtil.getImageSrc extracts from the
 * content. A local marker appears when isLocation is true. getView reuses the holder stored in
 * each row's tag.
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

import java.util.List;

import top.telmevo.sina.EntityClass.TextBean;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.InirApp;

/**
 * 标题下面展示 新闻第一行出现图片
 */

public class Adapter_newsEdit1 extends BaseAdapter {
    /**
     * The first element is counted for the add tile's slot, but getView never reads its fields.
     */
    private List<TextBean> data;

    public Adapter_newsEdit1(List<TextBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TextBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is inflated afresh rather than cast.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_edit, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Add tile: all but the add icon is hidden, and INVISIBLE rather than GONE keeps the tile
        // the same size as draft cells.
        if (position == 0) {
            holder.shadow.setVisibility(View.GONE);
            holder.localTip.setVisibility(View.GONE);
            holder.imageadd.setImageResource(R.drawable.ic_add);
            holder.imageadd.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.title.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
        } else {
            holder.shadow.setVisibility(View.VISIBLE);
            holder.imageadd.setVisibility(View.INVISIBLE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);

            holder.title.setText(data.get(position).getTitle());
            // An empty modify time falls back to the creation time.
            if (TextUtils.isEmpty(data.get(position).getModifyTime())) {
                holder.time.setText(data.get(position).getCreateTime());
            } else {
                holder.time.setText(data.get(position).getModifyTime());
            }
            String url = HtmlUtil.getImageSrc(data.get(position).getContent());
            // With no image URL in the content, the error drawable is loaded instead, which also
            // replaces any picture left on a recycled cell.
            if (TextUtils.isEmpty(url)) {
                Glide.with(InirApp.getApplication()).load(R.drawable.downloaderror).into(holder.imageView);
            } else {
                Glide.with(InirApp.getApplication()).load(url).into(holder.imageView);
            }
            // Set both ways so a reused cell does not keep another draft's marker.
            if(data.get(position).isLocation()){
                holder.localTip.setVisibility(View.VISIBLE);
            }else {
                holder.localTip.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the six child views so findViewById runs once per inflated cell.
     */
    static class ViewHolder {
        protected View shadow;
        protected ImageView imageView;
        protected ImageView imageadd;
        protected TextView title;
        protected TextView time;
        protected LinearLayout localTip;

        ViewHolder(View convertView) {
            initView(convertView);
        }

        private void initView(View convertView) {
            shadow=convertView.findViewById(R.id.shadow);
            imageView = (ImageView) convertView.findViewById(R.id.img_news_edit);
            imageadd = (ImageView) convertView.findViewById(R.id.img_add);
            title = (TextView) convertView.findViewById(R.id.tv_news_edit_title);
            time = (TextView) convertView.findViewById(R.id.tv_news_edit_time);
            localTip=(LinearLayout)convertView.findViewById(R.id.ll_local_tip);
        }


    }
}
