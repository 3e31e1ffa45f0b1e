/*
 * Binds a list of plain strings, one text row per string; the position doubles as the item id.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import top.telmevo.sina.R;

/**
 * 排行时间段的选择列表
 */
public class Adapter_rankSelect extends BaseAdapter {
    /**
     * Package-private, so other classes in this package can read the list directly. setData
     * replaces it without notifying.
     */
    ArrayList<String> data;

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // An unset list gives zero rows.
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
        // A row is inflated only when no recycled one is available; either way its text is then
        // replaced with the string at this position.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rankselect_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.rankselect_tv_name)).setText(data.get(position));
        return convertView;
    }
}
