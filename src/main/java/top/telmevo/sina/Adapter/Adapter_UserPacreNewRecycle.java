/*
 * Feeds a RecyclerView a list of JSON post objects as rows, plus one footer row at the end that
 * shows loading or end of data. getItemCount and getItemViewType reserve index datas.size() for
 * the footer, and onCreateViewHolder inflates the matching layout. The payload overload of
 * onBindViewHolder fills a row in full, or refreshes only its comment and like counts when a
 * payload carries fresh JSON. Binding the footer asks SetOnRefreshListent for more data. Row taps
 * are mapped back to a position and data object through the RecyclerView saved on attach.
 */
package top.telmevo.sina.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

/**
 * The adapter is also the click listener for every row view, so one onClick can resolve any row's
 * position.
 */
public class Adapter_UserPacreNewRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * View type for a data row; TYPE2 is the footer, and getItemViewType only ever returns these
     * two values.
     */
    private static  final  int TYPE1=0;
    private static  final  int TYPE2=1;

    /**
     * Rows in adapter order: index i is row i and the footer sits at index size(); payload binds
     * replace entries in place.
     */
    ArrayList<JSONObject> datas;
    /**
     * Taken from the parent in onCreateViewHolder and passed to XUtils.display for avatars, so it
     * is null until the first holder is created.
     */
    private Context context;
    /**
     * Set on attach and cleared on detach; onClick needs it to turn a clicked view into an adapter
     * position.
     */
    private RecyclerView recyclerView;
    protected View rootView;
    private  setOnItemClickListent listent;
    /**
     * Called from the footer bind to request more data; it must be set before the footer binds.
     */
    SetOnRefreshListent setOnRefreshListent;




    public void setOnItemClickListent(setOnItemClickListent onItemClickListent) {
        this.listent = onItemClickListent;
    }

    //设置数据
    public void setDatas(ArrayList<JSONObject> datas) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes and
        // this adapter's payload writes share one list.
        this.datas = datas;
    }


    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        View inflate = null;
        switch (viewType) {
            case TYPE1:
                inflate = View.inflate(parent.getContext(), R.layout.usernewsfragment_news_item, null);
                // Only row views get this listener, so footer taps never reach onClick.
                inflate.setOnClickListener(this);
                holder = new MyViewHolder(inflate);
                break;
            //脚布局
            case TYPE2:
                inflate = View.inflate(parent.getContext(), R.layout.listview_footrefresh, null);
                holder = new MyViewHolder2(inflate);
                break;
            default:
                holder = new MyViewHolder(inflate);
                break;
        }
        return holder;
    }


    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    //    绑定holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {


        // An empty payload list means a full bind; a non-empty one comes from a partial change
        // notification and only refreshes the counts.
        if (payloads.isEmpty()){
            if(holder instanceof MyViewHolder){
                //子条目
                MyViewHolder newsHolder = (MyViewHolder) holder;
            if (datas.size()>0) {
                JSONObject opt = (JSONObject) datas.get(position);
                //用户名
                Tool.textsetString(newsHolder.newsfragmentItemTvUsername,opt,"name");
                //题目
                Tool.textsetString(newsHolder.mainAdapteTvHandLine,opt,"title");
                String createTime = Tool.getStringFromJson(opt, "createTime");
                if (createTime!=null){
                    // Keeps characters 5 through 15, so a yyyy-MM-dd HH:mm:ss value becomes MM-dd
                    // HH:mm; a string shorter than 16 characters makes substring throw.
                    createTime= createTime.substring(5, 16);
                    newsHolder.newsfragmentItemTvTime.setText(createTime);
                }else{
                    newsHolder.newsfragmentItemTvTime.setText("");
                }
                //评论数
                Tool.textsetString(newsHolder.newsfragmentItemTvReadnum,opt,"commentCount");
                //点赞
                Tool.textsetString(newsHolder.newsfragmentItemTvPraisenum,opt,"likeCount");
                //等级
                Tool.setIconImage(newsHolder.starLever, opt, "levelIcon");

                //职位
                Tool.setIconImage(newsHolder.positionIcon, opt, "positionIcon");

                //用户头像
                XUtils.display(newsHolder.newsItemImageIcon, Tool.getStringFromJson(opt, "headImg"), true, context);

                // Up to five honour icons are drawn from indexes 0 to 4; with no array the whole
                // icon strip is hidden, and errors while loading are swallowed so the row still
                // binds.
                JSONArray honourIcon = Tool.getArrayFromJson(opt, "honourIcon");
                if ( honourIcon==null) {
                    newsHolder.honourIconLayout.setVisibility(View.GONE);
                }else {
                    newsHolder.honourIconLayout.setVisibility(View.VISIBLE);
                    try {

                        XUtils.displayStartIcon(newsHolder.honourIcon1, honourIcon.optString(0));
                        XUtils.displayStartIcon(newsHolder.honourIcon2, honourIcon.optString(1));
                        XUtils.displayStartIcon(newsHolder.honourIcon3, honourIcon.optString(2));
                        XUtils.displayStartIcon(newsHolder.honourIcon4, honourIcon.optString(3));
                        XUtils.displayStartIcon(newsHolder.honourIcon5, honourIcon.optString(4));

                    }catch (Exception e){
                    }
                }

                try{
                    // getJSONArray throws when imgs is absent or not an array, which lands in the
                    // catch below and hides the image area.
                    JSONArray image=opt.getJSONArray("imgs");
                    switch (image.length()){
                        // With no images, the first slot still shows the download-error drawable.
                        case 0:
                            newsHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                            newsHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                            newsHolder.newsItemImagePhoto1.setImageResource(R.drawable.downloaderror);
                            break;
                        case 1:
                            newsHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto2.setVisibility(View.INVISIBLE);
                            newsHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                            XUtils.display(newsHolder.newsItemImagePhoto1, (String) image.opt(0));
                            break;
                        case 2:
                            newsHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto3.setVisibility(View.INVISIBLE);
                            XUtils.display(newsHolder.newsItemImagePhoto1, (String) image.opt(0));
                            XUtils.display(newsHolder.newsItemImagePhoto2, (String) image.opt(1));
                            break;
                        // Three or more images fill all three slots; URLs after index 2 are not
                        // shown.
                        default:
                            newsHolder.newsContentLayoutImage.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto1.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto2.setVisibility(View.VISIBLE);
                            newsHolder.newsItemImagePhoto3.setVisibility(View.VISIBLE);
                            XUtils.display(newsHolder.newsItemImagePhoto1, (String) image.opt(0));
                            XUtils.display(newsHolder.newsItemImagePhoto3, (String) image.opt(1));
                            XUtils.display(newsHolder.newsItemImagePhoto2, (String) image.opt(2));
                            break;
                    }
                }catch (Exception e){
                    newsHolder.newsContentLayoutImage.setVisibility(View.GONE);
                }
            }
        }



        //脚布局
        if (holder instanceof MyViewHolder2) {
            MyViewHolder2 footHolder = (MyViewHolder2) holder;
            if (datas!=null){
            // Only the footer at the end of the list gets here. A size divisible by ten keeps the
            // spinner: 20 rows shows it, 23 rows shows the no-more text instead.
            if (position== datas.size() ) {
                LogUser.e("加载更多的数据");
                if ( datas.size()%10!=0){
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.footRefresh.setText("没有更多数据喽");
                } else {
                    footHolder.progressBar.setVisibility(View.VISIBLE);
                    // Puts back the layout's original caption saved in the holder, since a
                    // recycled footer may still show the no-more text.
                    footHolder.footRefresh.setText(footHolder.footRefreshText);
                }
                // Runs on every footer bind at the list end, whichever text was chosen above.
                setOnRefreshListent.refresh();
            }
            }else {
                // With no list yet, the footer shows the no-more text without a spinner.
                footHolder.progressBar.setVisibility(View.GONE);
                footHolder.footRefresh.setText("没有更多数据喽");
            }

        }

    }else {

            MyViewHolder itemHolder;
            // A footer holder fails the cast and returns here, so partial updates only touch data
            // rows.
            try{   itemHolder=(MyViewHolder)holder;
                if(itemHolder==null){
                    return;
                }
            }catch (Exception e){
                return;
            }

            // The first payload's text is parsed through Sington.getJson, and only the first
            // object of its data array is used.
            JSONObject json= Sington.getJson(payloads.get(0).toString());
            try {
                JSONArray data = json.getJSONArray("data");
                if (data==null||data.length()==0){
                    return;
                }
                JSONObject opt = (JSONObject) data.opt(0);
                // Writes the fresh object back, so a later full bind or click sees the updated
                // counts.
                datas.set(position,opt);
                Tool.textsetString(itemHolder.newsfragmentItemTvReadnum,opt,"commentCount");
                Tool.textsetString(itemHolder.newsfragmentItemTvPraisenum,opt,"likeCount");
            }catch (JSONException e){

            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    //获取数据长度，加1是脚布局的空间
    @Override
    public int getItemCount() {
        // The extra 1 is the footer, so a null list still gives one row.
        return datas == null ? 1 : datas.size() + 1;
    }

    //设定布局样式
    @Override
    public int getItemViewType(int position) {
        // Both index size() and the null-list case map to the footer.
        return datas == null || position == datas.size() ? TYPE2 : TYPE1;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing unless the adapter is attached and a listener is set.
        boolean b = (recyclerView != null) & (listent != null);
        if (b) {

            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION means the view is not tied to a current item, for example while it is
            // being removed, so there is no row to report.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
             listent.onItemClick(recyclerView, v, position,
                    datas.get(position));
        }
    }

    //设置条目监听的接口
    public interface setOnItemClickListent {
        /**
         * Receives the RecyclerView, the clicked row view, its adapter position and that row's
         * JSON object.
         */
        void onItemClick(RecyclerView parent, View view, int position, JSONObject jobj);
    }


    //上拉刷新的接口
    public interface SetOnRefreshListent {
        /**
         * Called when the footer is bound at the end of the list.
         */
        void refresh();
    }

    static class MyViewHolder2 extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;
        protected TextView footRefresh;
        protected RelativeLayout footRefreshLayout;
        /**
         * The footer caption as inflated, kept so it can be restored after the no-more message.
         */
        protected CharSequence footRefreshText;

        public MyViewHolder2(View rootView) {
            super(rootView);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            this.footRefresh = (TextView) rootView.findViewById(R.id.foot_refresh);
            this.footRefreshLayout = (RelativeLayout) rootView.findViewById(R.id.footRefreshLayout);
            this.footRefreshText = this.footRefresh.getText();
        }
    }

    /**
     * Holds every view a post row fills; the views are looked up once, when the holder is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView newsItemImageIcon;//用户头像
        protected TextView newsfragmentItemTvUsername;//用户名
        protected TextView newsfragmentItemTvReadnum;//评论数
        protected TextView newsfragmentItemTvTime;    //时间
        protected TextView newsfragmentItemTvPraisenum;//点赞数
        protected TextView mainAdapteTvHandLine;//标题

        protected ImageView newsItemImagePhoto1;//第一张图片
        protected ImageView newsItemImagePhoto2;//第二张图片
        protected ImageView newsItemImagePhoto3;  //第三张图片

        /**
         * Five fixed slots for honour icons, filled from the JSON array by index.
         */
        private ImageView honourIcon1;
        private ImageView honourIcon2;
        private ImageView honourIcon3;
        private ImageView honourIcon4;
        private ImageView honourIcon5;
        private LinearLayout honourIconLayout;

        protected ImageView starLever;
        protected ImageView positionIcon;



        protected LinearLayout newsContentLayoutImage;//内容布局(含图)


        public MyViewHolder(View rootView) {
            super(rootView);
            this.newsItemImageIcon = (ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            this.newsfragmentItemTvUsername = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            this.newsfragmentItemTvReadnum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            this.newsfragmentItemTvTime = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            this.newsfragmentItemTvPraisenum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            this.mainAdapteTvHandLine = (TextView) rootView.findViewById(R.id.main_adapte_tv_handLine);

            this.newsItemImagePhoto1 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo1);
            this.newsItemImagePhoto2 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo2);
            this.newsItemImagePhoto3 = (ImageView) rootView.findViewById(R.id.newsItem_image_photo3);


            this.honourIcon1=(ImageView) rootView.findViewById(R.id.honourIcon1);
            this.honourIcon2=(ImageView) rootView.findViewById(R.id.honourIcon2);
            this.honourIcon3=(ImageView) rootView.findViewById(R.id.honourIcon3);
            this.honourIcon4=(ImageView) rootView.findViewById(R.id.honourIcon4);
            this.honourIcon5=(ImageView) rootView.findViewById(R.id.honourIcon5);

            this.honourIconLayout=(LinearLayout) rootView.findViewById(R.id.honourIcon_layout);

            this.starLever=(ImageView) rootView.findViewById(R.id.starLever);
            this.positionIcon=(ImageView) rootView.findViewById(R.id.positionIcon);





            this.newsContentLayoutImage = (LinearLayout) rootView.findViewById(R.id.newsContent_layout_image);



            // Draws the user name in fake bold through its Paint, once per holder.
            this.newsfragmentItemTvUsername.getPaint().setFakeBoldText(true);
        }
    }


    /**
     * Must be set before the footer binds, since that bind calls refresh on it.
     */
    public void setOnRefreshListent(SetOnRefreshListent setOnRefreshListent) {
        this.setOnRefreshListent = setOnRefreshListent;
    }
}
