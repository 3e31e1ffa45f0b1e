/*
 * Binds a list of JSON post objects to a ListView using two row layouts, chosen by how many
 * entries a post's "imgs" array has. Zero or one image, or a missing array, gives the
 * single-picture layout; two or more give the three-slot layout. setData supplies the shared list.
 * getItemViewType picks the layout, and getView inflates or reuses a row whose tag holds the
 * matching holder, then fills counts, time, title, name, icons and pictures through the Tool and
 * XUtils helpers. updataView parses a response string, replaces one cached entry and rewrites the
 * like and comment counts of that row in place if it is on screen.
 */
package top.telmevo.sina.Adapter;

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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class SchoolContentAdapter extends BaseAdapter {
    /**
     * Backing list, null until setData is called. getCount reports null as empty, so ListView
     * never asks the index-based methods for rows while it is null.
     */
    private ArrayList<JSONObject> data;
    /**
     * Keeps the caller's list reference itself, so later edits by the caller and the set call in
     * updataView act on the same list this adapter reads.
     */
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
        // The row index doubles as the id, so an id names a position rather than a particular
        // post.
        return position;
    }

    /**
     * Both values must stay within 0 to getViewTypeCount() - 1, because ListView uses the type as
     * an index into its pools of recycled rows.
     */
    private static final int itemType0 = 0;//item类型1
    private static final int itemType1 = 1;//item类型2

    /**
     * Example: "imgs" of length 1 gives type 0 and length 3 gives type 1. If "imgs" is absent,
     * getJSONArray throws and BaseAdapter's default of 0 is used, so the row gets the
     * single-picture layout.
     */
    @Override
    public int getItemViewType(int position) {
        JSONObject object = data.get(position);
        int type = 0;
        //判断item的类型
        try {
            JSONArray image = object.getJSONArray("imgs");
            if (image == null || image.length() == 0 || image.length() == 1) {
                type = itemType0;
            } else {
                type = itemType1;
            }
        } catch (JSONException e) {
            type = super.getItemViewType(position);
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct type constants, so that rows of one layout are never
        // handed back as convertView for the other layout.
        return 2;
    }

    /**
     * Each call rebinds every field of the reused row, because a recycled convertView still shows
     * the previous post's text, icons and visibility states.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取当前item的类型
        int type = getItemViewType(position);
        View itemView = convertView;
        //根据item类型添加对应的布局
        switch (type) {
            case itemType1://显示多张图
                ViewHolder viewHolder;
                //如果没有可利用的convertview，或者itemview的tag没有此时的viewholder，则将此时的itemview映射
                if (itemView == null || !(itemView.getTag() instanceof ViewHolder)) {
                    // Inflating with a null parent means the layout's root layout_* attributes are
                    // not applied, and the row is not attached here; ListView attaches the
                    // returned view itself.
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsfragment_news_item, null);
                    viewHolder = new ViewHolder(itemView);
                    itemView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) itemView.getTag();
                }
                // Both branches below set the divider on every call, because a recycled row may
                // come from the last position where it was hidden.
                if (data.size() > 0) {
                    /**************分隔线********************/
                    if (position == data.size() - 1) {
                        // The last row hides its divider so that no separator line follows the
                        // final post.
                        viewHolder.listdivi.setVisibility(View.GONE);
                    } else {
                        viewHolder.listdivi.setVisibility(View.VISIBLE);
                    }
                    // Everything up to the avatar sits in one try block, so a JSONException raised
                    // inside it skips the remaining binding steps and falls back to the default
                    // avatar.
                    JSONObject object = data.get(position);
                    try {
                        //评论数与点赞数
                        Tool.textsetInt(viewHolder.newsfragmentItemTvReadnum, object, "commentCount");
                        Tool.textsetInt(viewHolder.newsfragmentItemTvPraisenum, object, "likeCount");
                        //解析获取创建时间
                        String s1 = Tool.getStringFromJson(object, "createTime");
                        if (s1 != null) {
                            // For a "yyyy-MM-dd HH:mm:ss" string this keeps characters 5 to 15,
                            // giving "MM-dd HH:mm". The value must therefore be at least 16
                            // characters long.
                            s1 = s1.substring(5, 16);
                            viewHolder.newsfragmentItemTvTime.setText(s1);
                        }
                        //设置标题
                        Tool.textsetString(viewHolder.mainAdapteTvHandLine, object, "title");
                        //用户名
                        Tool.textsetString(viewHolder.newsfragmentItemTvUsername, object, "name");
                        Tool.setIconImage(viewHolder.starLever, object, "levelIcon");
                        Tool.setIconImage(viewHolder.positionIcon, object, "positionIcon");
                        //设置荣誉勋章
                        JSONArray iconArray = Tool.getArrayFromJson(object,"honourIcon");
                        // Shows up to five badge slots. optString returns an empty string for
                        // indexes past the array's end, so a two-entry array passes "" for slots 3
                        // to 5.
                        if (iconArray == null) {
                            viewHolder.honourIconLayout.setVisibility(View.GONE);
                        }else{
                            viewHolder.honourIconLayout.setVisibility(View.VISIBLE);
                            try{
                                XUtils.displayStartIcon(viewHolder.honourIcon1,iconArray.optString(0));
                                XUtils.displayStartIcon(viewHolder.honourIcon2,iconArray.optString(1));
                                XUtils.displayStartIcon(viewHolder.honourIcon3,iconArray.optString(2));
                                XUtils.displayStartIcon(viewHolder.honourIcon4,iconArray.optString(3));
                                XUtils.displayStartIcon(viewHolder.honourIcon5,iconArray.optString(4));
                            }catch (Exception e){

                            }

                        }

                        //解析三张图
                        try {
                            JSONArray jsonArray = object.getJSONArray("imgs");
                            // Slots hidden with INVISIBLE keep their space, so the visible
                            // pictures stay the same width whatever the count. Three or more URLs
                            // show only the first three.
                            switch (jsonArray.length()) {
                                case 0:
                                    viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                    viewHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);


                                    // An empty array shows the error drawable in the first slot
                                    // instead of hiding the strip.
                                    viewHolder.newsItemImagePhoto1.setImageResource(R.drawable.downloaderror);
                                    break;
                                case 1:
                                    viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                    viewHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);

                                    // The (String) cast throws ClassCastException for a non-string
                                    // element. The catch below handles it by hiding the whole
                                    // image strip.
                                    XUtils.display(viewHolder.newsItemImagePhoto1, (String) jsonArray.opt(0));
                                    break;
                                case 2:
                                    viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);

                                    XUtils.display(viewHolder.newsItemImagePhoto1, (String) jsonArray.opt(0));
                                    XUtils.display(viewHolder.newsItemImagePhoto2, (String) jsonArray.opt(1));
                                    break;
                                default:
                                    viewHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                    viewHolder.newsItemImagePhoto3.setVisibility(View.VISIBLE);

                                    XUtils.display(viewHolder.newsItemImagePhoto1, (String) jsonArray.opt(0));
                                    // In this case the second URL goes to slot 3 and the third URL
                                    // to slot 2.
                                    XUtils.display(viewHolder.newsItemImagePhoto3, (String) jsonArray.opt(1));
                                    XUtils.display(viewHolder.newsItemImagePhoto2, (String) jsonArray.opt(2));
                                    break;
                            }
                        } catch (Exception e) {
                            // Any failure here, including a missing "imgs" key, removes the
                            // picture strip with GONE, so no empty gap remains in the row.
                            viewHolder.newsContentLayoutImage.setVisibility(View.GONE);
                        }

                        //用户头像
                        String headImgUrl = object.getString("headImg");
                        if (headImgUrl.length() > 5) {
                            XUtils.display(viewHolder.newsItemImageIcon, headImgUrl, true, parent.getContext());
                        } else {
                            viewHolder.newsItemImageIcon.setImageResource(R.drawable.user);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        viewHolder.newsItemImageIcon.setImageResource(R.drawable.user);
                    }
                }
                break;
            // Single-picture branch. It differs from the one above in that each JSON lookup that
            // can throw has its own try block, so one missing field does not stop the rest of the
            // row.
            case itemType0://显示一张图
                ViewHolder2 viewHolder2;
                //如果没有可利用的convertview，或者itemview的tag没有此时的viewholder，则将此时的itemview映射
                if (itemView == null || !(itemView.getTag() instanceof ViewHolder2)) {
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsfragment_news_item2, null);
                    viewHolder2 = new ViewHolder2(itemView);
                    itemView.setTag(viewHolder2);
                }else{
                    // convertView is used directly here. It is the same object as itemView in this
                    // branch, since itemView was only replaced when a new row was inflated.
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                }
                // The null check never changes the outcome here, because getView is only reached
                // with a non-null list once getCount is above zero.
                if (data != null && data.size() > 0) {
                    if (position == data.size() - 1) {
                        viewHolder2.listdivi.setVisibility(View.GONE);
                    } else {
                        viewHolder2.listdivi.setVisibility(View.VISIBLE);
                    }
                    JSONObject object = data.get(position);
                    //设置点赞数量
                    Tool.textsetString(viewHolder2.newsfragmentItemTvPraisenum, object, "likeCount");
                    //设置评论数量
                    Tool.textsetString(viewHolder2.newsfragmentItemTvReadnum, object, "commentCount");
                    //设置用户职级图标
                    Tool.setIconImage(viewHolder2.starLever, object, "levelIcon");
                    //设置职位图标
                    Tool.setIconImage(viewHolder2.positionIcon, object, "positionIcon");
                    //解析获取创建时间
                    String s1 = Tool.getStringFromJson(object, "createTime");
                    //设置荣誉勋章
                    JSONArray iconArray = Tool.getArrayFromJson(object,"honourIcon");
                    if (iconArray == null) {
                        viewHolder2.honourIconLayout.setVisibility(View.GONE);
                    }else{
                        viewHolder2.honourIconLayout.setVisibility(View.VISIBLE);
                        try{
                            XUtils.displayStartIcon(viewHolder2.honourIcon1,iconArray.optString(0));
                            XUtils.displayStartIcon(viewHolder2.honourIcon2,iconArray.optString(1));
                            XUtils.displayStartIcon(viewHolder2.honourIcon3,iconArray.optString(2));
                            XUtils.displayStartIcon(viewHolder2.honourIcon4,iconArray.optString(3));
                            XUtils.displayStartIcon(viewHolder2.honourIcon5,iconArray.optString(4));
                        }catch (Exception e){

                        }

                    }



                    //如果创建时间不为空则截取后设置
                    if (s1 != null) {
                        // Same trimming as the multi-image branch: "MM-dd HH:mm" from a string of
                        // at least 16 characters.
                        s1 = s1.substring(5, 16);
                        viewHolder2.newsfragmentItemTvTime.setText(s1);
                    }

                    //设置标题
                    Tool.textsetString(viewHolder2.mainAdapteTvHandLine, object, "title");
                    //设置用户名
                    Tool.textsetString(viewHolder2.newsfragmentItemTvUsername, object, "name");
                    //设置用户头像
                    try {
                        // Same avatar rule as the other branch: more than five characters loads
                        // the URL, anything else or a missing key shows the default user drawable.
                        String headImgUrl = object.getString("headImg");
                        if (headImgUrl.length() > 5) {
                            XUtils.display(viewHolder2.newsItemImageIcon, headImgUrl, true, parent.getContext());
                        } else {
                            viewHolder2.newsItemImageIcon.setImageResource(R.drawable.user);
                        }
                    } catch (JSONException e) {
                        viewHolder2.newsItemImageIcon.setImageResource(R.drawable.user);
                    }
                    try {
                        // opt(0) returns null for an empty array, which takes the error-drawable
                        // path. A missing "imgs" key throws JSONException instead and shows the
                        // app icon.
                        String picUrl = (String) object.getJSONArray("imgs").opt(0);
                        if (picUrl == null || picUrl.length() == 0) {
                            //照片1可见
                            viewHolder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                            //照片2不可见
                            viewHolder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                            viewHolder2.newsItemImageWPhoto1.setImageResource(R.drawable.downloaderror);
                        } else {
                            String imgisXY = null;
                            try {
                                // A missing or non-numeric "isXY" leaves imgisXY null, and the
                                // result is logged with the row position either way.
                                imgisXY = object.getInt("isXY")+"";
                                LogUser.e("解析正常"+position);
                            }catch (Exception e){
                                LogUser.e("解析error"+position+"  "+object.toString());

                            }
                            LogUser.e(imgisXY+"  cess "+position);

                            // null and "1" both load into the wide view. Any other integer, for
                            // example 0 or 2, loads into the tall view. The view not used is set
                            // to GONE so that it takes no space.
                            if(imgisXY== null) {
                                viewHolder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                                viewHolder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                                // Options shared by all three picture branches: GIFs are not
                                // ignored, the image is centre-cropped, and the error drawable is
                                // shown both while loading and on failure.
                                ImageOptions imageOptions = new ImageOptions.Builder()
                                        .setIgnoreGif(false)
                                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                        .setFailureDrawableId(R.drawable.downloaderror)
                                        .setLoadingDrawableId(R.drawable.downloaderror)
                                        .build();
                                org.xutils.x.image().bind(viewHolder2.newsItemImageWPhoto1,picUrl,imageOptions);
                            }else if (imgisXY.equals("1")) {
                                //照片1可见
                                viewHolder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                                //照片2不可见
                                viewHolder2.newsItemImageHPhoto1.setVisibility(View.GONE);

                                ImageOptions imageOptions = new ImageOptions.Builder()
                                        .setIgnoreGif(false)
                                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                        .setFailureDrawableId(R.drawable.downloaderror)
                                        .setLoadingDrawableId(R.drawable.downloaderror)
                                        .build();
                                org.xutils.x.image().bind(viewHolder2.newsItemImageWPhoto1,picUrl,imageOptions);
                            } else {
                                //照片1不可见
                                viewHolder2.newsItemImageWPhoto1.setVisibility(View.GONE);
                                //照片2可见
                                viewHolder2.newsItemImageHPhoto1.setVisibility(View.VISIBLE);

                                ImageOptions imageOptions = new ImageOptions.Builder()
                                        .setIgnoreGif(false)
                                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                        .setFailureDrawableId(R.drawable.downloaderror)
                                        .setLoadingDrawableId(R.drawable.downloaderror)
                                        .build();
                                org.xutils.x.image().bind(viewHolder2.newsItemImageHPhoto1,picUrl,imageOptions);
                            }
                        }
                    } catch (JSONException e) {
                        //照片1可见
                        viewHolder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                        //照片2不可见
                        viewHolder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                        viewHolder2.newsItemImageWPhoto1.setImageResource(R.mipmap.telmevo);
                    }
                }
                break;
        }
        return itemView;
    }
    /**
     * Expects a JSON response whose "data" array holds the updated post first. It writes that post
     * to index posi - 1, but checks visibility and picks the child using posi itself. Example:
     * first visible 4, last visible 9 and posi 6 store data[5] and update child 2. With posi 0 the
     * list is left alone, but the on-screen update still runs.
     */
    public void updataView(int posi, ListView mListView, String update) {
        //获取可见的item
        int visibleFirstPosi = mListView.getFirstVisiblePosition();
        int visibleLastPosi = mListView.getLastVisiblePosition();
        // Tool.getListStringFromJson returns null when the response has no usable "data" array,
        // and the method then does nothing.
        JSONArray jsonArray = Tool.getListStringFromJson(Sington.getJson(update), "data");
        //先修改缓存中的内容
        if (jsonArray != null) {
            JSONObject object = (JSONObject) jsonArray.opt(0);
            // size > posi - 1 means posi - 1 is a valid index whenever it is non-negative. For
            // example, size 5 allows posi up to 5.
            if (data != null && data.size() > posi - 1) {
                if (posi - 1 >= 0) {
                    data.set(posi - 1, object);
                }
                //防止不可见，调用getChildAt(i)会返回null
                if (posi >= visibleFirstPosi &&
                        posi <= visibleLastPosi) {
                    ViewHolder2 tag2;
                    try {
                        // getChildAt indexes only the rows on screen, so the adapter position is
                        // offset by the first visible position. The visibility check above keeps
                        // this index within the children that exist.
                        View view = mListView.getChildAt(posi - visibleFirstPosi);
                        try {
                            // A multi-image row carries a ViewHolder, so this cast throws and the
                            // catch updates that holder's counts and returns early.
                            tag2 = (ViewHolder2) view.getTag();
                        }catch (Exception e){
                            ViewHolder tag1 = null;
                            tag1 = (ViewHolder) view.getTag();
                            // 获取赞数量
                            int likeCount = Tool.getIntFromJson(object, "likeCount");
                            tag1.newsfragmentItemTvPraisenum.setText(likeCount + "");
                            //获取评论数量
                            int clickCount = Tool.getIntFromJson(object, "commentCount");
                            tag1.newsfragmentItemTvReadnum.setText(clickCount + "");
                            return;
                        }
                        // Only the two count fields are rewritten. Title, images and icons keep
                        // what getView bound until the row is next rebound.
                        try {
                            // 获取赞数量
                            int likeCount = Tool.getIntFromJson(object, "likeCount");
                            tag2.newsfragmentItemTvPraisenum.setText(likeCount + "");
                            //获取评论数量
                            int clickCount = Tool.getIntFromJson(object, "commentCount");
                            tag2.newsfragmentItemTvReadnum.setText(clickCount + "");
                        } catch (Exception e) {
                        }
                    }catch (Exception e){
                    }
                }
            }
        }
    }
    /**
     * Caches the views of the multi-image layout, so findViewById runs once per inflated row
     * rather than on every bind.
     */
    static class ViewHolder{
        protected ImageView newsItemImageIcon;
        protected TextView newsfragmentItemTvUsername;
        protected TextView newsfragmentItemTvReadnum;
        protected TextView mainAdapteTvHandLine;
        protected TextView newsfragmentItemTvTime;
        protected TextView newsfragmentItemTvPraisenum;
        protected ImageView newsItemImagePhoto1;
        protected ImageView newsItemImagePhoto2;
        protected ImageView newsItemImagePhoto3;
        protected TextView listdivi;

        protected LinearLayout newsContentLayoutImage;
        private ImageView starLever;
        private ImageView positionIcon;
        private ImageView honourIcon1,honourIcon2,honourIcon3,honourIcon4,honourIcon5;
        private LinearLayout honourIconLayout;
        ViewHolder(View rootView){
            initView(rootView);
        }
        private void initView(View rootView){
            this.newsItemImageIcon = (ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            this.newsfragmentItemTvUsername = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            this.newsfragmentItemTvReadnum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            this.newsfragmentItemTvTime = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            this.newsfragmentItemTvPraisenum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            this.mainAdapteTvHandLine = (TextView) rootView.findViewById(R.id.main_adapte_tv_handLine);
            this.newsItemImagePhoto1 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo1);
            this.newsItemImagePhoto2 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo2);
            this.newsItemImagePhoto3 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo3);
            this.starLever = (ImageView) rootView.findViewById(R.id.starLever);
            this.positionIcon = (ImageView) rootView.findViewById(R.id.positionIcon);
            this.honourIcon1 = (ImageView) rootView.findViewById(R.id.honourIcon1);
            this.honourIcon2 = (ImageView) rootView.findViewById(R.id.honourIcon2);
            this.honourIcon3 = (ImageView) rootView.findViewById(R.id.honourIcon3);
            this.honourIcon4 = (ImageView) rootView.findViewById(R.id.honourIcon4);
            this.honourIcon5 = (ImageView) rootView.findViewById(R.id.honourIcon5);
            this.honourIconLayout = (LinearLayout) rootView.findViewById(R.id.honourIcon_layout);

            this.newsContentLayoutImage = (LinearLayout) rootView.findViewById(R.id.newsContent_layout_image);
            this.listdivi = (TextView) rootView.findViewById(R.id.listdivi);

            // Renders the username in simulated bold through its Paint, without needing a bold
            // font file.
            this.newsfragmentItemTvUsername.getPaint().setFakeBoldText(true);
        }
    }
    /**
     * Caches the views of the single-picture layout. Its wide and tall image views are shown one
     * at a time, depending on the post's "isXY" value.
     */
    static class ViewHolder2 {
        protected ImageView newsItemImageIcon;
        protected TextView newsfragmentItemTvUsername;
        protected TextView newsfragmentItemTvReadnum;
        protected TextView newsfragmentItemTvPraisenum;
        protected TextView newsfragmentItemTvTime;
        protected TextView mainAdapteTvHandLine;

        protected ImageView newsItemImageHPhoto1;
        protected ImageView newsItemImageWPhoto1;

        protected TextView listdivi;
        private ImageView starLever;
        private ImageView positionIcon;
        private ImageView honourIcon1,honourIcon2,honourIcon3,honourIcon4,honourIcon5;
        private LinearLayout honourIconLayout;

        ViewHolder2(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            this.newsItemImageIcon = (ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            this.newsfragmentItemTvUsername = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            this.newsfragmentItemTvReadnum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            this.newsfragmentItemTvTime = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            this.newsfragmentItemTvPraisenum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            this.mainAdapteTvHandLine = (TextView) rootView.findViewById(R.id.main_adapte_tv_handLine);
            this.newsItemImageHPhoto1 = (ImageView) rootView.findViewById(R.id.newsItem_imageH_photo1);
            this.newsItemImageWPhoto1 = (ImageView) rootView.findViewById(R.id.newsItem_imageW_photo1);
            this.starLever = (ImageView) rootView.findViewById(R.id.starLever);
            this.positionIcon = (ImageView) rootView.findViewById(R.id.positionIcon);

            this.newsfragmentItemTvUsername.getPaint().setFakeBoldText(true);
            this.listdivi = (TextView) rootView.findViewById(R.id.listdivi);

            this.honourIcon1 = (ImageView) rootView.findViewById(R.id.honourIcon1);
            this.honourIcon2 = (ImageView) rootView.findViewById(R.id.honourIcon2);
            this.honourIcon3 = (ImageView) rootView.findViewById(R.id.honourIcon3);
            this.honourIcon4 = (ImageView) rootView.findViewById(R.id.honourIcon4);
            this.honourIcon5 = (ImageView) rootView.findViewById(R.id.honourIcon5);
            this.honourIconLayout = (LinearLayout) rootView.findViewById(R.id.honourIcon_layout);
        }
    }
}
