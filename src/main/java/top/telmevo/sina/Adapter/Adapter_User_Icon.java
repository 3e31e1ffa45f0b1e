/*
 * Shows icon entries built from two parallel lists, one of drawable resource ids and one of
 * labels, which setData installs together. getView reuses row views through a ViewHolder kept in
 * the view tag. When an icon id is null it falls back to a fixed mipmap. It shows the extra marker
 * image only on the entry whose label equals one fixed string.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import top.telmevo.sina.R;

public class Adapter_User_Icon extends BaseAdapter {
    ArrayList<Integer> iconData;
    ArrayList<String> nameData;

    /**
     * Both lists must be set before the adapter is attached. getCount reads iconData while getView
     * indexes nameData at the same position, so nameData must hold at least as many entries as
     * iconData.
     */
    public void setData(ArrayList<Integer> icondata, ArrayList<String> namedata) {
        iconData=icondata;
        nameData=namedata;
    }

    @Override
    public int getCount() {
        // Both branches yield iconData.size(), so the row count follows the icon list, not the
        // name list.
        return iconData.size() == 0 ? 0 : iconData.size();
    }

    @Override
    public String getItem(int position) {
        return nameData.get(position);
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
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.userfragment_icon_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.userfragmentIconTvName.setText(nameData.get(position));
        Integer idd1 = iconData.get(position);
        if(idd1 == null){
            holder.userfragmentIconImage.setImageResource(R.mipmap.bai2);
        }
        else {
            holder.userfragmentIconImage.setImageResource(iconData.get(position));
        }
        // The marker is hidden first so that a recycled row which showed it does not keep it for
        // another entry.
        holder.hot.setVisibility(View.GONE);
        if(nameData.get(position).equals("微米钱包")){
            holder.hot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        protected ImageView userfragmentIconImage;

        protected TextView userfragmentIconTvName;

        protected ImageView hot;
        ViewHolder(View rootView) {
            initView(rootView);
        }
        private void initView(View rootView) {
            userfragmentIconImage=(ImageView) rootView.findViewById(R.id.userfragment_icon_image);
            hot=(ImageView) rootView.findViewById(R.id.hot);
            userfragmentIconTvName=(TextView) rootView.findViewById(R.id.userfragment_icon_tv_name);
        }

    }
}
