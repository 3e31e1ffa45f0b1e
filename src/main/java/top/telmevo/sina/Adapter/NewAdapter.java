/*
 * Feeds a ListView with rows built from JSON post objects, choosing one of two row layouts per
 * item. getItemViewType counts a post's pictures: from the HTML in its content when contentType is
 * 1, and from its imgs array otherwise. getView then uses that type to fill either the
 * multi-picture layout (ViewHolder) or the single-picture or text layout (ViewHolder2), reusing a
 * convertView only when its tag matches. Both kinds of row show the author name, title, time,
 * counts, level, position and honour icons and the avatar from the same object. The list given to
 * setData is shared state: getView reads it, and updataView replaces one element in place and
 * updates the visible row's like and comment counts without a full refresh.
 */
package top.telmevo.sina.Adapter;

import android.text.Html;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

/**
 * Type 1 rows come from R.layout.newsfragment_news_item and type 0 rows from
 * newsfragment_news_item2. getViewTypeCount must stay equal to the number of types handled in
 * getView.
 */
public class NewAdapter extends BaseAdapter {

    /**
     * Backing list, stored by reference in setData. The caller and updataView therefore work on
     * the same ArrayList. It stays null until setData is called.
     */
    private ArrayList<JSONObject> data;

    /**
     * Row type for posts with at most one picture, served by ViewHolder2. It is also the result
     * when getItemViewType hits a JSONException, because BaseAdapter's default type is 0.
     */
    private final static int itemType0 = 0;
    /**
     * Row type for posts with two or more pictures, served by ViewHolder. Both type values must
     * stay below getViewTypeCount, which is 2.
     */
    private final static int itemType1 = 1;

