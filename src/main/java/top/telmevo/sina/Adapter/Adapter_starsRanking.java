/*
 * Fills a ranked list of students from JSON records, one row per record. getView reuses a recycled
 * row through the ViewHolder in its tag, or inflates ranking_item and caches its child views. It
 * then writes name, count and school, loads the head image and formats the rank number. Rank size
 * and colour are set again on every row, because a recycled view keeps what its previous position
 * gave it.
 */
package top.telmevo.sina.Adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;
import top.telmevo.sina.ToolsClass.XUtils;

/**
 * 人气偶像
 */
public class Adapter_starsRanking extends MyBaseAdapter {
    /**
     * 人气偶像
     */

    ArrayList<JSONObject> data;
    @Override
    public void setData(ArrayList<JSONObject> data) {
        // Keeps the caller's list itself, not a copy; a null list gives zero rows through
        // getCount.
        this.data=data;

    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Needs a non-null list long enough for the position.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The instanceof check reuses the tag only when it is a holder built here.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Every row hides the school view; the school text goes into the headline view below.
        viewHolder.rankingTvSchool.setVisibility(View.GONE);
        if (data != null) {
            JSONObject dataBean = data.get(position);
            try {
                // optString gives an empty string when "studentName" is absent, so the rest of
                // this row is still filled.
                viewHolder.rankingTvName.setText(dataBean.optString("studentName"));
                viewHolder.rankingTvCount.setText(dataBean.optString("count"));
                viewHolder.rankingTvHeadLine.setText(dataBean.optString("school"));
                try {
                    // getString throws when "studentHead" is absent, so the row falls back to the
                    // default user picture and a recycled row never keeps another student's image.
                    String studentHead = dataBean.getString("studentHead");
                    XUtils.display(viewHolder.rankingImagePeopleIcon, studentHead,true,parent.getContext());
                } catch (Exception e) {
                    Glide.with(InirApp.getApplication())
                                    .load(R.drawable.user)
                                    .dontAnimate()
                                    .into(viewHolder.rankingImagePeopleIcon);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pads single-digit ranks: position 0 gives "01", position 8 gives "09", position 9 gives
        // "10".
        viewHolder.rankingTvRank.setText(
                position>=9?position + 1 + "":"0" + (position + 1)
        );
        // Positions from 99 on, i.e. ranks such as 100, use a fixed size of 23 in scaled units;
        // other rows restore the pixel size read from the layout.
        if (position>98){

            viewHolder.rankingTvRank.setTextSize(23);
        } else {
            viewHolder.rankingTvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.rankTextSize);
        }
        // Only the top row gets the gold rank colour.
        if(position==0){
            viewHolder.rankingTvRank.setTextColor(Color.parseColor("#e6a41f"));
        }else{
            viewHolder.rankingTvRank.setTextColor(Color.GRAY);
        }

        return convertView;
    }

    static class ViewHolder {
        protected ImageView rankingImagePeopleIcon;
        protected TextView rankingTvRank;
        protected TextView rankingTvName;
        protected TextView rankingTvHeadLine;
        protected TextView rankingTvCount;
        protected TextView rankingTvSchool;
        protected ImageView rankingImageIcon;
        private float rankTextSize;

        ViewHolder(View convertView) {

            initView(convertView);
        }

        private void initView(View convertView) {
            rankingImagePeopleIcon = (ImageView) convertView.findViewById(R.id.ranking_image_peopleIcon);
            rankingTvRank = (TextView) convertView.findViewById(R.id.ranking_tv_rank);
            // Read right after lookup, before getView changes it, so it holds the layout's own
            // size.
            rankTextSize = rankingTvRank.getTextSize();
            rankingTvName = (TextView) convertView.findViewById(R.id.ranking_tv_name);
            rankingTvHeadLine = (TextView) convertView.findViewById(R.id.ranking_tv_headline);
            rankingTvCount = (TextView) convertView.findViewById(R.id.ranking_tv_count);
            rankingTvSchool = (TextView) convertView.findViewById(R.id.ranking_tv_school);
            rankingImageIcon = (ImageView) convertView.findViewById(R.id.ranking_image_icon);
            // Every row shows the same fixed icon.
            rankingImageIcon.setImageResource(R.mipmap.rakingstars);
        }
    }
}
