/*
 * Grid adapter whose items are local file paths; each cell shows the file that Glide loads into an
 * image view. setData swaps the list without notifying, so a notifyDataSetChanged call has to
 * follow it.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import top.telmevo.sina.R;

/**
 * 本地录制视频的网格; 每项是一个缩略图 (或视频) 的路径
 */
public class Adapter_MyVideo extends BaseAdapter {
    private ArrayList<String> data;

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so the grid can be bound before any data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only a missing cell is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.myVideo_item_image);
        Glide.with(parent.getContext()).load(new File(data.get(position))).into(image);
        return convertView;
    }
}
