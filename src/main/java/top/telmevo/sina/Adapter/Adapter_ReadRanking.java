/*
 * Binds JSON objects to ranking rows whose fields may come under either of two keys. For each pair
 * of keys, the first one is used unless Tool.getStringFromJson returns null for it. Rows are
 * recycled through a tag-held ViewHolder, and the rank number is formatted from the position. Both
 * getCount and getView log every call at error level.
 */
package top.telmevo.sina.Adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.Tool;

public class Adapter_ReadRanking extends MyBaseAdapter {
    Bitmap bitmap;
ArrayList<JSONObject> data;
    protected View rootView;

    @Override
    public void setData(ArrayList<JSONObject> data) {
this.data=data;
    }

    @Override
    public int getCount() {
        // Runs for every adapter query, so this log repeats often while the list scrolls.
        Log.e("getCount","getCount");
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e("getView","getView");
        ViewHolder viewHolder = null;
        // A recycled row is reused only when its tag holds this adapter's ViewHolder; otherwise a
        // fresh row is inflated and tagged.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        if(data!=null){
            JSONObject jsonobject = data.get(position);
try{
    
    // The alternative keys are read first so each pair can be decided below: noticeName/title,
    // readCount/count, studentHead/userImageUrl.
    String title=Tool.getStringFromJson(jsonobject,"noticeName");
    String count=Tool.getStringFromJson(jsonobject,"count");
      String picUrl=Tool.getStringFromJson(jsonobject,"studentHead");
    Tool.getStringFromJson(jsonobject,"userImageUrl");
    // A null result for studentHead sends the avatar load to "userImageUrl" instead.
    if(picUrl==null){
        Tool.setImage(viewHolder.rankingImagePeopleIcon,jsonobject, "userImageUrl",parent.getContext());
    }else{
        Tool.setImage(viewHolder.rankingImagePeopleIcon,jsonobject, "studentHead",parent.getContext());
    }

      String readCount=Tool.getStringFromJson(jsonobject,"readCount");
    String titile=Tool.getStringFromJson(jsonobject,"title");
    Tool.getStringFromJson(jsonobject,"author");
    // noticeName wins when present. A row holding only "title": "Spring" shows "Spring".
    if(title==null){
        viewHolder.rankingTvHeadLine.setText(titile);
    }else {
        viewHolder.rankingTvHeadLine.setText(title);
    }
    // readCount wins over count. A row with only "count": "12" shows "12".
    if(readCount==null){
        viewHolder.rankingTvCount.setText(count);
    }else {
        viewHolder.rankingTvCount.setText(readCount);
    }
   
    Tool.textsetString(viewHolder.rankingTvName, jsonobject, "studentName");
    Tool.textsetString(viewHolder.rankingTvSchool, jsonobject, "school");
 
    // Rank is position + 1, padded below ten: position 3 shows "04", position 9 shows "10".
    if (position >= 9)
        viewHolder.rankingTvRank.setText(position + 1 + "");
    else
        viewHolder.rankingTvRank.setText("0" + (position + 1));
    // Rank "100" and above (position 99 onward) switch to 23 sp. Other rows restore the pixel size
    // saved in the ViewHolder, because a recycled row may still carry 23 sp.
    if (position > 98) {
        viewHolder.rankingTvRank.setTextSize(23);
    } else {
        viewHolder.rankingTvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.rankTextSize);
    }
    // The colour is reset in both branches so a recycled first row does not leave its gold colour
    // on another rank.
    if (position == 0) {
        viewHolder.rankingTvRank.setTextColor(Color.parseColor("#e6a41f"));
    } else {
        viewHolder.rankingTvRank.setTextColor(Color.GRAY);
    }
}catch (Exception e){
    e.printStackTrace();
}
        }else{
            // With no list, only the avatar is reset to the default drawable.
            Log.e("essage","null");
            Glide.with(InirApp.getApplication())
                    .load(R.drawable.user)
                    .dontAnimate()
                    .into(viewHolder.rankingImagePeopleIcon);
        }

        return convertView;
    }
 
    /**
     * Holds one row's view lookups. rankTextSize is the rank text's original size in pixels, read
     * before any override.
     */
    static class ViewHolder {

        protected ImageView rankingImagePeopleIcon;
        protected android.widget.TextView rankingTvName;
        protected android.widget.TextView rankingTvCount;
        protected android.widget.TextView rankingTvSchool;
        protected ImageView rankingImageIcon;
        protected android.widget.TextView rankingTvRank;
        protected android.widget.TextView rankingTvHeadLine;
        protected float rankTextSize;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            rankingImagePeopleIcon = (ImageView) rootView.findViewById(R.id.ranking_image_peopleIcon);
            rankingTvRank = (TextView) rootView.findViewById(R.id.ranking_tv_rank);
            rankTextSize = rankingTvRank.getTextSize();
            rankingTvName = (TextView) rootView.findViewById(R.id.ranking_tv_name);
            rankingTvHeadLine = (TextView) rootView.findViewById(R.id.ranking_tv_headline);
            rankingTvCount = (TextView) rootView.findViewById(R.id.ranking_tv_count);
            rankingTvSchool = (TextView) rootView.findViewById(R.id.ranking_tv_school);
            rankingImageIcon = (ImageView) rootView.findViewById(R.id.ranking_image_icon);
        // The side icon is fixed for every row of this list, so it is set once at inflation.
        rankingImageIcon.setImageResource(R.mipmap.rankhod);
    }
}
}