    /**
     * Only swaps the reference. The ListView re-reads the count and rows only after
     * notifyDataSetChanged is called on this adapter.
     */
    public void setData(ArrayList<JSONObject> data) {
        this.data=data;
    }
    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView can be attached before any data arrives.
        return data==null?0:data.size();
    }
    @Override
    public JSONObject getItem(int position) {
        // Requires setData to have supplied a list; position indexes the backing list directly.
        return data.get(position);
    }
    @Override
    public int getItemViewType(int position) {
        // Returns 1 when the post has two or more pictures and 0 otherwise. For example, an imgs
        // array holding three URLs gives 1, and contentType 1 with a single img tag in its HTML
        // gives 0.
        int viewType=0;
        JSONObject jsonObject = data.get(position);
        try {
            // A missing or non-integer contentType throws JSONException, which the catch below
            // turns into type 0.
            int contentType = jsonObject.getInt("contentType");
            if(contentType!=1){
                // getJSONArray throws when imgs is absent, so a post without that key also ends in
                // the catch.
                JSONArray image = jsonObject.getJSONArray("imgs");
                if(image==null||image.length()==0||image.length()==1){
                    viewType=0;
                }else {
                    viewType=1;
                }
            }else {
                // For contentType 1 the pictures sit inside the HTML body, so the object is
                // serialized, its content value is read back, and the image URLs are extracted
                // from it. getView repeats this same extraction when it binds the row.
                String html = JsonUtil.getStringForKey(jsonObject.toString(), "content");
                List<String> urls = HtmlUtil.getImageList(html);
                if(urls.size()==0||urls.size()==1){
                    viewType=0;
                }else {
                    viewType=1;
                }
            }
        } catch (JSONException e) {
            // BaseAdapter's default type is 0, so a post that fails to parse gets the
            // single-picture layout.
            viewType=super.getItemViewType(position);
        }
        return viewType;
    }
    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType can return, so that the ListView keeps a
        // separate recycle pool for each layout.
        return 2;
    }
    @Override
    public long getItemId(int position) {
        // IDs are positions, so an ID refers to a different post after items are inserted or
        // removed before it.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view=null;
        ViewHolder viewhoder=null;
        ViewHolder2 viewholder2=null;
        // The type is recomputed from the same JSON that getItemViewType used for recycling, so
        // the layout chosen here matches the pool the convertView came from.
        switch (getItemViewType(position)){
            case itemType1:
                view=convertView;
                // A recycled view is reused only when its tag is a ViewHolder. Any other view,
                // including one from the other layout, is replaced by a fresh inflation.
                if (view==null||!(view.getTag() instanceof  ViewHolder)){
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());//加载新的布局
                    // Inflated with no parent, so the layout's root layout_* attributes are not
                    // applied and the ListView assigns default layout params.
                    view = inflater.inflate(R.layout.newsfragment_news_item, null);
                    viewhoder=new ViewHolder(view);
                    view.setTag(viewhoder);
                }else {
                    viewhoder= (ViewHolder) view.getTag();
                }
                // The bottom divider is hidden only on the final row. Visibility is set in both
                // branches because a recycled view may carry the state of its previous position.
                if(data.size()>0){
                    if(position==data.size()-1){
                        viewhoder.listdivi.setVisibility(View.GONE);
                    }else {
                        viewhoder.listdivi.setVisibility(View.VISIBLE);
                    }

                    JSONObject oj=data.get(position);
                    try {
                        // Counts are written through textsetInt here, while the type 0 row uses
                        // textsetString for the same keys.
                        Tool.textsetInt(viewhoder.newsfragmentItemTvReadnum,oj,"commentCount");
                        Tool.textsetInt(viewhoder.newsfragmentItemTvPraisenum,oj,"likeCount");

                        String createTime = Tool.getStringFromJson(oj, "createTime");
                        if (createTime != null) {
                            // Keeps the 11 characters at indexes 5 to 15 of the timestamp, so the
                            // value must be at least 16 characters long. A shorter value makes
                            // substring throw an exception that the JSONException catch below does
                            // not handle.
                            createTime = createTime.substring(5, 16);
                            viewhoder.newsfragmentItemTvTime.setText(createTime);
                        } else {
                            viewhoder.newsfragmentItemTvTime.setText("");
                        }
                        Tool.textsetString(viewhoder.mainAdapteTvHandLine,oj,"title");
                        Tool.textsetString(viewhoder.newsfragmentItemTvUsername,oj,"name");
                        Tool.setIconImage(viewhoder.starLever,oj,"levelIcon");
                        Tool.setIconImage(viewhoder.positionIcon,oj,"positionIcon");
                        // A null array hides the whole honour row. Otherwise all five slots are
                        // filled in order, and optString returns an empty string for indexes past
                        // the array's end, so a short array still passes a value to every slot.
                        JSONArray honourIcon = Tool.getArrayFromJson(oj, "honourIcon");
                        String school = Tool.getStringFromJson(oj, "school");
                        if (honourIcon==null){
                            viewhoder.honourIconLayout.setVisibility(View.GONE);
                        }else {
                            viewhoder.honourIconLayout.setVisibility(View.VISIBLE);
                            // Any failure while showing an honour icon is swallowed, so the rest
                            // of the row still binds.
                            try {
                                XUtils.displayStartIcon(viewhoder.honourIcon1,honourIcon.optString(0));
                                XUtils.displayStartIcon(viewhoder.honourIcon2,honourIcon.optString(1));
                                XUtils.displayStartIcon(viewhoder.honourIcon3,honourIcon.optString(2));
                                XUtils.displayStartIcon(viewhoder.honourIcon4,honourIcon.optString(3));
                                XUtils.displayStartIcon(viewhoder.honourIcon5,honourIcon.optString(4));
                            }catch (Exception e){ }
                        }
                        // Empty text is set explicitly so a recycled row does not keep the
                        // previous post's school.
                        if(!TextUtils.isEmpty(school)){
                            viewhoder.school.setText(school);
                        }else {
                            viewhoder.school.setText("");
                        }
                        try{
                            // Up to three image views are filled. photo1 shows the downloaderror
                            // drawable when there is no picture. Every case sets the container
                            // VISIBLE again, because an earlier failure on this recycled view may
                            // have set it GONE.
                            int contentType = oj.getInt("contentType");
                            switch(contentType){
                                case 1:
                                    String html = JsonUtil.getStringForKey(oj.toString(), "content");
                                    List<String> urls = HtmlUtil.getImageList(html);
                                    // Unused slots are INVISIBLE rather than GONE, so the filled
                                    // slots keep their places in the row.
                                    switch(urls.size()){
                                        case 0:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto1.setImageResource(R.drawable.downloaderror);
                                            break;
                                        case 1:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                                            XUtils.display(viewhoder.newsItemImagePhoto1,urls.get(0));
                                            break;
                                        case 2:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                                            XUtils.display(viewhoder.newsItemImagePhoto1,urls.get(0));
                                            XUtils.display(viewhoder.newsItemImagePhoto2,urls.get(1));
                                            break;
                                        // With three or more URLs only the first three are shown:
                                        // the first goes to photo1, the second to photo3 and the
                                        // third to photo2.
                                        default:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.VISIBLE);
                                            XUtils.display(viewhoder.newsItemImagePhoto1,urls.get(0));
                                            XUtils.display(viewhoder.newsItemImagePhoto3,urls.get(1));
                                            XUtils.display(viewhoder.newsItemImagePhoto2,urls.get(2));
                                            break;
                                    }
                                    break;
                                default:
                                    // Any contentType other than 1 reads pictures from the imgs
                                    // array. Each entry is cast to String, so a non-string entry
                                    // throws ClassCastException, which the catch below handles.
                                    JSONArray image = oj.getJSONArray("imgs");
                                    int len = image.length();
                                    switch(len){
                                        case 0:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto1.setImageResource(R.drawable.downloaderror);
                                            break;
                                        case 1:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);

                                            XUtils.display(viewhoder.newsItemImagePhoto1, (String) image.opt(0));
                                            break;
                                        case 2:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                                            XUtils.display(viewhoder.newsItemImagePhoto1, (String) image.opt(0));
                                            XUtils.display(viewhoder.newsItemImagePhoto2, (String) image.opt(1));
                                            break;
                                        default:
                                            viewhoder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                                            viewhoder.newsItemImagePhoto3.setVisibility(View.VISIBLE);
                                            XUtils.display(viewhoder.newsItemImagePhoto1, (String) image.opt(0));
                                            XUtils.display(viewhoder.newsItemImagePhoto3, (String) image.opt(1));
                                            XUtils.display(viewhoder.newsItemImagePhoto2, (String) image.opt(2));
                                            break;
                                    }
                                    break;
                            }
                        }catch(Exception e){
                            // An error anywhere in the picture section, such as a missing imgs
                            // array or contentType, hides the picture container instead of
                            // aborting the row.
                            viewhoder.newsContentLayoutImage.setVisibility(View.GONE);
                        }
                        // getString throws JSONException when headImg is absent, and the outer
                        // catch then shows the default user drawable. A value of five characters
                        // or fewer is also treated as no avatar.
                        String headIma = oj.getString("headImg");
                        if(headIma.length()>5){
                            XUtils.display(viewhoder.newsItemImageIcon,headIma,true, parent.getContext());
                        }else{
                            viewhoder.newsItemImageIcon.setImageResource(R.drawable.user);
                        }
                    } catch (JSONException e) {
                        // Fields after the failing statement are not updated, so on a recycled row
                        // they may still show the previous post's values.
                        e.printStackTrace();
                        viewhoder.newsItemImageIcon.setImageResource(R.drawable.user);
                    }
                }
                break;
            case itemType0:
                view=convertView;
                // Mirrors the type 1 reuse test: only a view tagged with a ViewHolder2 is
                // recycled, and anything else is inflated fresh.
                if(view!=null&&view.getTag() instanceof  ViewHolder2){
                    viewholder2= (ViewHolder2) view.getTag();
                }else{
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());//加载新的布局
                    view = inflater.inflate(R.layout.newsfragment_news_item2, null);
                    viewholder2=new ViewHolder2(view);
                    view.setTag(viewholder2);
                }
                // Adds a null check on data before binding, unlike the type 1 branch.
                if(data!=null&&data.size()>0) {
                    if(position==data.size()-1){
                        viewholder2.listdivi.setVisibility(View.GONE);
                    }else {
                        viewholder2.listdivi.setVisibility(View.VISIBLE);
                    }

                    JSONObject oj=data.get(position);
                    try {
                        // Like and comment counts are written as strings here. updataView later
                        // overwrites these same views with integers read from refreshed data.
                        Tool.textsetString(viewholder2.newsfragmentItemTvPraisenum,oj,"likeCount");
                        Tool.textsetString(viewholder2.newsfragmentItemTvReadnum,oj,"commentCount");
                        Tool.setIconImage(viewholder2.starLever,oj,"levelIcon");
                        Tool.setIconImage(viewholder2.positionIcon,oj,"positionIcon");
                        String createTime = Tool.getStringFromJson(oj, "createTime");
                        String school = Tool.getStringFromJson(oj, "school");
                        JSONArray honourIcon = Tool.getArrayFromJson(oj, "honourIcon");
                        // Same honour-icon handling as the type 1 row: a null array hides the
                        // layout, and the five slots get entries 0 to 4 or empty strings.
                        if (honourIcon==null){
                            viewholder2.honourIconLayout.setVisibility(View.GONE);
                        }else {
                            viewholder2.honourIconLayout.setVisibility(View.VISIBLE);
                            try {
                                XUtils.displayStartIcon(viewholder2.honourIcon1,honourIcon.optString(0));
                                XUtils.displayStartIcon(viewholder2.honourIcon2,honourIcon.optString(1));
                                XUtils.displayStartIcon(viewholder2.honourIcon3,honourIcon.optString(2));
                                XUtils.displayStartIcon(viewholder2.honourIcon4,honourIcon.optString(3));
                                XUtils.displayStartIcon(viewholder2.honourIcon5,honourIcon.optString(4));
                            }catch (Exception e){ }
                        }
                        if (createTime!=null) {
                            // Same rule as the type 1 row: keeps indexes 5 to 15 and needs a
                            // timestamp of at least 16 characters.
                            createTime = createTime.substring(5, 16);
                            viewholder2.newsfragmentItemTvTime.setText(createTime);
                        } else {
                            viewholder2.newsfragmentItemTvTime.setText("");
                        }

                        if(!TextUtils.isEmpty(school)){
                            viewholder2.school.setText(school);
                        }else {
                            viewholder2.school.setText("");
                        }

                        Tool.textsetString(viewholder2.newsfragmentItemTvUsername,oj,"name");
                        Tool.textsetString(viewholder2.mainAdapteTvHandLine,oj,"title");

                        // An avatar value longer than five characters is loaded; a shorter one
                        // falls back to the user drawable.
                        String headIma = oj.getString("headImg");
                        if(headIma.length()>5){
                            XUtils.display(viewholder2.newsItemImageIcon,headIma,true, parent.getContext());
                        }else{
                            viewholder2.newsItemImageIcon.setImageResource(R.drawable.user);
                        }
                    } catch (JSONException e) {
                        // Only the avatar is reset on failure. The picture section below runs in
                        // every case because it sits outside this try.
                        viewholder2.newsItemImageIcon.setImageResource(R.drawable.user);
                    }
                    // Picks one picture for the row: first an image from the HTML content, else
                    // the first imgs entry, else none. For example, content with no image and an
                    // imgs array holding two URLs yields the first of those URLs.
                    String dataLong = JsonUtil.getStringForKey(oj.toString(),"content");
                    String src = HtmlUtil.getImageSrc(dataLong);
                    if(src==null||src.length()==0){
                        JSONArray image=null;
                        try {
                            image = oj.getJSONArray("imgs");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A missing imgs array leaves image null, so src stays null and the text
                        // path below is taken.
                        src = image == null ? null : (String) image.opt(0);
                    }
                    // With no picture, both picture views are hidden and the HTML content is
                    // rendered as styled text instead.
                    if(src==null||src.length()==0){
                        viewholder2.newsItemImageWPhoto1.setVisibility(View.GONE);
                        viewholder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                        viewholder2.newsItemImageWPhoto1.setImageResource(R.drawable.downloaderror);
                        viewholder2.content.setText(Html.fromHtml(dataLong));
                        viewholder2.content.setVisibility(View.VISIBLE);

                    } else {

                        viewholder2.content.setVisibility(View.GONE);
                        // isXY stays null when the key is missing or not an integer. The log lines
                        // record which case happened at each position.
                        String isXY =null;
                        try {
                            isXY=oj.getInt("isXY")+"";
                            LogUser.e("解析正常"+position);
                        }catch (Exception e){
                            LogUser.e("解析error"+position+"  "+oj.toString());
                        }
                        LogUser.e(isXY+"  cess "+position);
                        // A missing isXY, or a value of 1, uses the W image view; any other
                        // integer uses the H view. Exactly one of the two views is visible. All
                        // three branches use CENTER_CROP, allow GIFs, and show downloaderror while
                        // loading and on failure.
                        if(isXY==null){
                            viewholder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                            viewholder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                            ImageOptions imageOptions = new ImageOptions.Builder()
                                    .setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setFailureDrawableId(R.drawable.downloaderror)
                                    .setLoadingDrawableId(R.drawable.downloaderror).build();
                            x.image().bind(viewholder2.newsItemImageWPhoto1,src,imageOptions);
                        } else if(isXY.equals("1")){
                            viewholder2.newsItemImageWPhoto1.setVisibility(View.VISIBLE);
                            viewholder2.newsItemImageHPhoto1.setVisibility(View.GONE);
                            ImageOptions imageOptions = new ImageOptions.Builder()
                                    .setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setFailureDrawableId(R.drawable.downloaderror)
                                    .setLoadingDrawableId(R.drawable.downloaderror).build();
                            x.image().bind(viewholder2.newsItemImageWPhoto1,src,imageOptions);
                        }else {
                            viewholder2.newsItemImageWPhoto1.setVisibility(View.GONE);
                            viewholder2.newsItemImageHPhoto1.setVisibility(View.VISIBLE);
                            ImageOptions imageOptions = new ImageOptions.Builder()
                                    .setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                    .setFailureDrawableId(R.drawable.downloaderror)
                                    .setLoadingDrawableId(R.drawable.downloaderror).build();
                            x.image().bind(viewholder2.newsItemImageHPhoto1,src,imageOptions);
                        }

                    }
                }
                break;
        }
        return view;
    }
    /**
     * 局部更新
     * @param posi  点击item的条目
     * @param listView
     * @param upData  更新的数据
     */
    public void updataView(int posi, ListView listView, String upData){
        // The posi argument runs two ahead of the data index: posi - 2 selects the data element,
        // while posi itself is compared with the ListView's visible range. For example, posi 5
        // replaces data index 3, and with first visible position 2 the row view is child 3.
        int visibleFirstPosi=listView.getFirstVisiblePosition();//获取可视区的位置的第一个
        int visibleLastPosi=listView.getLastVisiblePosition();//获取可视区的位置的最后一个
        // The response's data array must hold the updated post as its first element; any further
        // elements are ignored.
        JSONArray list = Tool.getListStringFromJson(Sington.getJson(upData), "data");
        if(list!=null) {
            JSONObject opt = (JSONObject) list.opt(0);
            // The size test keeps the index passed to set within range. A posi below 2 skips the
            // replacement but can still refresh a visible row.
            if(data!=null&&data.size()>posi-2){
                if(posi-2>=0){
                    data.set(posi-2,opt);  //更新点赞和评论数的数据更新
                }
                // Off-screen rows need no view update, because getView reads the replaced object
                // the next time it binds that position.
                if(posi>=visibleFirstPosi&&posi<=visibleLastPosi){
                    try {
                        // getChildAt counts only the views currently on screen, so the absolute
                        // position is converted to an index relative to the first visible row.
                        View view = listView.getChildAt(posi - visibleFirstPosi);
                        //这里可能报错，因为view中所添加的布局文件类型不一样，导致需要在ViewHolder里面区分出来两个类型，才能进行布局
                        ViewHolder2 holder;
                        try {
                            // Casting a ViewHolder tag to ViewHolder2 throws ClassCastException.
                            // The catch then treats the row as the multi-picture layout, updates
                            // its counts and returns.
                            holder= (ViewHolder2) view.getTag();

                        }catch (Exception e){
                            ViewHolder holder1 = (ViewHolder) view.getTag();
                            // The refreshed counts are read as ints and written as text; no other
                            // view in the row is touched.
                            int praiseNum = Tool.getIntFromJson(opt, "likeCount");
                            holder1.newsfragmentItemTvPraisenum.setText(praiseNum+"");
                            int readNum = Tool.getIntFromJson(opt, "commentCount");
                            holder1.newsfragmentItemTvReadnum.setText(readNum+"");
                            return ;
                        }
                        try {
                            //点赞事件
                            int praiseNum = Tool.getIntFromJson(opt, "likeCount");
                            holder.newsfragmentItemTvPraisenum.setText(praiseNum+"");
                            int readNum = Tool.getIntFromJson(opt, "commentCount");
                            holder.newsfragmentItemTvReadnum.setText(readNum+"");
                        }catch (Exception e){
                        }

                    }catch (Exception e){

                    }
                }
            }
        }
    }

    /**
     * Caches the views of the multi-picture row so that getView can skip the findViewById lookups
     * on recycled rows. The fields are set when the holder is built and stored as the view's tag.
     */
    static class ViewHolder {
        protected ImageView newsItemImageIcon;
        protected TextView newsfragmentItemTvUsername;
        protected TextView newsfragmentItemTvTime;
        protected TextView newsfragmentItemTvPraisenum;
        protected TextView mainAdapteTvHandLine;
        protected ImageView newsItemImagePhoto1;
        protected ImageView newsItemImagePhoto2;
        protected ImageView newsItemImagePhoto3;
        protected LinearLayout newsContentLayoutImage;
        protected TextView newsfragmentItemTvReadnum;
        protected TextView listdivi;
        private ImageView starLever;

        private ImageView positionIcon;

        private ImageView honourIcon1;
        private ImageView honourIcon2;
        private ImageView honourIcon3;
        private ImageView honourIcon4;
        private ImageView honourIcon5;
        private LinearLayout honourIconLayout;

        //学校名字
        private TextView school;

        ViewHolder(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            // Each ID is looked up in the inflated row. findViewById returns null for an ID the
            // layout lacks, and the later setText or setVisibility calls on that field would then
            // fail.
            newsItemImageIcon=(ImageView)rootView.findViewById(R.id.newsItem_image_icon);
            newsfragmentItemTvUsername=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_username);
            newsfragmentItemTvReadnum=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            newsfragmentItemTvTime=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_time);
            newsfragmentItemTvPraisenum=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            mainAdapteTvHandLine=(TextView)rootView.findViewById(R.id.main_adapte_tv_handLine);
            newsItemImagePhoto1=(ImageView)rootView.findViewById(R.id.newsItem_image_photo1);
            newsItemImagePhoto2=(ImageView)rootView.findViewById(R.id.newsItem_image_photo2);
            newsItemImagePhoto3=(ImageView)rootView.findViewById(R.id.newsItem_image_photo3);

            starLever=(ImageView)rootView.findViewById(R.id.starLever);
            positionIcon=(ImageView)rootView.findViewById(R.id.positionIcon);

            honourIcon1=(ImageView)rootView.findViewById(R.id. honourIcon1);
            honourIcon2=(ImageView)rootView.findViewById(R.id. honourIcon2);
            honourIcon3=(ImageView)rootView.findViewById(R.id. honourIcon3);
            honourIcon4=(ImageView)rootView.findViewById(R.id. honourIcon4);
            honourIcon5=(ImageView)rootView.findViewById(R.id. honourIcon5);
            honourIconLayout=(LinearLayout)rootView.findViewById(R.id. honourIcon_layout);

            newsContentLayoutImage=(LinearLayout)rootView.findViewById(R.id.newsContent_layout_image);
            listdivi=(TextView)rootView.findViewById(R.id. listdivi);

            // Bolds the user name through the paint's fake-bold flag. This runs once when the
            // holder is created, so the setting carries over when the row is recycled.
            newsfragmentItemTvUsername.getPaint().setFakeBoldText(true);//加粗

            school=(TextView)rootView.findViewById(R.id.school);
        }
    }


    /**
     * Holder for the single-picture layout. It has two alternative picture views, W and H, of
     * which getView shows at most one, plus a content text view used when the post has no picture.
     */
    static class ViewHolder2 {
        protected ImageView newsItemImageIcon;
        protected ImageView newsItemImageWPhoto1;
        protected ImageView newsItemImageHPhoto1;

        protected TextView newsfragmentItemTvUsername;
        protected TextView newsfragmentItemTvTime;
        protected TextView newsfragmentItemTvPraisenum;
        protected TextView mainAdapteTvHandLine;
        protected TextView newsfragmentItemTvReadnum;
        protected TextView listdivi;

        private ImageView starLever;

        private ImageView positionIcon;
        private ImageView honourIcon1;
        private ImageView honourIcon2;
        private ImageView honourIcon3;
        private ImageView honourIcon4;
        private ImageView honourIcon5;
        private LinearLayout honourIconLayout;

        //学校名字
        private TextView school;

        public TextView content;

        ViewHolder2(View rootView) {
            initView(rootView);
        }

        private void initView(View rootView) {
            newsItemImageIcon=(ImageView)rootView.findViewById(R.id.newsItem_image_icon);
            newsfragmentItemTvUsername=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_username);
            newsfragmentItemTvReadnum=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            newsfragmentItemTvTime=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_time);
            newsfragmentItemTvPraisenum=(TextView)rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            mainAdapteTvHandLine=(TextView)rootView.findViewById(R.id.main_adapte_tv_handLine);
            // The H and W picture views are both looked up here; getView picks between them from
            // the post's isXY value.
            newsItemImageHPhoto1=(ImageView)rootView.findViewById(R.id.newsItem_imageH_photo1);
            newsItemImageWPhoto1=(ImageView)rootView.findViewById(R.id.newsItem_imageW_photo1);

            starLever=(ImageView)rootView.findViewById(R.id.starLever);
            positionIcon=(ImageView)rootView.findViewById(R.id.positionIcon);

            newsfragmentItemTvUsername.getPaint().setFakeBoldText(true);
            listdivi=(TextView)rootView.findViewById(R.id. listdivi);

            honourIcon1=(ImageView)rootView.findViewById(R.id. honourIcon1);
            honourIcon2=(ImageView)rootView.findViewById(R.id. honourIcon2);
            honourIcon3=(ImageView)rootView.findViewById(R.id. honourIcon3);
            honourIcon4=(ImageView)rootView.findViewById(R.id. honourIcon4);
            honourIcon5=(ImageView)rootView.findViewById(R.id. honourIcon5);
            honourIconLayout=(LinearLayout)rootView.findViewById(R.id. honourIcon_layout);


            school=(TextView)rootView.findViewById(R.id.school);
            // Text view that shows the rendered HTML body when no picture is found.
            content=(TextView)rootView.findViewById(R.id.newsItem_conent);
        }
    }


}
