/*
 * Renders a feed of JSON post objects into rows showing title, time, author, counts, level and
 * position icons, a content image, an avatar, a school line and up to five honour icons. setData
 * supplies the list, and getView binds one object per row through a ViewHolder kept in the view
 * tag. updataView later swaps one object for freshly parsed server data and repaints that row's
 * counts and image if the row is on screen. Field reads and image display go through the Tool and
 * XUtils helpers.
 */
package top.telmevo.sina.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_VideoTeach extends BaseAdapter {
    /**
     * Null until setData runs. Until then getCount reports 0 and getView skips all binding.
     */
    ArrayList<JSONObject> data;
    public void setData(ArrayList<JSONObject> data) {
        this.data = data;
    }
    @Override
    public int getCount() {
        return data==null?0:data.size();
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
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            //缓存View不为null并已绑定ViewHolder，直接从缓存View中取出ViewHolder 获取其中的数据
            holder = (ViewHolder)convertView.getTag();
        } else {
            //缓存View为null或未绑定ViewHolder，重新寻找layout布局进行初始化
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.videofragment_item, null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        if(data!=null){
            // Only the final row hides its divider, so for 10 items that is position 9. The else
            // branch restores visibility on recycled views.
            if(position==(data.size()-1)){
                holder.listDevide.setVisibility(View.GONE);
            }
            else{
                holder.listDevide.setVisibility(View.VISIBLE);
            }
            if(position<data.size()){
                JSONObject jsonObject = data.get(position);
                Tool.textsetString(holder.videoItemTvTitle,jsonObject,"title");

                String createTime=Tool.getStringFromJson(jsonObject,"createTime");
                if(createTime!=null){
                    // Keeps characters 5 through 15 of the timestamp, eleven in all. A string
                    // shorter than 16 characters makes substring throw.
                    createTime= createTime.substring(5, 16);
                    holder.videofragmentItemTvTime.setText(createTime);
                }else{
                    holder.videofragmentItemTvTime.setText("");
                }
                Tool.textsetString(holder.videofragmentItemTvUsername,jsonObject,"name");
                Tool.textsetInt(holder.videofragmentItemTvReadnum,jsonObject,"commentCount");
                Tool.textsetInt(holder.videofragmentItemTvPraisenum,jsonObject,"likeCount");
                Tool.setIconImage(holder.starLever,jsonObject,"levelIcon");
                Tool.setIconImage(holder.positionIcon,jsonObject,"positionIcon");

                String imageUrl=Tool.getStringFromJson(jsonObject,"imageUrl");
               String school = Tool.getStringFromJson(jsonObject,"school");
                LogUser.e("图片地址"+imageUrl);
                Tool.setContentImage(holder.videoItemImage,jsonObject,"imageUrl");
                Tool.setImage(holder.videoItemImageIcon,jsonObject,"headImg",parent.getContext());
                // A null array hides the honour row, while any array, even an empty one, shows it.
                JSONArray honourIcon = Tool.getArrayFromJson(jsonObject, "honourIcon");
                if(!TextUtils.isEmpty(school))
                    holder.school.setText(school);
                else
                    holder.school.setText("");
                if(honourIcon == null){
                    holder.honourIconLayout.setVisibility(View.GONE);
                }else {
                    holder.honourIconLayout.setVisibility(View.VISIBLE);
                    try {
                        // optString returns an empty string for an index past the array's end. An
                        // array of 2 therefore fills icons 1 and 2 and passes empty strings for
                        // the rest. Any exception from the helper is swallowed, leaving the
                        // remaining icons as they were.
                        XUtils.displayStartIcon(holder.honourIcon1, honourIcon.optString(0));
                        XUtils.displayStartIcon(holder.honourIcon2, honourIcon.optString(1));
                        XUtils.displayStartIcon(holder.honourIcon3, honourIcon.optString(2));
                        XUtils.displayStartIcon(holder.honourIcon4, honourIcon.optString(3));
                        XUtils.displayStartIcon(holder.honourIcon5, honourIcon.optString(4));
                    }catch (Exception e){

                    }
                }

            }
        }
        return convertView;
    }

    /**
     * Parses datas as JSON and takes the first element of its data array as the new object for the
     * item at index posi - 1, writing it into the list. posi is compared directly with the
     * ListView's first and last visible positions, and the on-screen child is refreshed only when
     * posi falls in that range. Rows that are off screen pick up the new object on their next
     * getView.
     */
    public void updataView(final int posi, final ListView listview, String datas) {
        int visibleFirstPosi = listview.getFirstVisiblePosition();
        int visibleLastPosi = listview.getLastVisiblePosition();
        JSONObject json= Sington.getJson(datas);
        JSONArray jsonArray = Tool.getListStringFromJson(json,"data");
        if(jsonArray!=null){
            JSONObject obj=(JSONObject)jsonArray.opt(0);
            // This check passes whenever posi - 1 is a valid index or negative. The inner check
            // keeps a posi of 0 from writing, yet such a row can still be repainted below.
            if(data!=null&&data.size()>posi-1){
                if(posi-1>=0){
                    data.set(posi - 1,obj);
                }
                if( posi >= visibleFirstPosi && posi <= visibleLastPosi ) {
                    //获取指定位置view对象
                    int i=posi-visibleFirstPosi;
                    try {
                        View view = listview.getChildAt(i );
                        // Only the two counts and the content image are redrawn here. A missing
                        // child or tag falls into the empty catch.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        int likeCount=Tool.getIntFromJson(obj,"likeCount");
                        holder.videofragmentItemTvPraisenum.setText(likeCount+"");
                        int clickCount=Tool.getIntFromJson(obj,"commentCount");
                        holder.videofragmentItemTvReadnum.setText(clickCount +"");
                        LogUser.e("点赞数加阅读量"+likeCount+"  "+clickCount);
                        Tool.setContentImage(holder.videoItemImage,obj,"imageUrl");
                    }
                    catch (Exception e){

                    }
                }
            }

        }

    }
    /**
     * Holds every view getView touches, looked up once per inflated row. The username text is also
     * set to fake bold here.
     */
    static class ViewHolder {
        protected TextView videofragmentItemTvUsername;
        protected TextView videofragmentItemTvReadnum;
        protected TextView videofragmentItemTvTime;
        protected TextView videofragmentItemTvPraisenum;
        protected TextView videoItemTvTitle,listDevide;
        protected ImageView videoItemImageIcon,videoItemImage;
        private ImageView honourIcon1,honourIcon2,honourIcon3,honourIcon4,honourIcon5,starLever,positionIcon;
        private LinearLayout honourIconLayout;
        private TextView school;

        ViewHolder(View rootView) {
            initView(rootView);
        }
        private void initView(View rootView) {
            videoItemImageIcon=(ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            videofragmentItemTvUsername=(TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            videofragmentItemTvReadnum=(TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            videofragmentItemTvTime=(TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            videofragmentItemTvPraisenum=(TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            videoItemTvTitle=(TextView) rootView.findViewById(R.id.videoItem_tv_title);
            videoItemImage=(ImageView) rootView.findViewById(R.id.videoItem_image);
            starLever=(ImageView)rootView.findViewById(R.id.starLever);
            positionIcon=(ImageView)rootView.findViewById(R.id.positionIcon);
            listDevide=(TextView)rootView.findViewById(R.id.listDevide);
            videofragmentItemTvUsername.getPaint().setFakeBoldText(true);
            honourIcon1 = (ImageView) rootView.findViewById(R.id.honourIcon1);
            honourIcon2 = (ImageView) rootView.findViewById(R.id.honourIcon2);
            honourIcon3 = (ImageView) rootView.findViewById(R.id.honourIcon3);
            honourIcon4 = (ImageView) rootView.findViewById(R.id.honourIcon4);
            honourIcon5 = (ImageView) rootView.findViewById(R.id.honourIcon5);
            honourIconLayout = (LinearLayout) rootView.findViewById(R.id.honourIcon_layout);
            school = (TextView) rootView.findViewById(R.id.school);
        }

    }
}
