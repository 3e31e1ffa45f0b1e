/*
 * Binds second-level category entries, each a ClassVideo.DataBean with an image URL and a title,
 * into reusable row views. The list given to the constructor is the one every later call reads.
 * getView recycles rows through a ViewHolder stored in the view tag, hides the divider only on the
 * last row, and loads each image with Glide.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.EntityClass.ClassVideo;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;

/**
 * 二级分类数据适配器
 */
public class Adapter_VideoChildClass extends BaseAdapter {
    List<ClassVideo.DataBean> data=new ArrayList<>();
    /**
     * Replaces the empty default list with the caller's list, which must not be null because
     * getCount calls size() on it without a check.
     */
    public Adapter_VideoChildClass(List<ClassVideo.DataBean> data){
        this.data=data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ClassVideo.DataBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            //缓存View不为null并已绑定ViewHolder，直接从缓存View中取出ViewHolder 获取其中的数据
            holder = (ViewHolder)convertView.getTag();
        } else {
            //缓存View为null或未绑定ViewHolder，重新寻找layout布局进行初始化
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_class_child, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        //分割条
        if (data != null && data.size() >= 1) {
            // For a list of 4 items only position 3 hides the divider. Every other row sets it
            // visible again, so a recycled view that was once the last row does not stay hidden.
            if (position == data.size() -1) {
                holder.listDevide.setVisibility(View.GONE);
            } else {
                holder.listDevide.setVisibility(View.VISIBLE);
            }
        }

        // Glide is bound to the application context rather than the row's context. The same
        // drawable serves as the placeholder while loading and as the image when loading fails.
        Glide.with(InirApp.getApplication()).load(data.get(position).getImageUrl()).error(R.drawable.downloaderror)
                .placeholder(R.drawable.downloaderror).into(holder.image);
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }


    public class ViewHolder {
        private TextView title;
        protected TextView listDevide;
        private ImageView image;

        protected View rootView;
        ViewHolder(View view) {
            this.initView(view);
            rootView = view;
        }

        private void initView(View rootView) {
            listDevide = (TextView) (rootView.findViewById(R.id.listDevide));
            image = (ImageView) (rootView.findViewById(R.id.img_video_class));
            title = (TextView) (rootView.findViewById(R.id.tv_video_class));
        }
    }
}
