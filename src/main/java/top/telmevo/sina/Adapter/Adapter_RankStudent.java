/*
 * Binds a list of JSON objects to ranking rows, reusing each inflated row through the ViewHolder
 * stored in its tag. getCount and getView read the same list that setData installs. getView fills
 * the text and icons through Tool helpers, then formats the rank number from the row position. The
 * first row gets a gold rank colour and every other row gets grey. When no list is set, getView
 * only loads the default avatar.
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

public class Adapter_RankStudent extends MyBaseAdapter {
    Bitmap bitmap;
ArrayList<JSONObject> data;
    protected View rootView;

    @Override
    public void setData(ArrayList<JSONObject> data) {
this.data=data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list stays empty until setData supplies one.
        return data == null ? 0 : data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        // Assumes setData has supplied a list; position must be below getCount().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row is reused only if its tag is this adapter's ViewHolder; any other view is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            // Inflated with a null root, so the row's root layout parameters are not taken from
            // the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        if(data!=null){
            JSONObject jsonobject = data.get(position);
try{
    // The headline and the school view both read "school"; the school view is hidden once in
    // ViewHolder.initView, so only the headline shows it.
    Tool.textsetString(viewHolder.rankingTvHeadLine, jsonobject, "school");
    Tool.textsetString(viewHolder.rankingTvCount, jsonobject, "readCount");
    Tool.textsetString(viewHolder.rankingTvName, jsonobject, "author");
    Tool.textsetString(viewHolder.rankingTvSchool, jsonobject, "school");
    Tool.setImage(viewHolder.rankingImagePeopleIcon, jsonobject, "imageUrl",parent.getContext());
    Tool.setIconImage(viewHolder.starLever, jsonobject, "levelIcon");
    Tool.setIconImage(viewHolder.positionIcon, jsonobject, "positionIcon");

    // The rank shown is position + 1, zero-padded below ten: position 0 shows "01", position 8
    // shows "09", position 9 shows "10".
    if (position >= 9)
        viewHolder.rankingTvRank.setText(position + 1 + "");
    else
        viewHolder.rankingTvRank.setText("0" + (position + 1));
    // From position 99 (rank "100") the text is set to 23 sp so three digits fit. Other rows
    // restore the size captured from the layout, because a recycled row may still carry the 23 sp
    // size.
    if (position > 98) {
        viewHolder.rankingTvRank.setTextSize(23);
    } else {
        viewHolder.rankingTvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.rankTextSize);
    }
    // The colour is set in both branches because rows are recycled; without the else, the gold of
    // row 0 could reappear lower in the list.
    if (position == 0) {
        viewHolder.rankingTvRank.setTextColor(Color.parseColor("#e6a41f"));
    } else {
        viewHolder.rankingTvRank.setTextColor(Color.GRAY);
    }
}catch (Exception e){
    e.printStackTrace();
}
        }else{

            // With no list, only the avatar is reset, using the application context instead of the
            // parent's.
            Glide.with(InirApp.getApplication())
                    .load(R.drawable.user)
                    .dontAnimate()
                    .into(viewHolder.rankingImagePeopleIcon);
        }

        return convertView;
    }

    /**
     * Caches the row's view lookups once per inflation. rankTextSize keeps the layout's original
     * rank size so getView can undo the 23 sp override.
     */
    static class ViewHolder {

        protected ImageView rankingImagePeopleIcon;
        protected android.widget.TextView rankingTvName;
        protected android.widget.TextView rankingTvCount;
        protected android.widget.TextView rankingTvSchool;
        protected ImageView rankingImageIcon;
        protected android.widget.TextView rankingTvRank;
        protected android.widget.TextView rankingTvHeadLine;
        private ImageView starLever;
        private ImageView positionIcon;
        private float rankTextSize;
        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            rankingImagePeopleIcon = (ImageView) rootView.findViewById(R.id.ranking_image_peopleIcon);
            rankingTvRank = (TextView) rootView.findViewById(R.id.ranking_tv_rank);
            // getTextSize returns pixels, which is why getView restores it with COMPLEX_UNIT_PX
            // rather than the sp default.
            rankTextSize = rankingTvRank.getTextSize();
            rankingTvName = (TextView) rootView.findViewById(R.id.ranking_tv_name);
            rankingTvHeadLine = (TextView) rootView.findViewById(R.id.ranking_tv_headline);
            rankingTvCount = (TextView) rootView.findViewById(R.id.ranking_tv_count);
            rankingTvSchool = (TextView) rootView.findViewById(R.id.ranking_tv_school);
            rankingImageIcon = (ImageView) rootView.findViewById(R.id.ranking_image_icon);
            starLever= (ImageView) rootView.findViewById(R.id.starLever);

            positionIcon= (ImageView) rootView.findViewById(R.id.positionIcon);

        // These are fixed per row, so they are set at creation rather than on every bind.
        rankingImageIcon.setImageResource(R.mipmap.rankemail);
            rankingTvSchool.setVisibility(View.GONE);
    }
}
}
