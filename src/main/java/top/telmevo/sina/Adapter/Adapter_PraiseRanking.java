/*
 * Shows a praise ranking in which each JSON record becomes a ranking_item row with a notice name,
 * praise count, student name, avatar and two-digit rank label. getView reuses rows through a
 * ViewHolder in the view tag and fills them from the list given to setData, which overrides
 * MyBaseAdapter. The rank label depends only on the position, so its text, size and colour are set
 * outside the data block for every row drawn.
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
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_PraiseRanking extends MyBaseAdapter {

    /**
     * Held by reference; null gives zero rows.
     */
    ArrayList<JSONObject> data;

    @Override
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

    Bitmap bitmap;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            JSONObject dataBean = data.get(position);
            try {
                // optString and optInt give "" and 0 on a missing key, so every field of a
                // recycled row is written again.
                String noticeHead = dataBean.optString("noticeName");
                viewHolder.rankingTvHeadLine.setText(noticeHead);

                int praiseCount = dataBean.optInt("count");
                viewHolder.rankingTvCount.setText(praiseCount + "");

                String userName = dataBean.optString("studentName");
                viewHolder.rankingTvName.setText(userName);


                // getString throws when "studentHead" is missing, so the inner catch loads the
                // default user drawable instead of leaving the avatar unset.
                try {
                    String userHeadIcon = dataBean.getString("studentHead");
                    XUtils.display(viewHolder.rankingImagePeopleIcon, userHeadIcon, true, parent.getContext());
                } catch (Exception ex) {
                    Glide.with(InirApp.getApplication()).load(R.drawable.user).dontAnimate().into(viewHolder.rankingImagePeopleIcon);

                }

            } catch (Exception ex) {
                // Other binding errors are logged under the PraiseRankingAdapter tag, and the row
                // keeps whatever fields were set before the failure.
                Log.e("PraiseRankingAdapter", ex.getMessage());
                ex.printStackTrace();
            }
        }
        // Ranks one to nine get a leading zero: position 0 shows "01", position 8 shows "09" and
        // position 9 shows "10".
        viewHolder.rankingTvRank.setText(position >= 9 ? (position + 1) + "" : ("0" + (position + 1)));
        // From position 99 (rank 100) the label uses setTextSize(float), which is in scaled
        // pixels, at 23. Other rows restore the layout's original pixel size, which a recycled row
        // needs after showing a three-digit rank.
        if (position > 98) {
            viewHolder.rankingTvRank.setTextSize(23);
        } else {
            viewHolder.rankingTvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.rankingTvRankTextSize);
        }

        // Only first place gets the fixed accent colour and every other row is grey. The colour is
        // reset on each bind so recycled rows do not keep it.
        if (position == 0) {
            viewHolder.rankingTvRank.setTextColor(Color.parseColor("#e6a41f"));
        } else {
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
        /**
         * Read in pixels, as getTextSize returns it, before any bind changes it, so later binds
         * can restore it.
         */
        protected float rankingTvRankTextSize;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            rankingImagePeopleIcon = (ImageView) rootView.findViewById(R.id.ranking_image_peopleIcon);
            rankingTvRank = (TextView) rootView.findViewById(R.id.ranking_tv_rank);
            rankingTvRankTextSize = rankingTvRank.getTextSize();
            rankingTvName = (TextView) rootView.findViewById(R.id.ranking_tv_name);
            rankingTvHeadLine = (TextView) rootView.findViewById(R.id.ranking_tv_headline);
            rankingTvCount = (TextView) rootView.findViewById(R.id.ranking_tv_count);
            rankingTvSchool = (TextView) rootView.findViewById(R.id.ranking_tv_school);
            rankingImageIcon = (ImageView) rootView.findViewById(R.id.ranking_image_icon);
            // The praise icon is the same for every row, so it is set once per inflated row.
            rankingImageIcon.setImageResource(R.mipmap.rakingpraise);
        }
    }
}
