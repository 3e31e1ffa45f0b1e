/*
 * Shows one video's detail page. onCreate finds the views, sets up the comment list, then calls
 * getContent, which posts the video ID and fills the header, like, vote and honour views from the
 * first item of the reply's data array before it calls getComment(1). Comments are paged through
 * the shared page field: a pull-down resets it to 1 and reloads everything, a pull-up moves it
 * forward, and sentComment puts a locally built entry at the top after a successful post. Like,
 * vote, reward and share actions go through lazily created popups or Tool helpers and show the
 * counts that come back from the server. Like and comment changes add up in addPrise and
 * addComment, and finish() returns them to the calling screen as its result.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Adapter.Adapter_CommentList;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForComment;
import top.telmevo.sina.CustomerUI.CustomPopupForReward;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.CustomerUI.CustomPopupForVote;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.ImageLoad;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.UserSetCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

/**
 * The activity is the click listener for every view that initView registers; onClick tells them
 * apart by view ID.
 */
public class VideoContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * getComment and sentComment share this adapter: each passes it commentListData and then calls
     * notifyDataSetChanged, so the list always shows that one ArrayList.
     */
    private Adapter_CommentList commentAdapter;
    /**
     * toContent creates this once for RewardContentActivity and reuses it; each call overwrites
     * its key extra before starting the activity.
     */
    private Intent intent;

    /**
     * Taken from the videoID extra each time getContent runs. It is the notice or video ID that
     * the detail, comment, vote, reward, like and share requests all send.
     */
    private String newid; // 视频ID
    protected String videoURL; // 视频
    private String iconUrl;// 头像
    /**
     * Read first from the StudentID extra, then replaced by studentID from the detail reply. While
     * it is null, reward and vote show a not-supported toast and a tap on the author area does
     * nothing.
     */
    private String authorID;//视频上传者的id，用来找到头像信息
    /**
     * Holds the like count from the detail reply and is shown once. Later like toggles show the
     * likeCount from the like reply directly and do not write back here.
     */
    private int   praiseNum       =0;
    private boolean islike        =false;//是否点过赞
    /**
     * Vote state from isVote in the detail reply or in a vote reply. It reaches the vote popup
     * only when clickVote first creates that popup.
     */
    private boolean isvote        =false;
    /**
     * Set from voteCount by the detail reply, raised by one on each successful vote, and
     * overwritten by the vote popup's count callback.
     */
    private int     voteNum       =0;//投票次数
    /**
     * Set to true after a successful vote and never cleared in this class. Once it is true, every
     * later clickVote refreshes the existing popup's count and data before showing it.
     */
    private boolean isVoteSuccess;
    private String  areaId = null;          //视频可以分享的地区ID
    private int     voteCount;
    private String imageUrl; //新闻封面
    private long     firstTime=0;// 上次点击事件的时间，用来判断双击事件
    private String  author;
    /**
     * Starts true and is not reassigned in this class, so a double tap in clickVideo always
     * reaches the rotation code.
     */
    private boolean island  =true;
    /**
     * Together with isAnalysis, this decides in clickPlay whether the VideoView plays: type 1
     * always plays, and type 0 plays only when isAnalysis is "true".
     */
    private int     videoType =1;     //视频类型
    /**
     * The "-1" default applies only until the detail reply overwrites it. A null from the reply
     * also lets clickPlay play.
     */
    private String  isAnalysis="-1";     //视频是否解析过

    private String title;
    /**
     * Stops repeated like requests. onClick sets it to false before calling clickPraise, and only
     * the like callback sets it back to true, so taps made while a like request is pending are
     * ignored.
     */
    private boolean praiseBack=true;
    /**
     * Text of the most recently submitted comment. The success handler in sentComment reads it to
     * build the local list entry, so it must be stored before the post is sent.
     */
    private String commentData;
    /**
     * Last comment page requested. Pull-down, a progress-layout tap and an empty-view tap set it
     * back to 1; getComment's error path steps it back after a failed pull-up.
     */
    private int page =1;

    private CustomPopupForComment customPopupForComment;
    private CustomPopupForReward customPopupForReward;
    private CustomPopupForVote customPopupForVote;
    private CustomPopupForShare customPopupForShare;//分享弹窗
    /**
     * Created lazily. A page-1 reply clears it, later pages append to it, and the user's own new
     * comments go in at index 0.
     */
    private ArrayList<JSONObject> commentListData;// 评论信息的list
    /**
     * Body text from the detail reply. It is shown in the header and also passed to the share
     * popup when that popup is first built.
     */
    private String                contentString;

    protected PullToRefreshListView videoContentListComment;//视频评论列表
    protected TextView              videoContentTvComment;//评论
    protected LinearLayout          videoContentLayoutComment;//点击评论
    protected ImageView             videoContentImageShare;//分享
    protected ImageView             videoContentImageReward;//打赏
    protected EditText              videoContentEditComment;//编辑评论
    protected ImageView             videocontentImageUsericon;//头像
    protected TextView              videocontentTvUsername;//用户名
    protected TextView              videocontentTvHeadline;//标题
    protected TextView              videocontentTvContent;//内容
    protected TextView              videocontentTvTime;//时间
    protected ImageView             videoContentImage;//视频图片
    protected LinearLayout          videoContentLayout;//整个内容布局
    protected ImageView              newsContentImagePraise;//点赞图标
    protected TextView              newsContentTvPraiseCount;//点赞数量
    protected RelativeLayout        newsContentLayoutAddpraise;//点赞布局
    protected TextView              newsContentTvVote;//投票
    protected LinearLayout          newsContentLayoutVote;//投票布局
    protected VideoView             videoContentVideoView;//视频播放控件
    protected TextView              videoContentTvPlay;//视频播放量
    protected LinearLayout          videoContentLayoutUser;//点击头像上面的布局
    protected LinearLayout          baseLayoutBack;
    protected RelativeLayout        baseLayoutSent;
    protected RelativeLayout        emptyView;//提示网络是否可用
    protected TextView              emptyViewTv;//提示网络是否可用
    protected LinearLayout          progressLayout;//网络加载的界面
    protected RelativeLayout        videoLayoutLayout;//视频播放布局
    protected LinearLayout          LayoutContent;//视频详情布局
    protected ProgressBar           progressProbar;
    protected TextView              progressText;
    protected LinearLayout          baseLayout;
    protected LinearLayout          content;
    protected ImageView             baseBack;
    protected ImageView             videoitemImagePlay;
    protected TextView              baseTitle;
    protected TextView              baseSent;
    /**
     * Embedded player from the JZVideoPlayer library. It gets the video URL and cover after the
     * detail reply; back presses and onPause reach it through the library's static calls.
     */
    private JZVideoPlayerStandard jzVideoPlayerStandard;
    private TextView      contentTeacherReviews;
    protected ImageView starLever;
    protected ImageView positionIcon;
    protected LinearLayout videoPrepare; //准备界面的视频提示
    protected ImageView honourIcon;
    protected ImageView honourIcon1;
    protected ImageView honourIcon2;
    protected ImageView honourIcon3;
    protected ImageView honourIcon4;
    protected ImageView honourIcon5;
    protected LinearLayout honourIconLayout;//荣誉栏
    /**
     * Lottery entry. It is shown only when a successful detail reply carries chance true, and
     * tapping it opens the tip dialog and hides it again.
     */
    private LinearLayout ll_lotto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_video_content);
        LogUser.e("onCreate");
        ActivitysManager.getInstance().addActivity(this);
        // initView must run first, because initData and getContent use the views it finds and
        // getContent fills them when its reply arrives.
        initView();
        initData();
        getContent();//加载视频信息

    }

    /**
     * Loads the video detail. It runs at creation and again on a pull-down or a tap on the
     * progress or empty view, and it reads the intent extras again each time. Its success path
     * also restarts comments at page 1, so one reload refreshes both the header and the list.
     */
    private void getContent()
    {
        /** 通过intent将id传过来 **/
        newid=getIntent().getStringExtra("videoID");
        authorID = getIntent().getStringExtra("StudentID");
        // A missing or empty ID stops here with a toast and the empty view; no request is sent, so
        // the comment list stays empty.
        if (TextUtils.isEmpty(newid)) {
            Toast.makeText(this, "视频已经不存在了", Toast.LENGTH_SHORT).show();
            emptyView.setVisibility(View.VISIBLE);

        } else {

            RequestParams request = new RequestParams(MyURL.VIDEODETAILURL);
            request.addBodyParameter("token", Constant.UserToken);
            String param;// 参数
            HashMap<String,Object> hashMap=new HashMap<>();
            // StudentID goes into the map only for a logged-in user; otherwise the param carries
            // only VideoID.
            if(Constant.UserID!=null)hashMap.put("StudentID",Constant.UserID==null?"":Constant.UserID);
            hashMap.put("VideoID", newid);
            param = Tool.getParam(hashMap);
            request.addBodyParameter("param", param);

            URLCallBack urlCallBack=new URLCallBack() {
                @Override
                public void error(Throwable ref) {
                    // Ends any pull-down spinner and swaps the progress layout for the empty view
                    // with a failure text. Tapping that view calls getContent again with page
                    // reset to 1.
                    videoContentListComment.onRefreshComplete();
                    LogUser.e("加载失败");
                    if(!Tool.isNetworkAvailable(VideoContentActivity.this))Tool.startToash(VideoContentActivity.this, "网络连接不可用");
                    else Tool.startToash(VideoContentActivity.this, "刷新失败");
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyViewTv.setText("视频加载失败");
                    /**错误信息日志上传**/
                    ExceptionPushUtil.getInstance().sendErrorLog(ref, "VIDEODETAILURL 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    com.alibaba.fastjson.JSONObject parse = JSON.parseObject(result);
                    // The lottery entry is updated only when the status check passes; after a
                    // failed status it keeps its earlier visibility. getBoolean gives null for a
                    // missing key, so the null check comes before the value is unboxed.
                    if (JsonUtil.getStatus(result)) {
                        if (parse.getBoolean("chance")!=null && parse.getBoolean("chance")) {
                            ll_lotto.setVisibility(View.VISIBLE);
                        } else {
                            ll_lotto.setVisibility(View.GONE);
                        }
                    }
                    videoContentListComment.onRefreshComplete();
                    emptyView.setVisibility(View.GONE);
                    LogUser.e("视频结果" + result);
                    // When Sington.getJson returns null, the video counts as deleted. finish()
                    // then closes the screen and also sends the current like and comment changes
                    // back as the result.
                    JSONObject j = Sington.getJson(result);
                    if (j == null) {
                        Tool.startToash(VideoContentActivity.this, "该视频已被删除");
                        finish();
                        return null;
                    }
                    try {
                        JSONArray datas = j.getJSONArray("data");
                        // Only the first element of data is read. If data is missing, getJSONArray
                        // throws a JSONException, the catch below logs it, and views filled by an
                        // earlier load keep their contents.
                        JSONObject jsonObject = (JSONObject) datas.opt(0);
                        title = Tool.getStringFromJson(jsonObject, "title");
                        videoType=Tool.getIntFromJson(jsonObject,"type");
                        isAnalysis=Tool.getStringFromJson(jsonObject,"isAnalysis");
                        contentString = Tool.getStringFromJson(jsonObject, "content");
                        authorID = Tool.getStringFromJson(jsonObject, "studentID");
                        voteNum = Tool.getIntFromJson(jsonObject, "voteCount");
                        videoURL = Tool.getStringFromJson(jsonObject, "url");
                        iconUrl = Tool.getStringFromJson(jsonObject, "headImg");
                        praiseNum = Tool.getIntFromJson(jsonObject, "likeCount");
                        title = Tool.getStringFromJson(jsonObject, "title");
                        areaId = Tool.getStringFromJson(jsonObject, "areaID");
                        // isLike decides the like icon below. Only "1" counts as liked; null or
                        // any other value shows the plain icon with a black count.
                        String isLike = Tool.getStringFromJson(jsonObject, "isLike");
                        //增加一个starlever,positionIcon
                        Tool.setIconImage(starLever,jsonObject, "levelIcon");
                        Tool.setIconImage(positionIcon,jsonObject, "positionIcon");
                        //将荣誉图标放进去
                        JSONArray honourJosnArray = Tool.getArrayFromJson(jsonObject,"honourIcon");
                        // Up to five honour icons are filled. optString returns an empty string
                        // for indexes past the end, so a three-item array fills icons 1 to 3 and
                        // passes empty strings for icons 4 and 5.
                        if(honourJosnArray==null) {
                            //没有图片隐藏控件
                            honourIconLayout.setVisibility(View.GONE);
                        }else {
                            try {
                                honourIconLayout.setVisibility(View.VISIBLE);
                                Tool.setIconImage(honourIcon1,honourJosnArray.optString(0));
                                Tool.setIconImage(honourIcon2,honourJosnArray.optString(1));
                                Tool.setIconImage(honourIcon3,honourJosnArray.optString(2));
                                Tool.setIconImage(honourIcon4,honourJosnArray.optString(3));
                                Tool.setIconImage(honourIcon5,honourJosnArray.optString(4));
                            }catch (Exception e){}

                        }

                        // 判断是否点过赞
                        if (isLike != null&& isLike.equals("1")) {
                            /** 点过赞 **/
                            newsContentTvPraiseCount.setTextColor(getResources().getColor(R.color.red));
                            islike = true;
                            newsContentImagePraise.setImageResource(R.mipmap.praisered);
                        } else {
                            /** 没有点过赞 **/
                            newsContentTvPraiseCount.setTextColor(Color.BLACK);
                            islike = false;
                            newsContentImagePraise.setImageResource(R.mipmap.content_praise);
                        }
                        // isActivity is only checked for a logged-in user. Logged-out users never
                        // see the vote layout, and isvote then keeps its previous value.
                        String isActivity = Tool.getStringFromJson(jsonObject, "isActivity");
                        if(Constant.UserID==null){
                            //没有登录时隐藏投票布局
                            newsContentLayoutVote.setVisibility(View.GONE);
                        }else {
                            //登录时
                            if (isActivity.equals("0")) {
                                newsContentLayoutVote.setVisibility(View.GONE);
                            } else {
                                newsContentLayoutVote.setVisibility(View.VISIBLE);
                                try {
                                    // voteCount is read again as a string so the label shows the
                                    // server's text exactly. If it does not parse, voteNum keeps
                                    // the integer read above.
                                    String Votes = jsonObject.getString("voteCount");
                                    newsContentTvVote.setText("投票(" + Votes + ")");
                                    voteNum = Integer.parseInt(Votes);
                                } catch (Exception e) {

                                }
                            }
                            // 判断是否投过票了
                            if (Tool.getStringFromJson(jsonObject, "isVote").equals("0")) {
                                isvote = false;
                                newsContentTvVote.setTextColor(Color.BLACK);
                            } else {
                                isvote = true;
                                newsContentTvVote.setTextColor(Color.RED);
                            }
                        }
                        author = Tool.getStringFromJson(jsonObject, "name");
                        videocontentTvUsername.setText(author);

                        // The title bar shows at most 15 characters, while the header always shows
                        // the full title. For a 20-character title the bar shows characters 0 to
                        // 14; a 15-character title is shown whole in both places.
                        if (title.length() > 15) {
                            String s=title.substring(0,15);
                            videocontentTvHeadline.setText(title);
                            baseTitle.setText(s);
                        } else {
                            videocontentTvHeadline.setText(title);
                            baseTitle.setText(title);
                        }
                        newsContentTvPraiseCount.setText(praiseNum + "");

                        String createTime = Tool.getStringFromJson(jsonObject, "createTime");
                        if (createTime != null) {
                            // Keeps characters 5 to 15. For a value shaped yyyy-MM-dd HH:mm:ss
                            // this gives MM-dd HH:mm, which drops the year and the seconds.
                            createTime=createTime.substring(5,16);
                            videocontentTvTime.setText(createTime);
                        }
                        Tool.textsetString(videoContentTvPlay, jsonObject, "clickCount");
                        // Content that contains a span tag is rendered through Html.fromHtml; any
                        // other content is shown as plain text, tags and all.
                        if(contentString.contains("<span"))
                        videocontentTvContent.setText(Html.fromHtml(contentString));
                        else videocontentTvContent.setText(contentString);
                         Tool.setImage(videocontentImageUsericon, jsonObject, "headImg",VideoContentActivity.this);
                        // The cover URL is kept in a field because the embedded player thumbnail
                        // below and the share popup both use it.
                        imageUrl = Tool.getStringFromJson(jsonObject, "imageUrl");
                         Tool.setImage(videoContentImage, jsonObject, "imageUrl");
                        /** 获取评论信息 **/
                        getComment(1);

                        // getComment(1) has already been queued by this point. The player gets the
                        // URL in normal window mode with an empty title, and its thumbnail loads
                        // the cover.
                        jzVideoPlayerStandard.setUp(videoURL, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
                        ImageLoad.loadBigImage(jzVideoPlayerStandard.thumbImageView,imageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the parse above threw a JSONException, so the loading
                    // layout is hidden once a reply has been handled.
                    progressLayout.setVisibility(View.GONE);

                    // A failed status is sent to the error log after the views have been filled,
                    // not in place of filling them.
                    if (!JsonUtil.getStatus(result)) {
                        /**错误信息日志上传**/
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "VIDEODETAILURL 接口");
                    }
                    return null;
                }
            };
            XUtils.postSent(request, urlCallBack);
        }
    }

    @Override
    public void onBackPressed() {

        // When the player library reports that it handled the back press, the activity stays open;
        // otherwise normal back handling runs.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Every pause releases all embedded players through the library's static call, including
        // when a popup action opens another activity.
        JZVideoPlayer.releaseAllVideos();
    }

    /** 初始化各种参数部分 **/
    private void initData() {
        baseSent.setVisibility(View.VISIBLE);
        baseSent.setText("分享");
        // A fresh adapter is attached before any request goes out, so getComment and sentComment
        // always find one to fill.
        commentAdapter=new Adapter_CommentList();
        videoContentListComment.setAdapter(commentAdapter);
        baseTitle.setText("视频详情");
        // The preparing hint that clickPlay shows stays visible until the VideoView reports that
        // its media is prepared.
        videoContentVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoPrepare.setVisibility(View.GONE);
            }
        });

        /** 点击评论条目进入用户页面 **/
        videoContentListComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VideoContentActivity.this, UserPaceActivity.class);
                // Each item is one of the JSONObjects in commentListData, and the whole object
                // goes to the user page as the key extra. A null item, such as a header position,
                // opens nothing.
                JSONObject jsonObject = (JSONObject) parent.getItemAtPosition(position);
                if(jsonObject!=null) {
                    intent.putExtra("key", jsonObject.toString());
                    startActivity(intent);
                }
            }
        });
        /** listview上滑加载更多 **/
        videoContentListComment.getLoadingLayoutProxy(true, true).setLoadingDrawable(null);

        // The top loading layout gets blank labels, and the line above removes the loading
        // drawable at both ends, so a pull shows no text or icon.
        videoContentListComment.getLoadingLayoutProxy(true, false).setPullLabel(" ");
        videoContentListComment.getLoadingLayoutProxy(true, false).setRefreshingLabel("  ");
        videoContentListComment.getLoadingLayoutProxy(true, false).setReleaseLabel(" ");

        // BOTH enables pull-down for a full reload and pull-up for the next comment page; the two
        // listeners below handle them.
        videoContentListComment.setMode(PullToRefreshBase.Mode.BOTH);
        videoContentListComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // page goes back to 1 before getContent, whose success path then calls
                // getComment(1) and replaces the list.
                page = 1;
                getContent();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // page counts pull-ups only. A pull-down reload sets it back to 1,
                // and the counter moves before the request is sent.
                getComment(++page);
            }
        });
    }

    /** 初始化各种控件部分  **/
    private void initView() {
        // Every view field is found here. Click registration also happens here, so onClick only
        // receives views that are wired below.
        ll_lotto = (LinearLayout) findViewById(R.id.ll_lotto);
        videoContentListComment = (PullToRefreshListView) findViewById(R.id.videoContent_list_comment);//视频评论列表
        videoContentTvComment = (TextView) findViewById(R.id.videoContent_tv_comment);//评论

        videoContentLayoutComment = (LinearLayout) findViewById(R.id.videoContent_layout_comment);//点击评论
        videoContentLayoutComment.setOnClickListener(this);
        videoContentImageShare = (ImageView) findViewById(R.id.videoContent_image_share);//分享
        videoContentImageShare.setOnClickListener(this);

        videoContentImageReward = (ImageView) findViewById(R.id.videoContent_image_reward);//打赏
        videoContentImageReward.setOnClickListener(this);
        videoContentEditComment = (EditText) findViewById(R.id.videoContent_edit_comment);//编辑评论
        videoContentEditComment.setOnClickListener(this);

        //头部布局
        View view = LayoutInflater.from(this).inflate(R.layout.videocontent_content, null);
        // The list header holds the avatar, name, title, text, time and cover views, so those are
        // looked up on the inflated header view rather than on the activity.
        videoContentListComment.getRefreshableView().addHeaderView(view);

        jzVideoPlayerStandard = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);

        //标题栏
        baseBack = (ImageView) findViewById(R.id.base_back);//返回键
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        //头部控件

        videocontentImageUsericon = (ImageView) view.findViewById(R.id.videoContent_image_usericon);//头像
        videocontentTvUsername = (TextView) view.findViewById(R.id.videoContent_tv_username);//用户昵称
        // The author name is drawn with fake bold on its paint rather than a bold typeface;
        // baseTitle gets the same treatment below.
        videocontentTvUsername.getPaint().setFakeBoldText(true);

        videocontentTvHeadline = (TextView) view.findViewById(R.id.videoContent_tv_headline);//标题
        videocontentTvContent = (TextView) view.findViewById(R.id.videoContent_tv_content);//文章内容

        videocontentTvTime = (TextView) view.findViewById(R.id.videoContent_tv_time);//时间
        videoContentImage = (ImageView) view.findViewById(R.id.videoContent_image);
        videoContentImage.setOnClickListener(this);

        videoContentLayout = (LinearLayout) view.findViewById(R.id.videoContent_layout);//内容布局

        // Like and vote controls are looked up on the activity, not on the header, and getContent
        // later recolours them from isLike and isVote.
        newsContentImagePraise = (ImageView) findViewById(R.id.newsContent_image_praise);//点赞图标
        newsContentTvPraiseCount = (TextView) findViewById(R.id.newsContent_tv_praiseCount);//点赞数量

        newsContentLayoutAddpraise = (RelativeLayout) findViewById(R.id.newsContent_layout_addpraise);//点赞布局
        newsContentLayoutAddpraise.setOnClickListener(this);

        newsContentTvVote = (TextView) findViewById(R.id.newsContent_tv_vote);//投票
        newsContentLayoutVote = (LinearLayout) findViewById(R.id.newsContent_layout_vote);//投票布局
        newsContentLayoutVote.setOnClickListener(this);

        videoContentVideoView = (VideoView) findViewById(R.id.videoContent_videoView);//视频播放控件
        //设置字体加粗
        TextPaint tp = baseTitle.getPaint();  //得到画笔
        tp.setFakeBoldText(true);//设置加粗
        tp.setFakeBoldText(true);
        videoContentTvPlay = (TextView) findViewById(R.id.videoContent_tv_play);//视频播放量

        videoContentLayoutUser = (LinearLayout) findViewById(R.id.videoContent_layout_user);//点击头像上面的布局
        videoContentLayoutUser.setOnClickListener(this);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayoutSent.setOnClickListener(this);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        videoLayoutLayout = (RelativeLayout) findViewById(R.id.video_layout_layout);
        videoLayoutLayout.setOnClickListener(this);
        LayoutContent = (LinearLayout) findViewById(R.id.Layout_content);
        progressProbar = (ProgressBar) findViewById(R.id.progress_probar);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        progressLayout.setOnClickListener(this);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        content = (LinearLayout) findViewById(R.id.content);
        positionIcon=(ImageView)findViewById(R.id.positionIcon);
        videoitemImagePlay=(ImageView)findViewById(R.id.videoitem_image_play);
        starLever=(ImageView)findViewById(R.id.starLever);
        videoPrepare=(LinearLayout)findViewById(R.id.video_prepare);
        honourIcon1=(ImageView)findViewById(R.id.honourIcon1);
        honourIcon2=(ImageView)findViewById(R.id.honourIcon2);
        honourIcon3=(ImageView)findViewById(R.id.honourIcon3);
        honourIcon4=(ImageView)findViewById(R.id.honourIcon4);
        honourIcon5=(ImageView)findViewById(R.id.honourIcon5);
        honourIconLayout=(LinearLayout)findViewById(R.id.honourIcon_layout);
        // One tap shows the tip dialog and hides the entry. The entry stays hidden until a later
        // successful detail reply with chance true shows it again.
        ll_lotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getIosTipDialog().show();
                ll_lotto.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The cover tap starts playback. On Wi-Fi it plays at once; otherwise dialogforwifi asks
        // first and calls clickPlay only on confirm.
        if (v.getId() == R.id.videoContent_image) {
            //点击视频图片播放视频
            if (Tool.isWifiConnected(this)) {
                clickPlay();
            } else dialogforwifi();
        } else if (v.getId() == R.id.videoContent_layout_comment || v.getId() == R.id.videoContent_edit_comment) {
            //点击编辑评论栏弹出 评论界面
            clickComment();
        } else if (v.getId()==R.id.videoContent_image_share) {
            // 点击分享图片弹出分享界面
            clickShare(v);

        } else if (v.getId()==R.id.videoContent_image_reward) {   // 点击打赏
            // Rewarding needs a login; logged-out users get the login dialog from Tool instead of
            // the popup.
            if (Tool.isLogin()) {
                clickReward();
            } else Tool.dialogForLogin(this);
        } else if (v.getId() == R.id.newsContent_layout_addpraise) {
            //点击点赞按钮
            if (praiseBack) {
                // praiseBack is flipped to false before the request, so further taps fall through
                // until the like callback sets it back to true.
                praiseBack = !praiseBack;
                clickPraise();
            }
        } else if (v.getId() == R.id.newsContent_layout_vote) {
        //点击投票按钮
            if (!Tool.isLogin()) {
                // Logged-out users get the login dialog; logged-in users reach clickVote. The
                // final else repeats the login dialog.
                Tool.dialogForLogin(this);
            } else if (Tool.isLogin()) {
                clickVote();
            } else {
                Tool.dialogForLogin(this);
            }
        } else if (v.getId()==R.id.videoContent_layout_user) {   // 用户头像布局,进入用户的详细页面
            if (authorID != null) {
                // The author page receives a param built from studentID alone, as the key extra,
                // which is the same extra name used for comment items.
                HashMap<String, Object> params = new HashMap<>();
                params.put("studentID", authorID);
                String s = Tool.getParam(params);
                Intent intent = new Intent(VideoContentActivity.this, UserPaceActivity.class);
                intent.putExtra("key", s);
                startActivity(intent);
            }

        } else if (v.getId()==R.id.base_layout_back) {   // 标题栏返回
            // The title-bar back button goes through onBackPressed, so the embedded player gets
            // its chance to handle back first.
            VideoContentActivity.this.onBackPressed();

        } else if (v.getId() == R.id.base_layout_sent) {     //响应分享按钮
            clickShare(v);

        } else if (v.getId() == R.id.progress_layout) {      //网络错误，提示点击事件
            // Both the progress layout and the empty view restart from page 1 and reload the whole
            // detail.
            page = 1;
            getContent();

        } else if (v.getId() == R.id.video_layout_layout) {

            LogUser.e("videolayout点击事件");
            clickVideo();
        }else if(v.getId()==R.id.empty_view){
            page = 1;
            getContent();
        }

    }

    /** 弹出wifi判断，继续播放和暂停 **/
    protected void dialogforwifi() {
        // Confirm plays through clickPlay and dismisses the dialog; cancel only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("未连接WiFi,是否继续播放视频？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clickPlay();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /** 视频点击事件，双击横屏 **/
    private void clickVideo() {
        //双击横屏竖屏
        long l = System.currentTimeMillis();
        LogUser.e(l + "///" + firstTime);
        // Two taps no more than 500 ms apart count as a double tap. For example, a tap at t=1000
        // stores firstTime=1000; a tap at t=1400 gives 400, which is not over 500, so orientation
        // toggles; a tap at t=1600 instead gives 600 and just becomes the new firstTime.
        if (l - firstTime <= 500) {
            LogUser.e("videolayou双击事件");
            if (island) {
                // Any requested orientation other than landscape switches to landscape. Landscape
                // itself is not portrait, so it switches back to portrait.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    //    横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    //由横屏转竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            // Resetting to 0 means a third quick tap starts a new pair instead of toggling again
            // at once.
            firstTime = 0;
        } else firstTime = l;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUser.e("onConfigurationChanged");
        // The title layout is shown only when portrait is requested. Trace: landscape skips the
        // first branch and hides it; portrait shows it and skips the second; any other requested
        // value passes both checks and ends hidden.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            LogUser.e("竖屏");
            baseLayout.setVisibility(View.VISIBLE);
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            LogUser.e("横屏");
            baseLayout.setVisibility(View.GONE);
        }
    }

    /** 点击视频播放按钮，播放视频 **/
    private void clickPlay() {
        // The video area replaces the detail layout even when nothing can play, so a null URL
        // leaves the area shown with only a failure toast.
        videoLayoutLayout.setVisibility(View.VISIBLE);
        LayoutContent.setVisibility(View.GONE);
        if (videoURL != null) {
            // Plays when isAnalysis is null, when type is 1, or when type is 0 and isAnalysis is
            // "true". For example, type 0 with isAnalysis "false" hides both the VideoView and the
            // preparing hint. Other types with a non-null isAnalysis fall into the same hidden
            // branch.
            if(isAnalysis==null||videoType==1||(videoType==0&&isAnalysis.equals("true"))){

            videoContentVideoView.setVisibility(View.VISIBLE);
            videoPrepare.setVisibility(View.VISIBLE);
            videoContentVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {

                    LogUser.e("onCompletion事件");
                }
            });
            videoContentVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUser.e("onClick事件");
                }
            });
            Uri uri = Uri.parse(videoURL); //将路径转换成uri
            //创建mediacontroller
            MediaController mdc = new MediaController(this);
            // A new MediaController is attached on every play, replacing the one from the previous
            // call.
            videoContentVideoView.setMediaController(mdc);

             //设置视频路径
            videoContentVideoView.setVideoURI(uri);
            //开始播放视频
            videoContentVideoView.start();
            //设置videoview取得焦点
            videoContentVideoView.requestFocus();}else{
                videoContentVideoView.setVisibility(View.GONE);
                videoPrepare.setVisibility(View.GONE);
            }
        } else Tool.startToash(this,"视频播放失败");
    }

    /** 点击编辑评论弹出评论对话框 **/
    private void clickComment() {
        LogUser.e("打开评论弹窗");
        // The comment popup is created once and reused; its callback stores the text in
        // commentData before sending, because sentComment's success handler reads that field.
        if(customPopupForComment ==null){

            customPopupForComment = new CustomPopupForComment(this,new CustomPopupForComment.CommentCallBack() {
                @Override
                public void call(String s) {
                    commentData=s;
                    sentComment(s);
                }
            });
        }
        customPopupForComment.openKeyboard();
        // The window is dimmed to 0.6 while the comment popup is open; the 0.3 used by the other
        // popups makes them darker.
        Tool.setAlpha(this, 0.6f);
        customPopupForComment.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 向服务器发送评论
     * @param comment
     */
    public void sentComment(String comment)
    {
        // A comment post carries the token, a freshly generated parameter name of 9 characters
        // with a value of 12 characters, and the param built from user ID, video ID, text and Type
        // "1".
        RequestParams requestParams = new RequestParams("https://www.newsapp.example/TelmeVoInterface/Comment/Interface/V1/AddComment");

        // 将Token加入请求参数
        requestParams.addBodyParameter("token", Constant.UserToken);
        // 加入一个随机参数
        requestParams.addBodyParameter(Tool.getRandomString(9), Tool.getRandomString(12));
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", Constant.UserID);
        hashMap.put("NoticesID", newid);
        hashMap.put("Content", comment);
        hashMap.put("Type", "1");

        String param = Tool.getParam(hashMap);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable t) {
                Tool.startToash(VideoContentActivity.this, "评论失败");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                LogUser.e("评论请求:" + s);
                JSONObject json = Sington.getJson(s);
                String data = Tool.getStringFromJson(json, "data");
                // Success is recognised only when data equals the server's exact success text. Any
                // other reply, including one with no data, shows the failure toast and leaves the
                // list and the counter unchanged.
                if ("评论成功".equals(data)) {
                    // addComment counts comments posted on this screen, and finish() returns that
                    // count to the caller.
                    addComment++;
                    // The local entry uses the logged-in user's stored name, icon and badges and a
                    // just-now time label. It goes through Tool.getParam and Sington.getJson so
                    // that it has the same JSONObject type as the server's items.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("studentID", Constant.UserID);
                    hashMap.put("headImg", Constant.UserIcon);
                    hashMap.put("name", Constant.UserName);
                    hashMap.put("content", commentData);
                    hashMap.put("fromtTime", "刚刚");
                    //增加把主人身份标识放进去的功能
                    hashMap.put("levelIcon",Constant.levelIcon);
                    hashMap.put("positionIcon",Constant.positionIcon);
                    String param = Tool.getParam(hashMap);
                    JSONObject json1 = Sington.getJson(param);

                    if (commentListData == null) {
                        commentListData = new ArrayList<>();
                    }

                    // Index 0 puts the new comment at the top without refetching. A later page-1
                    // reload replaces it with the server's own list.
                    commentListData.add(0, json1);
                    commentAdapter.setData(commentListData);
                    commentAdapter.notifyDataSetChanged();
                    Tool.startToash(VideoContentActivity.this, "评论成功");
                } else {
                    Tool.startToash(VideoContentActivity.this, "评论失败");
                }
                return null;
            }
        });
    }

    /**
     * Fetches one page of comments for newid; unlike the other requests here it sends no token. A
     * page-1 reply replaces the list, and any other page is appended.
     */
    public void getComment(final int videopage)
    {

        RequestParams requestParams = new RequestParams("https://www.newsapp.example/TelmeVoInterface/Comment/Interface/V1/CommentList");
        requestParams.addBodyParameter("ID", newid);
        requestParams.addBodyParameter("page", videopage + "");//评论的页数
        LogUser.e(videopage + "页数");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable t) {
                videoContentListComment.onRefreshComplete();
                // A failed pull-up steps page back so the next pull-up asks for the same page
                // again. For example, if page became 3 and the request for 3 fails, page returns
                // to 2. The page == videopage check leaves page alone if a pull-down has reset it
                // to 1 in the meantime.
                if (videopage > 1 && page == videopage) {
                    page = videopage - 1;
                }
                ExceptionPushUtil.getInstance().sendErrorLog(t, "COMMENTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                LogUser.e("评论数据"+s);
                videoContentListComment.onRefreshComplete();
                ArrayList<JSONObject> commentData = Tool.jsonToList(s);
                // Page 1 clears the list before appending, so a reload never doubles the items,
                // including the user's locally added comments.
                if (videopage == 1) {
                    if (commentListData == null){
                        commentListData = new ArrayList<>();
                    }else commentListData.clear();
                }
                // When jsonToList gives null, nothing is appended; on page 1 that leaves an empty
                // list, on later pages the list stays as it was.
                if (commentData != null) {
                    if (commentListData == null) commentListData = new ArrayList<>();
                    commentListData.addAll(commentData);

                }
                commentAdapter.setData(commentListData);
                LogUser.e(newid + "   " + s);
                commentAdapter.notifyDataSetChanged();
                // The adapter is updated before the status check, so a failed-status reply still
                // clears the list on page 1.
                if (!JsonUtil.getStatus(s)) {
                    /**错误信息日志上传**/
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(s)), "COMMENTURL 接口");
                }
                return null;
            }
        });
    }

    /** 充值打赏 **/
    public void doReward(final double money) {
        // In this class doReward is called only from the reward popup's callback, after the amount
        // has been checked to be above 0 and not above the popup's balance.
        RequestParams request = new RequestParams(MyURL.REWARDURL);
        String param;// 参数
        request.addBodyParameter("token", Constant.UserToken);// token
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID", Constant.UserID);
        // The amount goes into the param as a double's text, so an amount of 5 is sent as "5.0".
        map.put("WeMoney", money + "");
        map.put("NoticeID", newid);
        map.put("StudentID", authorID);
        param = Tool.getParam(map);
        request.addBodyParameter("param", param);

        XUtils.postSent(request, new URLCallBack()
        {
            @Override
            public void error(Throwable t) {
                LogUser.e("打赏"+t.getMessage());
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                String data = Tool.getStringFromJson(json, "status");
                // Only a status of exactly "true" counts as success. The reward list is then
                // fetched again, which opens RewardContentActivity, and the popup's balance is
                // lowered locally by the amount rather than fetched; for example, a balance of
                // 20.0 and a reward of 5.0 leave 15.0.
                if (data != null && data.equals("true")) {
                    // 打赏成功,更新打赏列表
                    getRewardList();
                    // 设置用户的微米值
                    customPopupForReward.setMoney(customPopupForReward.getMoney() - money);

                    // A non-null chance of true in the reward reply shows the lottery-chance
                    // toast; a missing chance is skipped without unboxing.
                    if (jsonObject.getBoolean("chance")!=null&&jsonObject.getBoolean("chance")) {
                        Toast.makeText(VideoContentActivity.this,R.string.get_lotto_chance,Toast.LENGTH_SHORT).show();
                    }

                }else Toast.makeText(VideoContentActivity.this,"打赏失败",Toast.LENGTH_SHORT).show();
                LogUser.e("打赏"+result);
                return null;
            }
        });
    }

    public void doVote(){

        // Sends one vote for newid with Type "1"; UnionID is added only when the stored union ID
        // is non-null.
        RequestParams request = new RequestParams(MyURL.VOTEURL);
        request.addBodyParameter("token", Constant.UserToken);// token
        String param;// 参数
        HashMap<String, Object> hashMap = new HashMap<>();
        // 选中用户的unionID。
        if (Constant.UserUnionID!= null)
            hashMap.put("UnionID", Constant.UserUnionID);
        hashMap.put("NoticeID", newid);
        hashMap.put("Type","1");
        LogUser.e("unionID:"+ Constant.UserUnionID +"   NoticesID:"+newid);
        param = Tool.getParam(hashMap);
        request.addBodyParameter("param", param);

        XUtils.postSent(request,new URLCallBack() {
            @Override
            public void error(Throwable t) {
                LogUser.e(t.getMessage());
                /**错误信息日志上传**/
                ExceptionPushUtil.getInstance().sendErrorLog(t, "VOTEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                LogUser.e(s);
                JSONObject json = Sington.getJson(s);
                // A reply that Sington.getJson turns into null shows the generic failure toast and
                // changes no state.
                if (json == null) {
                    Tool.startToash(VideoContentActivity.this, "投票失败");
                    LogUser.e("视频投票json为空" + s);
                } else {
                    String status = Tool.getStringFromJson(json, "status");
                    // A null or "false" status shows the server's data.message when there is one
                    // and then clears isvote. Without a message only the generic failure toast
                    // appears and isvote stays as it was.
                    if (status == null || status.equals("false")) {
                        String statusData = Tool.getStringFromJson(Tool.getJsonObjectFromJsonO(json, "data"), "message");
                        if (statusData != null) {
                            Tool.startToash(VideoContentActivity.this, statusData);
                            isvote = false;
                        } else {
                            Tool.startToash(VideoContentActivity.this, "投票失败");
                        }
                        LogUser.e("视频投票status为空" + s);
                    } else {
                        JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                        if (data == null) {
                            LogUser.e("视频投票data为空" + s);
                            Tool.startToash(VideoContentActivity.this, "投票失败");
                        } else {
                            // Success also needs a data object. voteNum and isVoteSuccess change
                            // here, so the next clickVote refreshes the popup's count.
                            voteNum++;
                            isVoteSuccess = true;
                            Tool.startToash(VideoContentActivity.this, "投票成功");
                            String VOTE = Tool.getStringFromJson(data, "isVote");
                            String voteCount = Tool.getStringFromJson(data, "voteCount");
                            // isVote "1" shows the count from the reply in red and marks the video
                            // as voted. Any other value shows the same count in gray and clears
                            // isvote.
                            if (VOTE.equals("1")) {
                                newsContentTvVote.setText("投票("+voteCount+")");
                                newsContentTvVote.setTextColor(Color.RED);
                                isvote = true;
                            } else {
                                newsContentTvVote.setText("投票("+voteCount+")");
                                newsContentTvVote.setTextColor(Color.GRAY);
                                isvote = false;
                            }
                        }
                    }
                }
                // The status check runs again on the raw string for error logging, on top of the
                // handling above.
                if (!JsonUtil.getStatus(s)) {
                    /**错误信息日志上传**/
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(s)), "VOTEURL 接口");
                }
                return null;
            }
        });
    }

    /** 打赏点击事件，作者本人查看打赏列表，其他人弹出打赏窗口 **/
    public void clickReward() {
        // Without an author ID the video cannot be rewarded. The author sees the reward list
        // instead of the popup, because their ID equals the logged-in ID.
        if (authorID != null) {
            if (authorID.equals(Constant.UserID)) {
                getRewardList();
            } else {

                if (customPopupForReward == null) {
                    customPopupForReward = new CustomPopupForReward(this, newid, authorID, 1,new CustomPopupForReward.RewardCallBack() {
                        @Override
                        public void call(double i) {
                            // An amount above the balance opens the top-up dialog, an amount of
                            // exactly 0 shows a toast, and only amounts in between reach doReward.
                            if (i > customPopupForReward.getMoney()) {
                                // 微米不足的弹出框
                                dialog();
                            } else if(i==0){

                                Toast.makeText(VideoContentActivity.this,"您打赏的金额为0",Toast.LENGTH_SHORT).show();

                            }else {
                                // 点击确认打赏按钮
                                doReward(i);
                            }
                        }
                    });
                    customPopupForReward.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));// 圆角背景
                }
                // The popup is built once, but its reward list is refreshed every time it opens,
                // and its image is set after it is shown.
                customPopupForReward.getRewardList();
                Tool.setAlpha(this, 0.3f);// 设置透明度

                customPopupForReward.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                customPopupForReward.setImage();

            }
        } else {
            Toast.makeText(this, "该视频不支持打赏", Toast.LENGTH_SHORT).show();
        }
    }

    private void toContent(String data) {
        // The intent is created on first use and reused. Each call replaces the key extra, so the
        // new screen always gets the latest reply.
        if (intent == null)
            intent = new Intent(this, RewardContentActivity.class);
        intent.putExtra("key", data);
        startActivity(intent);
    }

    /**
     * Both the author's own reward tap and every successful doReward call this, so a completed
     * reward also ends on RewardContentActivity. Type goes in as the integer 1, while the other
     * requests here send the string "1".
     */
    public void getRewardList()
    {
        RequestParams requestParams = new RequestParams(MyURL.REWARDLISTURL);
        requestParams.addBodyParameter("token", Constant.UserToken);// token
        String param;// 参数
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("StudentID", authorID);
        hashMap.put("Type", 1);
        hashMap.put("NoticeID", newid);
        param = Tool.getParam(hashMap);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable t) {
                Toast.makeText(VideoContentActivity.this,"打赏列表请求出错",Toast.LENGTH_SHORT).show();
                ExceptionPushUtil.getInstance().sendErrorLog(t, "REWARDLISTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                JSONObject json = Sington.getJson(s);
                // The raw reply string is handed on only when it parses to a non-null object;
                // otherwise nothing opens, and a failed status is still logged below.
                if (json != null) {
                    toContent(s);
                }
                LogUser.e("打赏人" + s);
                if (!JsonUtil.getStatus(s)) {
                    /**错误信息日志上传**/
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(s)), "REWARDLISTURL 接口");
                }
                return null;
            }
        });
    }
    public void clickVote()
    {
        // Voting needs an author ID. The popup is built once with the isvote and voteNum values of
        // that moment, and later openings change only its count and data.
        if(authorID==null) {
            Tool.startToash(this,"该视频不支持投票");
        }else {
            if (customPopupForVote == null) {
                customPopupForVote = new CustomPopupForVote(this, newid, isvote, voteNum, new UserSetCallBack() {
                    @Override
                    public void call(String s) {
                        doVote();
                        LogUser.e("投票回调");
                    }
                });
                // The popup reports its own vote count here; voteNum takes it over and the popup's
                // label is redrawn from it.
                customPopupForVote.setCallBack(new CustomPopupForVote.VoteCuontCallBack() {
                    @Override
                    public void callBack(int count) {
                        voteNum=count;
                        customPopupForVote.getVoteTvNum().setText(voteNum+" 票");
                    }
                });
                // The "more" callback opens VoteListActivity with the notice ID from the popup and
                // the current video title.
                customPopupForVote.setVoteCuontCallBack(new CustomPopupForVote.VoteMoreCallBack() {
                    @Override
                    public void callBack(String noticeId) {
                        Intent intent=new Intent(VideoContentActivity.this,VoteListActivity.class);
                        intent.putExtra("noticeId", noticeId);
                        intent.putExtra("title",title);
                        startActivity(intent);

                    }
                });
                customPopupForVote.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));//圆角背景
                ImageView voteImageViewUserIcon = customPopupForVote.getVoteImageViewUserIcon();
                customPopupForVote.getVoteTvUsername().setText(author);
                customPopupForVote.getVoteTvNum().setText(voteNum+" 票");
                XUtils.display(voteImageViewUserIcon, iconUrl);//设置头像
            }else if (isVoteSuccess){
                customPopupForVote.getVoteTvNum().setText(voteNum + " 票");
                customPopupForVote.addData();
            }
            // The vote popup is centred on the content view and the window is dimmed to 0.3.
            customPopupForVote.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
            Tool.setAlpha(this,0.3f);
        }
    }
    public void clickPraise()
    {
        // Asks Tool.addPraise to toggle the like for newid with type 1. Any reply that reaches the
        // callback re-enables the like button through praiseBack, whatever its status.
        Tool.addPraise(newid,1,new UserSetCallBack() {
            @Override
            public void call(String values) {
                LogUser.e("视频点赞" + values);
                praiseBack = true;
                JSONObject json = Sington.getJson(values);
                String status = Tool.getStringFromJson(json, "status");
                // A null or "false" status shows the failure toast and leaves the icon, count and
                // addPrise unchanged.
                if (status == null || status.equals("false")) {
                    Tool.startToash(VideoContentActivity.this, "点赞失败");
                } else {
                    JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                    String isLike = Tool.getStringFromJson(data, "isLike");
                    int likeCount = Tool.getIntFromJson(data, "likeCount");
                    // isLike "0" means the reply un-liked the video: the plain icon, a black count
                    // and one fewer in addPrise. Any other value means liked: the red icon and red
                    // count, and one more in addPrise. Liking and then un-liking leaves addPrise
                    // at 0.
                    if (isLike.equals("0")) {
                        addPrise--;
                        newsContentTvPraiseCount.setTextColor(Color.BLACK);
                        newsContentTvPraiseCount.setText(likeCount + "");
                        newsContentImagePraise
                                .setImageResource(R.mipmap.content_praise);
                        Tool.startToash(VideoContentActivity.this, "取消点赞成功");

                    } else {
                        addPrise++;
                        newsContentImagePraise
                                .setImageResource(R.mipmap.praisered);
                        newsContentTvPraiseCount.setTextColor(getResources()
                                .getColor(R.color.red));
                        newsContentTvPraiseCount.setText(likeCount + "");
                        Tool.startToash(VideoContentActivity.this, "点赞成功");

                    }
                }

            }
        });
    }
    // 点击分享动作
    public void clickShare(View v) {
        // The share popup is built once, with the video ID, area ID, title, content and cover that
        // are set at that moment. A later reload does not change what it shares.
        if(customPopupForShare==null){
            customPopupForShare=new CustomPopupForShare(this,1,newid,areaId,title,contentString,imageUrl);
            customPopupForShare
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));// 圆角背景
        }

        customPopupForShare.showAtLocation(v, Gravity.CENTER, 0, 0);
        Tool.setAlpha(this, 0.3f);// 设置透明度
        Log.e("分享", "已点鸡");

    }
    /**
     * Shown when a reward exceeds the balance. Both the news and the video buttons first check
     * Tool.isMessageFull: when it is false the profile prompt opens, otherwise the matching editor
     * starts. The neutral button only closes the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("微米不足了,您可以发布视频和新闻来赚取微米哦");
        builder.setTitle("提示");
        builder.setPositiveButton("发新闻", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!Tool.isMessageFull()) {
                    dialogforMessage();
                } else {
                    Intent edit = new Intent();
                    edit.setClass(VideoContentActivity.this, NewsEditActivity.class);
                    startActivity(edit);
                }

            }
        });
        builder.setNegativeButton("发视频", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (!Tool.isMessageFull()) {
                    dialogforMessage();
                } else {
                    Intent edit = new Intent();
                    edit.setClass(VideoContentActivity.this, VideoAddActivity.class);
                    startActivity(edit);
                }
            }
        });
        builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Confirm opens UserSetActivity and closes the dialog; cancel only closes it.
     */
    protected void dialogforMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的信息不完整，请完善个人信息？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(VideoContentActivity.this, UserSetActivity.class));
                dialog.dismiss();

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Net count of comments posted successfully on this screen, returned by finish() under the
     * comment extra.
     */
    private int addComment=0;
    /**
     * Net like change on this screen: plus one per like and minus one per un-like, returned by
     * finish() under the prise extra.
     */
    private int addPrise=0;
    //当finish的时候将更改的数据返回到上一个界面刷新界面。
    @Override
    public void finish() {
        // Every way this screen closes, including the deleted-video path in getContent, sets
        // RESULT_OK with both counters, so the caller receives the changes even when they are
        // zero.
        Intent intent=new Intent();
        intent.putExtra("prise",addPrise);
        intent.putExtra("comment",addComment);
        this.setResult(RESULT_OK,intent);
        super.finish();
    }
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
