/*
 * Shows a school ranking from JSON records in ranking_item rows: title, read count, author, an
 * image and a two-digit rank label, with the school text hidden. Rows are reused through a
 * ViewHolder in the view tag. setData, which overrides MyBaseAdapter, swaps in the record list by
 * reference. The rank text, size and colour come from the position alone.
 */
package top.telmevo.sina.Adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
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

public class Adapter_RankSchool extends MyBaseAdapter {

    /**
     * Held by reference; null gives zero rows.
     */
    ArrayList<JSONObject> data;
    protected View rootView;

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
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;
        // A row is inflated only when the recycled view has no matching ViewHolder tag, which
        // keeps the cast below valid.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (data != null) {
            JSONObject jsonObject = data.get(position);
            try {
                Tool.textsetString(viewHolder.rankingTvHeadLine, jsonObject, "title");

                Tool.textsetString(viewHolder.rankingTvCount, jsonObject, "readCount");

                Tool.textsetString(viewHolder.rankingTvName, jsonObject, "author");

                // The school view is hidden in the ViewHolder but still receives the "school"
                // value.
                Tool.textsetString(viewHolder.rankingTvSchool, jsonObject, "school");
                Tool.setImage(viewHolder.rankingImagePeopleIcon, jsonObject, "imageUrl", parent.getContext());

                // Ranks one to nine get a leading zero: position 0 shows "01" and position 9 shows
                // "10". Because this is inside the try, an earlier exception leaves the previous
                // label in place.
                viewHolder.rankingTvRank.setText(position >= 9 ? (position + 1) + "" : ("0" + (position + 1)));
                // From position 99 (rank 100) the label is set to 23 scaled pixels. Other rows go
                // back to the saved pixel size, so a recycled row does not keep the smaller text.
                if (position > 98) {
                    viewHolder.rankingTvRank.setTextSize(23);
                } else {
                    viewHolder.rankingTvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.rankTextSize);
                }

                // Only first place gets the fixed accent colour; all other rows are reset to grey
                // on each bind.
                if (position == 0) {
                    viewHolder.rankingTvRank.setTextColor(Color.parseColor("#e6a41f"));
                } else {
                    viewHolder.rankingTvRank.setTextColor(Color.GRAY);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Runs only if getView is called while data is null, and then only sets the default
            // user avatar.
            Glide.with(InirApp.getApplication()).load(R.drawable.user).dontAnimate().into(viewHolder.rankingImagePeopleIcon);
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
        protected float rankTextSize;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            rankingImagePeopleIcon = (ImageView) rootView.findViewById(R.id.ranking_image_peopleIcon);
            rankingTvRank = (TextView) rootView.findViewById(R.id.ranking_tv_rank);
            // Stored in pixels straight after lookup, before any bind alters it, so it can be
            // restored later.
            rankTextSize = rankingTvRank.getTextSize();
            rankingTvName = (TextView) rootView.findViewById(R.id.ranking_tv_name);
            rankingTvHeadLine = (TextView) rootView.findViewById(R.id.ranking_tv_headline);
            rankingTvCount = (TextView) rootView.findViewById(R.id.ranking_tv_count);
            rankingTvSchool = (TextView) rootView.findViewById(R.id.ranking_tv_school);
            rankingImageIcon = (ImageView) rootView.findViewById(R.id.ranking_image_icon);
            // The rankemail icon and the hidden school text are the same for every row, so both
            // are applied once per inflated row.
            rankingImageIcon.setImageResource(R.mipmap.rankemail);
            rankingTvSchool.setVisibility(View.GONE);
        }
    }
}
