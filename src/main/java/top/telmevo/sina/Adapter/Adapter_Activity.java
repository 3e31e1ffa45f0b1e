/*
 * A list adapter over JSON activity records. setData supplies the records and a type tag that
 * chooses one status label shared by every row. getView recycles rows through a ViewHolder kept in
 * the view tag, sets that label and loads the first URL of each record's "img" array through
 * XUtils. setData does not notify the list, so callers need to call notifyDataSetChanged after it.
 */
package top.telmevo.sina.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_Activity extends BaseAdapter {
  ArrayList<JSONObject> data;
  /**
   * Values 0, 1 and 2 select the three status labels; any other value leaves the label as the
   * layout or a recycled row left it.
   */
  int type;

  public void setData(ArrayList<JSONObject> data,int tag) {
    this.data = data;
    type = tag;
  }

  @Override public int getCount() {
    // Null data reports no rows, so getView is not reached before setData.
    return data == null ? 0 : data.size();
  }

  @Override public JSONObject getItem(int position) {
    return data.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    ViewHolder holder;
    if (v == null || !(v.getTag() instanceof ViewHolder)) {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.act_list_item, null);
      holder = new ViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (ViewHolder) v.getTag();
    }

    if(type==0){
      holder.actItemTvStatue.setVisibility(View.VISIBLE);
      holder.actItemTvStatue.setText("我已报名");
    } else if(type==1){
      holder.actItemTvStatue.setVisibility(View.VISIBLE);
      holder.actItemTvStatue.setText("活动已结束");
    }else if(type==2){
      holder.actItemTvStatue.setVisibility(View.VISIBLE);
      holder.actItemTvStatue.setText("活动进行中");
    }


    JSONObject jsonObject = data.get(position);
    // Resetting to the placeholder first keeps a recycled row from showing the previous record's
    // image when "img" is empty.
    holder.actItemImageContent.setImageResource(R.drawable.downloaderror);
    try {
      JSONArray img = jsonObject.getJSONArray("img");
      if(img.length()>0){
        String opt = (String) img.opt(0);
        XUtils.displayXYC(holder.actItemImageContent, opt);
      }
    } catch (JSONException e) {
      holder.actItemImageContent.setImageResource(R.drawable.downloaderror);
    }
    return v;
  }

  static class ViewHolder {
    protected ImageView actItemImageContent;
    protected TextView actItemTvStatue;

    ViewHolder(View rootView) {
      initView(rootView);
    }

    private void initView(View rootView) {
      actItemImageContent =  rootView.findViewById(R.id.act_item_image_content);
      actItemTvStatue =  rootView.findViewById(R.id.act_item_tv_statue);
    }
  }
}
