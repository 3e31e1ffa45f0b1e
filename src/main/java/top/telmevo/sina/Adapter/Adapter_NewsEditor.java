/*
 * Supplies the news editor's image slots. Slot 0 is an add button, and each later slot maps to one
 * string in data. getCount adds one for the add slot and getItem shifts positions back by one:
 * with three strings the count is 4, and position 2 returns data.get(1). Rows are reused through a
 * ViewHolder held in the view tag.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import top.telmevo.sina.R;

public class Adapter_NewsEditor extends BaseAdapter {

    ArrayList<String> data;


    @Override
    public int getCount() {
        // With null or empty data the count is 1, leaving only the add slot.
        return data == null|| data.size() == 0 ? 1 : data.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 and an empty list both return null, since neither has a backing string.
        return position == 0 || data == null || data.size() == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsedtor_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only slot 0 gets an image here: the add icon.
        if (position == 0) {
            holder.newEdtorItemImageView.setImageResource(R.mipmap.add);
        } else if (data != null && data.size() == 0) {
        }


        return convertView;
    }


    static class ViewHolder {
        protected ImageView newEdtorItemImageView;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            newEdtorItemImageView = (ImageView) rootView.findViewById(R.id.newEdtor_item_imageView);

        }
    }
}
