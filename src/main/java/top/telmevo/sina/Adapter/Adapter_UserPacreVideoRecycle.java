/*
 * Feeds a RecyclerView a list of JSON video objects as rows, plus one footer row at the end.
 * getItemCount and getItemViewType put the footer at index datas.size(), and onCreateViewHolder
 * inflates either the row or the footer layout. The payload overload of onBindViewHolder fills a
 * row in full, or for a partial update refreshes only the comment and like counts from new JSON.
 * The footer shows a spinner or a no-more message depending on the list size. Row taps go through
 * onClick, which uses the RecyclerView saved on attach to find the position and pass the row's
 * object to the listener.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.XUtils;

public class Adapter_UserPacreVideoRecycle extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Supplied by setContext and passed to the avatar image loads; it stays null if setContext is
     * never called.
     */
    Context context;

    /**
     * Shared list from setDatas: index i is row i and the footer is at size().
     */
    List<JSONObject> datas;

    private static  final  int TYPE1=0;
    private static  final  int TYPE2=1;

    private RecyclerView recyclerView;
    protected View rootView ;

//    设置条目监听的接口,向接口回调数据
    private  setOnItemClickListent listent;

    /**
     * Should be called before rows bind, since avatar loading reads this field.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setOnItemClickListent(setOnItemClickListent onItemClickListent) {
        this.listent = onItemClickListent;
    }


    //设置数据

    public void setDatas(List<JSONObject> datas) {
        // Keeps the caller's list itself; payload binds write updated objects back into it.
        this.datas = datas;
    }


    //    绑定holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {

        // A null or empty payload list means a full bind; anything else only refreshes the counts.
        if (payloads == null||payloads.size()==0){
            if (holder instanceof MyViewHolder){
                //子条目
                MyViewHolder viewHolder = (MyViewHolder) holder;
                if (datas!=null&&datas.size()>0){
                    // Keeps a position at or past the end of the list from being bound as a row.
                    if (position<datas.size()) {
                        JSONObject jsonObject = (JSONObject) datas.get(position);
                        //设置内容
                        //获取用户头像
                        XUtils.display(viewHolder.videoItemImageUserIcon, Tool.getStringFromJson(jsonObject, "headImg"), true, context);

                        //标题
                        Tool.textsetString(viewHolder.videoItemTvTitle, jsonObject, "title");

                        //结束时间
                        String createTime = Tool.getStringFromJson(jsonObject, "createTime");
                        //等级
                        Tool.setIconImage(viewHolder.starLever, jsonObject, "levelIcon");

                        //职位
                        Tool.setIconImage(viewHolder.positionIcon, jsonObject, "positionIcon");

                        //honour
                        JSONArray honourIcon = Tool.getArrayFromJson(jsonObject, "honourIcon");
                        // Hides the honour strip when the JSON has no such array; otherwise fills
                        // slots from indexes 0 to 4 and swallows load errors.
                        if ( honourIcon==null) {
                            viewHolder.honourIconLayout.setVisibility(View.GONE);
                        }else {
                            viewHolder.honourIconLayout.setVisibility(View.VISIBLE);
                            try {

                                XUtils.displayStartIcon(viewHolder.honourIcon1, honourIcon.optString(0));
                                XUtils.displayStartIcon(viewHolder.honourIcon2, honourIcon.optString(1));
                                XUtils.displayStartIcon(viewHolder.honourIcon3, honourIcon.optString(2));
                                XUtils.displayStartIcon(viewHolder.honourIcon4, honourIcon.optString(3));
                                XUtils.displayStartIcon(viewHolder.honourIcon5, honourIcon.optString(4));

                            }catch (Exception e){
                            }
                        }

                        if (createTime!=null){
                            // Keeps characters 5 through 15, so a yyyy-MM-dd HH:mm:ss value
                            // becomes MM-dd HH:mm; a string shorter than 16 characters makes
                            // substring throw.
                            createTime= createTime.substring(5, 16);
                            viewHolder.videoItemTvEndTime.setText(createTime);
                        }else{
                            viewHolder.videoItemTvEndTime.setText("");
                        }
                        //主持人
                        Tool.textsetString(viewHolder.videoFragTvHost, jsonObject, "name");

                        //评论数
                        Tool.textsetInt(viewHolder.videofragmentItemTvReadnum, jsonObject, "commentCount");

                        //点赞数
                        Tool.textsetInt(viewHolder.videofragmentItemTvPraisenum, jsonObject, "likeCount");
                        //视频图片
                        Tool.setImage(viewHolder.videoItemImage, jsonObject, "imageUrl");
                        //用户头像
                        Tool.setImage(viewHolder.videoItemImageUserIcon, jsonObject, "headImg", context);



                    }
                }
            }  //控制脚布局的加载图标的样子
            if (holder instanceof MyViewHolder2) {
                MyViewHolder2 footHolder = (MyViewHolder2) holder;
                if (datas!=null) {
                    // A size divisible by ten keeps the spinner and the saved caption: 30 rows
                    // shows the spinner, 31 shows the no-more text. This bind makes no refresh
                    // callback.
                    if (position == datas.size()) {
                        LogUser.e("加载更多的数据");
                        if ( datas.size() % 10 != 0) {
                            footHolder.progressBar.setVisibility(View.GONE);
                            footHolder.footRefresh.setText("没有更多数据喽");
                        } else {
                            footHolder.progressBar.setVisibility(View.VISIBLE);
                            footHolder.footRefresh.setText(footHolder.defaultText);
                        }
                    }
                }else {
                    // A null list shows only the no-more text, without a spinner.
                    footHolder.progressBar.setVisibility(View.GONE);
                    footHolder.footRefresh.setText("没有更多数据喽");
                }

            }
        }else {
            MyViewHolder itemHolder = null;
           // A footer holder fails the cast and returns, so partial updates only touch data rows.
           try{ itemHolder=(MyViewHolder)holder;
                if(itemHolder==null){
                    return;
                }
            }catch (Exception e){
               return;
           }

            // Parses the first payload's text through Sington.getJson and uses only the first
            // object of its data array.
            JSONObject json=Sington.getJson(payloads.get(0).toString());

            try {
                JSONArray data = json.getJSONArray("data");
                if (data==null||data.length()==0){
                    return;
                }
                JSONObject opt = (JSONObject) data.opt(0);
                // Replaces the stored object, so clicks and later full binds see the new counts.
                datas.set(position,opt);
                //评论数
                Tool.textsetString(itemHolder.videofragmentItemTvReadnum, opt, "commentCount");
                //点赞数
                Tool.textsetString(itemHolder.videofragmentItemTvPraisenum, opt, "likeCount");

            }catch (JSONException e){

            }


        }

    }

    /**
     * Receives the RecyclerView, the clicked row view, its adapter position and that row's JSON
     * object.
     */
    public interface setOnItemClickListent {
        void onItemClick(RecyclerView parent, View view, int position, JSONObject jobj);
    }

    //创建ViewHolder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View inflate = null;
        switch (viewType) {
            case TYPE1:
                inflate = View.inflate(parent.getContext(), R.layout.videofragment_item, null);
                // Only row views listen for clicks; the footer does not.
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
     * Left empty because all binding happens in the payload overload, which RecyclerView calls.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {




    }

    //设定布局样式
    @Override
    public int getItemViewType(int position) {
        // A null list or index size() gives the footer; every other position is a row.
        return datas == null || position == datas.size() ? TYPE2 : TYPE1;
    }

    private SetOnRefreshListent setOnRefreshListent;


    //上拉刷新的接口
    public interface SetOnRefreshListent{
        void refresh();
    }

    //脚布局
    static class MyViewHolder2 extends RecyclerView.ViewHolder {
        protected ProgressBar progressBar;
        protected TextView footRefresh;
        protected RelativeLayout footRefreshLayout;
        /**
         * The footer caption as inflated, restored when the footer goes back to loading.
         */
        protected CharSequence defaultText;
        public MyViewHolder2(View rootView) {
            super(rootView);

            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            this.footRefresh = (TextView) rootView.findViewById(R.id.foot_refresh);
            this.defaultText = this.footRefresh.getText();
            this.footRefreshLayout = (RelativeLayout) rootView.findViewById(R.id.footRefreshLayout);

        }
    }



    /**
     * Row views, looked up by the same avatar, name, count and time ids as the news row, plus the
     * video title and image.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView videoItemImageUserIcon;//用户头像
        protected TextView videoFragTvHost;//用户名
        protected TextView videofragmentItemTvReadnum;//评论数
        protected TextView videoItemTvEndTime;    //时间
        protected TextView videofragmentItemTvPraisenum;//点赞数

        protected TextView videoItemTvTitle;//视频标题
        protected ImageView videoItemImage;//视频图片


        protected ImageView starLever;
        protected ImageView positionIcon;

        protected TextView listDevide;//分割线

        private ImageView honourIcon1;
        private ImageView honourIcon2;
        private ImageView honourIcon3;
        private ImageView honourIcon4;
        private ImageView honourIcon5;
        private LinearLayout honourIconLayout;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.videoItemImageUserIcon = (ImageView) rootView.findViewById(R.id.newsItem_image_icon);
            this.videoFragTvHost = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_username);
            this.videofragmentItemTvReadnum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_readnum);
            this.videoItemTvEndTime = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_time);
            this.videofragmentItemTvPraisenum = (TextView) rootView.findViewById(R.id.newsfragment_item_tv_praisenum);
            this.videoItemTvTitle = (TextView) rootView.findViewById(R.id.videoItem_tv_title);
            this.videoItemImage = (ImageView) rootView.findViewById(R.id.videoItem_image);

            this.starLever=(ImageView) rootView.findViewById(R.id.starLever);
            this.positionIcon=(ImageView) rootView.findViewById(R.id.positionIcon);


            this.listDevide = (TextView) rootView.findViewById(R.id.listDevide);

            this.videoFragTvHost.getPaint().setFakeBoldText(true);//字体加粗


            // Five fixed honour icon slots, filled from the JSON array by index.
            this.honourIcon1=(ImageView) rootView.findViewById(R.id.honourIcon1);
            this.honourIcon2=(ImageView) rootView.findViewById(R.id.honourIcon2);
            this.honourIcon3=(ImageView) rootView.findViewById(R.id.honourIcon3);
            this.honourIcon4=(ImageView) rootView.findViewById(R.id.honourIcon4);
            this.honourIcon5=(ImageView) rootView.findViewById(R.id.honourIcon5);

            this.honourIconLayout=(LinearLayout) rootView.findViewById(R.id.honourIcon_layout);
        }
    }

    //为RecyclerView附属的时候调用
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    //为RecyclerView 分离的时候调用
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so a null list yields the footer alone.
        return datas == null ? 1 : datas.size() + 1;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing unless the adapter is attached and a listener is set.
        boolean b = (recyclerView != null) & (listent != null);
        if (b) {
            int position = recyclerView.getChildAdapterPosition(v);
            // NO_POSITION means the view is not tied to a current item, so there is no row to
            // report.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
             listent.onItemClick(recyclerView, v, position,
                    datas.get(position));
        }
    }

    public void setOnRefreshListent(SetOnRefreshListent setOnRefreshListent) {
        this.setOnRefreshListent = setOnRefreshListent;
    }

}
