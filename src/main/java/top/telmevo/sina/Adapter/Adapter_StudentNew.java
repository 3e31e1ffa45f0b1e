/*
 * Binds news JSON objects to rows that show counts, time, author, title, up to three thumbnails
 * from "imgs" and an author avatar. Each row is reused through a tag-held ViewHolder. Binding runs
 * in two nested stages. A problem with "imgs" only hides the thumbnail strip. A missing text or
 * avatar key jumps to the outer catch, which sets the default avatar.
 */
package top.telmevo.sina.Adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_StudentNew extends BaseAdapter {
    private ArrayList<JSONObject> data;

    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
        // Logs on every call at error level.
        Log.e("data","set data");
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not called until setData supplies a list.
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
        ViewHolder viewHolder = null;
        // A recycled row is reused only when its tag holds this adapter's ViewHolder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsfragment_news_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        if(data.size()>0){
            JSONObject jsonObject = data.get(position);
            try{
                // getString throws on a missing key. Any missing field here skips the thumbnails
                // and the avatar URL and falls to the outer catch. Fields set before it keep their
                // new values, and later ones keep the recycled row's values.
                viewHolder.newsfragmentItemTvPraisenum.setText(jsonObject.getString("likeCount")+"");
                viewHolder.newsfragmentItemTvReadnum.setText(jsonObject.getString("clickCount")+"");
                viewHolder.newsfragmentItemTvTime.setText(jsonObject.getString("createTime"));
                viewHolder.newsfragmentItemTvUsername.setText(jsonObject.getString("name"));
                viewHolder.mainAdapteTvHandLine.setText(jsonObject.getString("title"));
                // The inner try keeps a missing or malformed "imgs" from stopping the avatar
                // binding below.
                try {
                    JSONArray imgs = jsonObject.getJSONArray("imgs");
                    // The visibility of all three slots is set in every case, because a recycled
                    // row may still show images from an earlier item.
                    switch (imgs.length()) {
                        case 0:
                            viewHolder.newsContentLayoutImage.setVisibility(View.GONE);
                            break;
                        case 1:
                            viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the empty slots' space in the
                            // layout.
                            viewHolder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                            viewHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                            // Elements are cast to String. A non-string element throws
                            // ClassCastException, which the inner catch turns into a hidden strip.
                            XUtils.display(viewHolder.newsItemImagePhoto1, (String) imgs.opt(0));
                            break;
                        case 2:
                            viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                            XUtils.display(viewHolder.newsItemImagePhoto1, (String) imgs.opt(0));
                            XUtils.display(viewHolder.newsItemImagePhoto2, (String) imgs.opt(1));
                            break;
                        // Three or more images show only the first three. Element 1 goes to photo3
                        // and element 2 to photo2, so ["a","b","c"] shows a, c, b in slots 1, 2,
                        // 3.
                        default:
                            viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                            viewHolder.newsItemImagePhoto3.setVisibility(View.VISIBLE);
                            XUtils.display(viewHolder.newsItemImagePhoto1, (String) imgs.opt(0));
                            XUtils.display(viewHolder.newsItemImagePhoto3, (String) imgs.opt(1));
                            XUtils.display(viewHolder.newsItemImagePhoto2, (String) imgs.opt(2));
                            break;
                    }

                } catch (Exception e) {
                    // Any failure, including a missing "imgs" key or a bad element, hides the
                    // whole strip.
                    viewHolder.newsContentLayoutImage.setVisibility(View.GONE);
                }
                String headImg = jsonObject.getString("headImg");
                // Only values longer than 5 characters are loaded as an image. An empty string, or
                // "null" (4 characters) for a JSON null, gets the default avatar.
                if (headImg.length() > 5) {
                    XUtils.display(viewHolder.newsItemImageIcon, headImg,true,parent.getContext());
                } else {
                    viewHolder.newsItemImageIcon.setImageResource(R.drawable.user);
                }
            }catch (JSONException e){
                // Reached when a text field or "headImg" is missing, so such rows always show the
                // default avatar.
                viewHolder.newsItemImageIcon.setImageResource(R.drawable.user);
                e.printStackTrace();
            }

        }
        return convertView;
    }
 
    /**
     * Caches the row's lookups: avatar, four text fields, headline, three thumbnail slots and
     * their container.
     */
    static class ViewHolder {

        protected ImageView newsItemImageIcon;
        protected android.widget.TextView newsfragmentItemTvUsername;
        protected android.widget.TextView newsfragmentItemTvReadnum;
        protected TextView newsfragmentItemTvTime;
        protected TextView newsfragmentItemTvPraisenum;
        protected TextView mainAdapteTvHandLine;
        protected ImageView newsItemImagePhoto1;
        protected ImageView newsItemImagePhoto2;
        protected ImageView newsItemImagePhoto3;
        protected LinearLayout newsContentLayoutImage;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            newsItemImageIcon = (ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            newsfragmentItemTvUsername = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            newsfragmentItemTvReadnum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            newsfragmentItemTvTime = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            newsfragmentItemTvPraisenum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            mainAdapteTvHandLine = (TextView) rootView.findViewById(R.id.main_adapte_tv_handLine);
            newsItemImagePhoto1 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo1);
            newsItemImagePhoto2 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo2);
            newsItemImagePhoto3 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo3);
            newsContentLayoutImage = (LinearLayout) rootView.findViewById(R.id.newsContent_layout_image);
        }
    }
}
