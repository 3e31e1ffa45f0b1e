/*
 * Binds JSON objects to rows that show an image and a headline, with a divider under every row
 * except the last. Rows are reused through the ViewHolder kept in each view's tag. Images load
 * through Glide with the application context, and the downloaderror drawable shows while an image
 * loads and when it fails.
 */
package top.telmevo.sina.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.InirApp;

public class Adapter_SchoolActivity extends BaseAdapter {
    ArrayList<JSONObject> data;

    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list framework does not ask getView for any
        // position.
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
        // A recycled row is reused only if its tag is this adapter's ViewHolder; otherwise a fresh
        // row is inflated and tagged.
        if (convertView != null && convertView.getTag() instanceof ViewHolder)
            viewHolder = (ViewHolder) convertView.getTag();
        else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schoolfragment_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // The divider is hidden only on the last row and shown again on all others, because
        // recycled rows keep their last visibility. With 3 items, only position 2 hides it.
        if (data != null && data.size() >= 1) {
            if (position == data.size() - 1) {
                viewHolder.listDevide.setVisibility(View.GONE);
            } else {
                viewHolder.listDevide.setVisibility(View.VISIBLE);
            }
        }


        JSONObject jsonObject = data.get(position);
        // getString throws JSONException for a missing key, which skips the remaining steps. A
        // missing "title" leaves the image request made but the headline holding the recycled
        // row's text.
        try {
           String imgUrl = jsonObject.getString("imageUrl");
            Glide.with(InirApp.getApplication())
                    .load(imgUrl)
                    .placeholder(R.drawable.downloaderror)
                    .error(R.drawable.downloaderror)
                    .into(viewHolder.sActImagePhone);
            String title = jsonObject.getString("title");
            // A non-empty title is written to the headline view; otherwise the view is cleared.
            if(!TextUtils.isEmpty(title)){
                viewHolder.sActTvHandline.setText(title);
            } else {
                viewHolder.sActTvHandline.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

            return convertView;
    }

    /**
     * Holds the row's image, headline and divider views, plus the row root.
     */
    public class ViewHolder {

        protected ImageView sActImagePhone;
        protected TextView sActTvHandline;
        protected TextView listDevide;
        protected View rootView;
        ViewHolder(View rootView) {
        initView(rootView);
            this.rootView = rootView;
    }

        private void initView(View rootView) {
        sActTvHandline = (TextView) rootView.findViewById(R.id.sAct_tv_handline);
            sActImagePhone = (ImageView) rootView.findViewById(R.id.sAct_image_phone);
            listDevide = (TextView) rootView.findViewById(R.id.listDevide);
    }
}
}
