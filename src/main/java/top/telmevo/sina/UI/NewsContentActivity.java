/*
 * Shows one news notice, picked by a JSON string passed as the "key" intent extra, and lets the
 * user praise, vote on, comment on, reward and share it. onCreate reads the "isOld" extra first,
 * then initView builds one of two list headers and binds the bottom-bar views, and initData wires
 * up the pull-to-refresh comment list and calls getNewContent. getNewContent takes studentID and
 * noticeID from the key, resets comment paging to page 1 and posts the detail request; its success
 * callback fills the header, the banner or rich-text list, and the praise and vote state. Loaded
 * comment pages build up in commentListData, and sentComment also adds new comments to its top.
 * finish hands back the praise and comment counts gathered during the visit as the activity
 * result.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import top.telmevo.sina.Adapter.Adapter_CommentList;
import top.telmevo.sina.Adapter.Adapter_newPre;
import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForComment;
import top.telmevo.sina.CustomerUI.CustomPopupForPhotoShow;
import top.telmevo.sina.CustomerUI.CustomPopupForReward;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.CustomerUI.CustomPopupForVote;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.NewsEdit;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.HtmlUtil;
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
 * 新闻详情界面
 */
public class NewsContentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row that opens the teacher-review web page. getNewContent makes it visible only when the
     * current user wrote the notice and its noticeType is 1.
     */
    private LinearLayout ll_newsContent_teacher_reviews;
    protected ProgressBar progressProbar;
    protected TextView progressText;
    protected LinearLayout progressLayout;
    protected LinearLayout newsContentLayoutVote;
    protected RelativeLayout emptyView;
    protected TextView emptyViewTv;
    protected LinearLayout content;
    protected LinearLayout newsContentLayoutContentView;
    protected RelativeLayout newsContentLayoutAddpraise;
    protected ImageView newsContentImagePraise;
    protected TextView newsContentTvPraiseCount;
    protected TextView newsContentTvVote;
    protected ImageView contentImageShare;
    protected ImageView contentImageReward;
    protected TextView contentTvComment;
    protected LinearLayout contentLayoutImage;
    protected ImageView contentFlybanner;
    protected XBanner contentXbanner;
    protected TextView contentTvContent;
    protected TextView contentTvHeadline;
    protected ImageView contentImagePicture3;
    protected ImageView contentImagePicture2;
    protected ImageView contentImagePicture1;
    protected TextView contentTvTime;
    protected TextView contentTvRead;
    protected TextView contentTvUsername;
    protected ImageView contentImageUsericon;
    protected LinearLayout contentLayoutUser;
    protected Button contentBtnCommentSent;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected LinearLayout baseLayout;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    protected EditText contentEditComment;
    protected LinearLayout contentLayout;
    protected LinearLayout contentLayoutComment;
    protected PullToRefreshListView contentListComment;
    /**
     * Notice id copied from noticeID in getNewContent. Comment, praise, share, vote and
     * reward-list requests use it, while the reward popup and doReward use noticeID.
     */
    protected String newid;
    protected CustomPopupForPhotoShow customPopupForPhotoShow;
    /**
     * Banner image URLs from the last detail load. The list is cleared and refilled on each
     * reload, and its first entry becomes the share image.
     */
    protected ArrayList<String> imgesUrl;
    protected ImageView starLever;
    protected ImageView positionIcon;
    protected CustomPopupForVote customPopupForVote;
    protected ImageView honourIcon1;
    protected ImageView honourIcon2;
    protected ImageView honourIcon3;
    protected ImageView honourIcon4;
    protected ImageView honourIcon5;
    protected LinearLayout contentLayoutCommentNo;
    protected LinearLayout honourIconLayout;
    protected String iconUrl;
    protected String author;
    protected CustomPopupForComment customPopupForComment;
    /**
     * Built on the first tap of either share control, and reused by clickShare and clickSent after
     * that.
     */
    protected CustomPopupForShare customPopupForShare = null;
    protected CustomPopupForReward customPopupForReward;
    /**
     * Parameter map for the detail request. It is created once and reused, and each call to
     * getNewContent overwrites its StudentID and noticeID keys.
     */
    protected HashMap<String, Object> map;
    /**
     * Vote state from the server. It is passed to the vote popup only when that popup is first
     * built.
     */
    protected boolean isvote = false;
    protected boolean islike = false;
    protected int praiseNum = 0;
    /**
     * Vote count. It is parsed from voteCount on load, overwritten by the vote popup's count
     * callback and increased after a successful doVote.
     */
    protected int voteNum;
    /**
     * Net praise change during this visit: a like adds 1 and an unlike takes 1 away, so a like
     * followed by an unlike leaves 0. finish returns it under "prise".
     */
    private int addPriseCount;
    private TextView contentTeacherReviews;
    /**
     * Number of comments posted from this screen. finish returns it under "comment".
     */
    private int addCommentCount;
    /**
     * Intent for RewardContentActivity. It is created once, and toContent overwrites its "key"
     * extra each time.
     */
    private Intent intent;
    double weMoney = 0;
    String newsTitl = null;
    String newContent = null;
    private String areaId = null;
    /**
     * Blocks a second praise request while one is still running. onClick sets it to false before
     * doClickPraise, and the praise callback sets it back to true.
     */
    private boolean praiseBack = true;
    /**
     * Last comment page requested. A pull-up raises it before the request, getNewContent resets it
     * to 1, and a failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Picks the header layout. When true, the header has a headline, pictures and a banner. When
     * false, it has a RecyclerView for rich text.
     */
    private boolean isOld = true;
    /**
     * Becomes true after the first successful vote. Later openings of the vote popup then refresh
     * its count and call addData.
     */
    private boolean isVoteSuccess;
    /**
     * Text of the comment being sent. The success callback of sentComment uses it to build the
     * local comment row.
     */
    String commentData;
    String isActivity;
    private String studentID;
    private String title;
    /**
     * Comment rows shown by commentAdapter. Page 1 replaces its contents, later pages are added at
     * the end, and a new comment is inserted at index 0.
     */
    private ArrayList<JSONObject> commentListData;
    protected Adapter_CommentList commentAdapter;
    private RecyclerView recyclerView;
    private LinearLayout ll_lotto;
    /**
     * Id of the shown notice, read from the key's noticeID, or from id when noticeID is missing.
     */
    private String noticeID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // isOld must be read before initView because initView picks the header layout from it, and
        // initView must run before initData because initData uses the views it binds.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_content);
        ActivitysManager.getInstance().addActivity(this);
        isOld = getIntent().getBooleanExtra("isOld", false);
        initView();
        initData();
    }

    /**
     * Sets up the title-bar share label, the comment list adapter, the list and focus listeners,
     * and starts the first load.
     */
    private void initData() {
        baseSent.setVisibility(View.VISIBLE);
        baseSent.setText("分享");
        // This also starts the first comment request. That request's callback calls
        // commentAdapter, which the next lines create.
        getNewContent();
        if (commentAdapter == null) {
            commentAdapter = new Adapter_CommentList();
        }
        // The header added in initView stays at list position 0, above the comment rows.
        contentListComment.setAdapter(commentAdapter);
        contentListComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsContentActivity.this, UserPaceActivity.class);
                // A tap on the header row returns null here, because the header was added with no
                // data, and nothing happens.
                JSONObject itemAtPosition = (JSONObject) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    // The profile key is the whole comment row. The row counts as a user only when
                    // it has studentID or, failing that, id.
                    JSONObject json = Sington.getJson(itemAtPosition.toString());
                    String studentID = Tool.getStringFromJson(json, "studentID");
                    if (studentID == null) {
                        studentID = Tool.getStringFromJson(json, "id");
                    }
                    if (studentID == null) {
                        LogUser.e("个人id 为空");
                        Tool.startToash(NewsContentActivity.this, "该用户不存在");
                    } else {
                        intent.putExtra("key", itemAtPosition.toString());
                        startActivity(intent);
                    }
                }
            }
        });
        // Hides the loading icon and sets blank pull, refresh and release labels. Mode.BOTH turns
        // on pull-down reload and pull-up paging.
        contentListComment.getLoadingLayoutProxy(true, true).setLoadingDrawable(null);
        contentListComment.getLoadingLayoutProxy(true, false).setPullLabel(" ");
        contentListComment.getLoadingLayoutProxy(true, false).setRefreshingLabel("  ");
        contentListComment.getLoadingLayoutProxy(true, false).setReleaseLabel(" ");
        contentListComment.setMode(PullToRefreshBase.Mode.BOTH);
        contentListComment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads the notice, which also resets the comments to page 1.
                getNewContent();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increment, so with page at 1 this asks for page 2. setComment's error
                // callback rolls page back if that request fails.
                setComment(++page);
            }
        });
        // While the comment field has focus, the "no comment" bar is swapped for the send button,
        // and the swap is undone when focus leaves.
        contentEditComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUser.e(hasFocus + "");
                if (hasFocus) {
                    contentLayoutCommentNo.setVisibility(View.GONE);
                    contentBtnCommentSent.setVisibility(View.VISIBLE);
                } else {
                    contentLayoutCommentNo.setVisibility(View.VISIBLE);
                    contentBtnCommentSent.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Binds the header views and the activity views and sets their click listeners. Views that
     * exist only in the old header stay null in the new layout.
     */
    private void initView() {
        ll_lotto = (LinearLayout) findViewById(R.id.ll_lotto);
        contentListComment = (PullToRefreshListView) findViewById(R.id.content_list_comment);
        View inflate;
        // Old layout: headline, three pictures, text and banner. New layout: only a RecyclerView
        // for HTML content. That is why later code null-checks contentTvContent,
        // contentTvHeadline, contentLayoutImage and recyclerView, and why the banner methods catch
        // NullPointerException.
        if (isOld) {
            inflate = LayoutInflater.from(this).inflate(R.layout.comment_list_head, null);
            contentTvHeadline = (TextView) inflate.findViewById(R.id.content_tv_headline);
            contentImagePicture1 = (ImageView) inflate.findViewById(R.id.content_image_picture1);
            contentImagePicture2 = (ImageView) inflate.findViewById(R.id.content_image_picture2);
            contentImagePicture3 = (ImageView) inflate.findViewById(R.id.content_image_picture3);
            contentTvContent = (TextView) inflate.findViewById(R.id.content_tv_content);
            contentXbanner = (XBanner) inflate.findViewById(R.id.content_xbanner);
            contentFlybanner = (ImageView) inflate.findViewById(R.id.content_flybanner);
            contentLayoutImage = (LinearLayout) inflate.findViewById(R.id.content_layout_image);
        } else {
            inflate = LayoutInflater.from(this).inflate(R.layout.comment_list_new_head, null);
            recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view_content);
        }

        // The header is added before any data loads, so it scrolls together with the comments.
        contentListComment.getRefreshableView().addHeaderView(inflate);
        // These views are looked up in whichever header was inflated, so both header layouts must
        // contain these ids.
        contentImageUsericon = (ImageView) inflate.findViewById(R.id.content_image_usericon);
        contentTvUsername = (TextView) inflate.findViewById(R.id.content_tv_username);
        contentTvTime = (TextView) inflate.findViewById(R.id.content_tv_time);
        newsContentImagePraise = (ImageView) inflate.findViewById(R.id.newsContent_image_praise);
        newsContentLayoutVote = (LinearLayout) inflate.findViewById(R.id.newsContent_layout_vote);
        ll_newsContent_teacher_reviews = (LinearLayout) inflate.findViewById(R.id.ll_newsContent_teacher_reviews);
        contentTeacherReviews = (TextView) inflate.findViewById(R.id.newsContent_teacher_reviews);
        contentTeacherReviews.setOnClickListener(this);
        contentTvRead = (TextView) inflate.findViewById(R.id.content_tv_read);
        contentLayoutUser = (LinearLayout) inflate.findViewById(R.id.content_layout_user);
        contentTvUsername.getPaint().setFakeBoldText(true);
        // From here on, views come from the activity layout, not the header.
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        contentTvComment = (TextView) findViewById(R.id.content_tv_comment);
        contentTvComment.setOnClickListener(this);
        contentImageShare = (ImageView) findViewById(R.id.content_image_share);
        contentImageShare.setOnClickListener(this);
        contentImageReward = (ImageView) findViewById(R.id.content_image_reward);
        contentImageReward.setOnClickListener(this);
        content = (LinearLayout) findViewById(R.id.content);
        // contentLayoutImage exists only in the old header, so the listener is set only there.
        if (contentLayoutImage != null) {
            contentLayoutImage.setOnClickListener(this);
        }
        newsContentLayoutAddpraise = (RelativeLayout) findViewById(R.id.newsContent_layout_addpraise);
        newsContentLayoutAddpraise.setOnClickListener(this);
        newsContentTvVote = (TextView) findViewById(R.id.newsContent_tv_vote);
        newsContentTvVote.setOnClickListener(this);
        newsContentTvPraiseCount = (TextView) findViewById(R.id.newsContent_tv_praiseCount);
        TextPaint tp = baseTitle.getPaint();
        tp.setFakeBoldText(true);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);

        contentLayoutComment = (LinearLayout) findViewById(R.id.content_layout_comment);
        contentLayoutComment.setOnClickListener(this);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        contentEditComment = (EditText) findViewById(R.id.content_edit_comment);

        contentLayoutUser.setOnClickListener(this);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayoutSent.setOnClickListener(this);
        newsContentLayoutContentView = (LinearLayout) findViewById(R.id.newsContent_layout_ContentView);
        emptyViewTv = (TextView) findViewById(R.id.empty_view_tv);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyView.setOnClickListener(this);
        contentBtnCommentSent = (Button) findViewById(R.id.content_btn_commentSent);
        contentBtnCommentSent.setOnClickListener(this);
        contentLayoutCommentNo = (LinearLayout) findViewById(R.id.content_layout_commentNo);
        progressProbar = (ProgressBar) findViewById(R.id.progress_probar);
        progressText = (TextView) findViewById(R.id.progress_text);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

        progressLayout.setOnClickListener(this);
        starLever = (ImageView) findViewById(R.id.starLever);
        positionIcon = (ImageView) findViewById(R.id.positionIcon);
        honourIcon1 = (ImageView) findViewById(R.id.honourIcon1);
        honourIcon2 = (ImageView) findViewById(R.id.honourIcon2);
        honourIcon3 = (ImageView) findViewById(R.id.honourIcon3);
        honourIcon4 = (ImageView) findViewById(R.id.honourIcon4);
        honourIcon5 = (ImageView) findViewById(R.id.honourIcon5);
        honourIconLayout = (LinearLayout) findViewById(R.id.honourIcon_layout);

        // Tapping the lotto entry shows the dialog from getIosTipDialog and hides the entry.
        // getNewContent shows it again whenever a reload reports chance as true.
        ll_lotto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getIosTipDialog().show();
                ll_lotto.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Dispatches every click by view id. Reward and vote check login first, and each other action
     * runs without a login check.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.content_layout_comment) {
            clickComment();
        } else if (view.getId() == R.id.content_image_share) {
            clickShare(view);
        } else if (view.getId() == R.id.content_image_reward) {
            if (Tool.isLogin()) {
                clickReward();
            } else {
                Tool.dialogForLogin(this);
            }
        } else if (view.getId() == R.id.newsContent_teacher_reviews) { //新闻评价
            Intent intent = new Intent(this, WebActivity.class);
            // The notice id is taken from the last getNewContent call and added to the page
            // address as nid.
            intent.putExtra("url", "https://www.news-api.example/TelmeVoAgency/Activity/phoneTeacherReview?submitType=mweb&nid="+noticeID);
            startActivity(intent);
        } else if (view.getId() == R.id.newsContent_layout_addpraise) {
            // Praise runs only while praiseBack is true. The flag is cleared before the request
            // and set again in its callback, so quick repeated taps send a single request.
            if (praiseBack) {
                praiseBack = !praiseBack;
                doClickPraise();
            }
        } else if (view.getId() == R.id.newsContent_tv_vote) {
            if (Tool.isLogin()) {
                doClickVote();
            } else {
                Tool.dialogForLogin(this);
            }
        } else if (view.getId() == R.id.content_layout_user) {
            // Builds a key holding only the notice author's studentID, in the same param form the
            // profile page receives from comment rows.
            HashMap<String, Object> strings = new HashMap<>();
            strings.put("studentID", studentID);
            String param = Tool.getParam(strings);
            Intent intent = new Intent(this, UserPaceActivity.class);
            intent.putExtra("key", param);
            startActivity(intent);
        } else if (view.getId() == R.id.base_layout_back) {
            finish();
        } else if (view.getId() == R.id.base_layout_sent) {
            clickSent(view);
        } else if (view.getId() == R.id.content_btn_commentSent) {
            // Clearing focus fires the focus listener, which hides this button and shows the "no
            // comment" bar again.
            contentEditComment.clearFocus();
        } else if (view.getId() == R.id.empty_view) {
            // The empty view and the progress layout both work as retry buttons that reload the
            // notice.
            getNewContent();
        } else if (view.getId() == R.id.progress_layout) {
            getNewContent();
        }
    }

    /**
     * Shows the share popup centred on the tapped view and dims the window to 30% opacity.
     */
    private void clickShare(View view) {
        if (customPopupForShare == null) {
            // The first banner image is used as the share picture, or null when the notice has no
            // images.
            if (imgesUrl != null && imgesUrl.size() != 0) {
                // Only the first tap builds the popup, so it receives the id, area, title and
                // content known at that moment.
                customPopupForShare = new CustomPopupForShare(NewsContentActivity.this, 0, newid, areaId, newsTitl, newContent, imgesUrl.get(0));
            } else {
                customPopupForShare = new CustomPopupForShare(NewsContentActivity.this, 0, newid, areaId, newsTitl, newContent, null);
            }
            customPopupForShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        }
        customPopupForShare.showAtLocation(view, Gravity.CENTER, 0, 0);
        Tool.setAlpha(NewsContentActivity.this, (float) 0.3);
    }

    /**
     * Opens the reward detail page and passes the raw reward-list response as its "key" extra.
     */
    private void toContent(String rewardList) {
        if (intent == null) {
            intent = new Intent(this, RewardContentActivity.class);
        }
        intent.putExtra("key", rewardList);
        startActivity(intent);
    }

    /**
     * Posts the token, plus a param of StudentID, Type 0 and NoticeID, to the reward-list
     * endpoint. The response is forwarded to toContent.
     */
    public void getRewardList() {
        RequestParams requestParams = new RequestParams(MyURL.REWARDLISTURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("StudentID", studentID);
        strings.put("Type", 0);
        strings.put("NoticeID", newid);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Toast.makeText(NewsContentActivity.this, "打赏列表请求出错", Toast.LENGTH_SHORT).show();
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "REWARDLISTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // Any response that parses as JSON opens the reward page, even when its status is
                // false. A false status is reported separately below.
                JSONObject json = Sington.getJson(result);
                if (json == null) {
                    LogUser.e("打赏列表数据出错");
                    Tool.startToash(NewsContentActivity.this, "打赏出错");
                } else {
                    toContent(result);
                }
                LogUser.e("打赏人" + result);
                if (!JsonUtil.getStatus(result)){
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),"REWARDLISTURL 接口");
                }
                // The return value is not used by this callback, so null is returned.
                return null;
            }
        });
    }

    /**
     * 点击打赏
     */
    private void clickReward() {
        // A notice with no author studentID cannot be rewarded, and a toast says so.
        if (studentID != null) {
            // When the author opens their own notice, the screen shows the rewards they received
            // instead of the reward popup.
            if (studentID.equals(Constant.UserID)) {
                getRewardList();
                return;
            }
            if (customPopupForReward == null) {
                // The popup is built once with the notice, the author and type 0. Its callback
                // gets the chosen amount.
                customPopupForReward = new CustomPopupForReward(this, newid, studentID, 0, new CustomPopupForReward.RewardCallBack() {
                    @Override
                    public void call(double money) {
                        double myMoney = customPopupForReward.getMoney();
                        // The amount is checked against the balance held by the popup. For
                        // example, choosing 10 with a balance of 8 opens the top-up dialog,
                        // choosing 0 shows a toast, and choosing 5 calls doReward.
                        if (money > myMoney) {
                            //我的打赏数目小于所打的数目
                            dialog();
                        } else if (money == 0) {
                            Toast.makeText(NewsContentActivity.this, "您打赏的金额为0", Toast.LENGTH_SHORT).show();
                        } else {
                            doReward(money);
                        }
                    }
                });
                customPopupForReward.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
            }
            // The reward list is refreshed each time before the popup is shown at the bottom over
            // the dimmed window.
            customPopupForReward.getRewardList();
            Tool.setAlpha(NewsContentActivity.this, (float) 0.3);
            //显示屏幕
            customPopupForReward.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            customPopupForReward.setImage();

        } else {
            Toast.makeText(this, "该新闻不支持打赏", Toast.LENGTH_SHORT).show();
            return;
        }

        // This runs after the branch above. It builds a popup only when none exists yet;
        // otherwise it refreshes and shows the existing one.
        if (customPopupForReward == null) {
            customPopupForReward = new CustomPopupForReward(this, noticeID, studentID, 0, new CustomPopupForReward.RewardCallBack() {
                @Override
                public void call(double money) {
                    if (money > Constant.UserMoney) {
                        Toast.makeText(NewsContentActivity.this, "微米不足，请前往充值", Toast.LENGTH_SHORT).show();
                    } else if (money == 0) {
                        Toast.makeText(NewsContentActivity.this, "您打赏的金额为0", Toast.LENGTH_SHORT).show();
                    } else {
                        doReward(money);
                    }
                }
            });
            customPopupForReward.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        }
        customPopupForReward.getRewardList();
        Tool.setAlpha(NewsContentActivity.this, (float) 0.3);
        //显示屏幕
        customPopupForReward.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        customPopupForReward.setImage();
    }


    /**
     * 点击投票
     */
    private void doClickVote() {
        if (customPopupForVote == null) {
            // Confirming in the popup calls doVote. The result arrives asynchronously in doVote's
            // callback.
            customPopupForVote = new CustomPopupForVote(this, noticeID, isvote, voteNum, new UserSetCallBack() {
                @Override
                public void call(String values) {
                    doVote();
                    LogUser.e("投票回调");
                }

            });
            // The popup reports its own count, and that count becomes voteNum and the popup label.
            // For example, count 12 shows "12 票".
            customPopupForVote.setCallBack(new CustomPopupForVote.VoteCuontCallBack() {
                @Override
                public void callBack(int count) {
                    voteNum = count;
                    customPopupForVote.getVoteTvNum().setText(voteNum + " 票");
                }
            });
            // The popup's "more" action opens VoteListActivity with the notice id and the full
            // title.
            customPopupForVote.setVoteCuontCallBack(new CustomPopupForVote.VoteMoreCallBack() {
                @Override
                public void callBack(String noticeId) {
                    Intent intent = new Intent(NewsContentActivity.this, VoteListActivity.class);
                    intent.putExtra("noticeId", noticeId);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            });
            customPopupForVote.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
            ImageView voteImageViewUserIcon = customPopupForVote.getVoteImageViewUserIcon();
            customPopupForVote.getVoteTvUsername().setText(author);
            customPopupForVote.getVoteTvNum().setText(voteNum + " 票");
            // The avatar shown in the popup uses the headImg URL saved by getNewContent.
            XUtils.display(voteImageViewUserIcon, iconUrl);
        } else {
            // When the popup is shown again, it is refreshed only after a successful vote, using
            // the increased voteNum and addData.
            if (isVoteSuccess) {
                customPopupForVote.getVoteTvNum().setText(voteNum + " 票");
                customPopupForVote.addData();
            }
        }
        customPopupForVote.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
        Tool.setAlpha(NewsContentActivity.this, (float) 0.3);

    }

    /**
     * 点击赞
     */
    private void doClickPraise() {
        // The red icon is shown as soon as the tap happens, before the server answers. The
        // callback then sets the final icon.
        newsContentImagePraise.setImageResource(R.mipmap.praisered);
        Tool.addPraise(newid, 0, new UserSetCallBack() {
            @Override
            public void call(String values) {
                // The gate is reopened first, so a failed reply still allows another tap.
                praiseBack = true;
                JSONObject json = Sington.getJson(values);
                String status = Tool.getStringFromJson(json, "status");
                // A missing status or the string "false" counts as failure.
                if (status == null || status.equals("false")) {
                    //失败提示 ： 点赞失败
                    Tool.startToash(NewsContentActivity.this, "点赞失败");
                } else {
                    JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                    String isLike = Tool.getStringFromJson(data, "isLike");
                    // The displayed count is the server's likeCount, not a local +1 or −1, so it
                    // stays in step with other users' praises.
                    int likeCount = Tool.getIntFromJson(data, "likeCount");
                    // isLike "0" means the tap removed the praise. Any other value means the
                    // notice is now praised.
                    if (isLike.equals("0")) {
                        newsContentTvPraiseCount.setTextColor(Color.BLACK);
                        newsContentTvPraiseCount.setText("" + likeCount);
                        newsContentImagePraise.setImageResource(R.mipmap.content_praise);
                        Tool.startToash(NewsContentActivity.this, "取消点赞成功");
                        addPriseCount--;
                    } else {
                        newsContentImagePraise.setImageResource(R.mipmap.praisered);
                        //点赞成功颜色设置
                        newsContentTvPraiseCount.setTextColor(getResources().getColor(R.color.red));
                        newsContentTvPraiseCount.setText("" + likeCount);
                        Tool.startToash(NewsContentActivity.this, "点赞成功");
                        addPriseCount++;
                    }
                }
            }
        });
    }

    /**
     * 点击 分享
     */
    private void clickSent(View view) {
        if (customPopupForShare == null) {
            if (imgesUrl != null && imgesUrl.size() != 0) {
                customPopupForShare = new CustomPopupForShare(NewsContentActivity.this, 0, newid, areaId, newsTitl, newContent, imgesUrl.get(0));
            } else {
                customPopupForShare = new CustomPopupForShare(NewsContentActivity.this, 0, newid, areaId, newsTitl, newContent, null);
            }
            customPopupForShare.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        }
        customPopupForShare.showAtLocation(view, Gravity.CENTER, 0, 0);
        Tool.setAlpha(NewsContentActivity.this, (float) 0.3);

    }

    /**
     * 点击评论
     */
    private void clickComment() {
        LogUser.e("打开评论弹窗");
        if (customPopupForComment == null) {
            customPopupForComment = new CustomPopupForComment(this, new CustomPopupForComment.CommentCallBack() {
                @Override
                public void call(String comment) {
                    // The text is saved before sending because sentComment's success callback
                    // builds the local row from commentData, not from its argument.
                    commentData = comment;
                    sentComment(comment);
                }
            });
        }
        Tool.setAlpha(NewsContentActivity.this, (float) 0.6);
        customPopupForComment.openKeyboard();
        customPopupForComment.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onResume() {
        // Only logs. Reloading happens in onRestart, not here.
        super.onResume();
        LogUser.e("onRestart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUser.e("onRestart");
        // Returning from another activity, for example a profile or the vote list, reloads the
        // notice and page 1 of the comments.
        getNewContent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because getNewContent reads getIntent(). Without it, the earlier
        // notice's key would be loaded again.
        setIntent(intent);
        getNewContent();
    }


    /**
     * Reads the key extra, shows the empty view or the content, starts the comment reload and
     * posts the detail request. The success callback fills every header view.
     */
    public void getNewContent() {
        String key;
        try {
            // If there are no extras, getExtras() returns null and the call throws. The catch then
            // logs and returns without changing any view.
            key = getIntent().getExtras().getString("key");
        } catch (Exception e1) {
            LogUser.e("NewContent没有接收到信息");
            return;
        }
        if (key == null) {
            emptyView.setVisibility(View.VISIBLE);
            newsContentLayoutContentView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            newsContentLayoutContentView.setVisibility(View.VISIBLE);
            // The key is a JSON string, either a list item or a param built by this class.
            JSONObject json = Sington.getJson(key);
            RequestParams requestParams = new RequestParams("https://www.news-api.example/TelmeVoInterface/Notices/Interface/V1/NoticeDetail");
            requestParams.addBodyParameter("token", Constant.UserToken);
            if (map == null) {
                map = new HashMap<>();
            }
            try {
                // The author id falls back from studentID to uid, and the notice id falls back
                // from noticeID to id.
                studentID = Tool.getStringFromJson(json, "studentID");
                if (studentID == null) {
                    studentID = Tool.getStringFromJson(json, "uid");
                }
                noticeID = Tool.getStringFromJson(json, "noticeID");
                if (noticeID == null) {
                    noticeID = Tool.getStringFromJson(json, "id");
                }
                if (noticeID == null) {
                    finish();
                }
                LogUser.e(studentID + "学生id　　新闻ｉｄ" + noticeID);
                this.newid = noticeID;
                //获取评论列表
                page = 1;
                setComment(1);
                // StudentID here is the current user, not the author, so the server can report
                // isLike and isVote for this viewer.
                map.put("StudentID", Constant.UserID);
                map.put("noticeID", noticeID);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The param is built from whatever the map holds, even if the block above threw.
            String param = Tool.getParam(map);
            requestParams.addBodyParameter("param", param);
            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    // On failure the refresh spinner and progress stop, the empty view shows a
                    // load-failed message, and the toast depends on whether the network is
                    // available.
                    contentListComment.onRefreshComplete();
                    progressLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyViewTv.setText("新闻加载失败");
                    if (!Tool.isNetworkAvailable(NewsContentActivity.this)) {
                        Tool.startToash(NewsContentActivity.this, "网络连接不可用");
                    } else {
                        Tool.startToash(NewsContentActivity.this, "刷新失败");
                    }
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "NEWCONTENT 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    // fastjson reads chance and the teacher-review fields, and org.json parses the
                    // rest of the response below.
                    com.alibaba.fastjson.JSONObject jsonResult = JSON.parseObject(result);
                    if (JsonUtil.getStatus(result)) {
                        // chance is checked for null before unboxing, so a missing field hides the
                        // lotto entry instead of throwing.
                        if (jsonResult.getBoolean("chance") != null&&jsonResult.getBoolean("chance")) {
                            ll_lotto.setVisibility(View.VISIBLE);
                        } else {
                            ll_lotto.setVisibility(View.GONE);
                        }
                    }
                    try {
                        // The review row needs the first data item's studentID to equal the
                        // current user and noticeType to equal 1. For example, noticeType 2 hides
                        // it, and any missing field throws into the catch, which also hides it.
                        String data = jsonResult.getJSONArray("data").get(0).toString();
                        if (JSON.parseObject(data).getString("studentID").equals(Constant.UserID)
                                && (JSON.parseObject(data).getInteger("noticeType") == 1)) {
                            ll_newsContent_teacher_reviews.setVisibility(View.VISIBLE);
                        } else {
                            ll_newsContent_teacher_reviews.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ll_newsContent_teacher_reviews.setVisibility(View.GONE);
                    }
                    contentListComment.onRefreshComplete();
                    emptyView.setVisibility(View.GONE);
                    LogUser.e("新闻详情" + result);
                    JSONObject json = Sington.getJson(result);
                    try {
                        // Only the first element of data describes the notice.
                        JSONArray data = json.getJSONArray("data");
                        JSONObject jsonObject = (JSONObject) data.opt(0);
                        //用户名
                        Tool.textsetString(contentTvUsername, jsonObject, "name");
                        author = Tool.getStringFromJson(jsonObject, "name");

                        //发布时间
                        String createTime = Tool.getStringFromJson(jsonObject, "createTime");
                        if (createTime != null) {
                            // Needs a time string of at least 16 characters. For a "yyyy-MM-dd
                            // HH:mm:ss" value, characters 5 to 15 give "MM-dd HH:mm".
                            createTime = createTime.substring(5, 16);
                            contentTvTime.setText(createTime);
                        }

                        //新闻内容
                        if (contentTvContent != null) {
                            Tool.textsetString(contentTvContent, jsonObject, "content");
                        }
                        //标题
                        if (contentTvHeadline != null) {
                            Tool.textsetString(contentTvHeadline, jsonObject, "title");
                        }
                        title = Tool.getStringFromJson(jsonObject, "title");
                        // The title bar shows at most 15 characters. A 20-character title is cut
                        // to its first 15, while title keeps the full text for the vote list.
                        if (title.length() > 15) {
                            String substring = title.substring(0, 15);
                            baseTitle.setText(substring);
                        } else {
                            baseTitle.setText(title);
                        }

                        //阅读量
                        Tool.textsetString(contentTvRead, jsonObject, "clickCount");

                        //头像
                        Tool.setImage(contentImageUsericon, jsonObject, "headImg", NewsContentActivity.this);

                        // These values are saved for the vote popup and the share popup, which
                        // read them when they are first built.
                        iconUrl = Tool.getStringFromJson(jsonObject, "headImg");
                        newContent = Tool.getStringFromJson(jsonObject, "content");
                        newsTitl = Tool.getStringFromJson(jsonObject, "title");
                        areaId = Tool.getStringFromJson(jsonObject, "areaID");

                        //点赞数
                        Tool.textsetString(newsContentTvPraiseCount, jsonObject, "likeCount");
                        // praiseNum is parsed from the same likeCount string that the label shows.
                        praiseNum = Integer.parseInt(Tool.getStringFromJson(jsonObject, "likeCount"));
                        //星级icon 职业认证 荣誉认证
                        Tool.setIconImage(starLever, jsonObject, "levelIcon");
                        Tool.setIconImage(positionIcon, jsonObject, "positionIcon");
                        // Up to five honour icons are shown. optString returns an empty string for
                        // any index past the end of the array.
                        JSONArray honourIcon = Tool.getArrayFromJson(jsonObject, "honourIcon");
                        if (honourIcon == null) {
                            honourIconLayout.setVisibility(View.GONE);
                        } else {
                            honourIconLayout.setVisibility(View.VISIBLE);
                            try {
                                XUtils.displayStartIcon(honourIcon1, honourIcon.optString(0));
                                XUtils.displayStartIcon(honourIcon2, honourIcon.optString(1));
                                XUtils.displayStartIcon(honourIcon3, honourIcon.optString(2));
                                XUtils.displayStartIcon(honourIcon4, honourIcon.optString(3));
                                XUtils.displayStartIcon(honourIcon5, honourIcon.optString(4));
                            } catch (Exception e) {

                            }
                        }
                        //投票数
                        try {
                            // getString throws when voteCount is missing. The catch then leaves
                            // the vote label and voteNum unchanged.
                            String string = jsonObject.getString("voteCount");
                            newsContentTvVote.setText("投票" + "(" + string + ")");
                            voteNum = Integer.parseInt(string);
                        } catch (Exception e) {

                        }

                        isActivity = Tool.getStringFromJson(jsonObject, "isActivity");

                        // The vote row appears only for a logged-in user when isActivity is "1".
                        if (Constant.UserID == null) {
                            newsContentLayoutVote.setVisibility(View.GONE);
                        } else {
                            if (isActivity.equals("1")) {
                                newsContentLayoutVote.setVisibility(View.VISIBLE);
                            } else {
                                newsContentLayoutVote.setVisibility(View.GONE);
                            }
                        }
                        String voTe = Tool.getStringFromJson(jsonObject, "isVote");
                        Tool.getStringFromJson(jsonObject, "voteCount");
                        // isVote "1" marks the viewer as having voted: the label turns red and
                        // isvote becomes true.
                        if (voTe != null && voTe.equals("1")) {
                            newsContentTvVote.setTextColor(Color.RED);
                            isvote = true;
                        } else {
                            newsContentTvVote.setTextColor(Color.BLACK);
                            isvote = false;
                        }
                        String isLike = Tool.getStringFromJson(jsonObject, "isLike");
                        // isLike "1" shows the praised state: red count, red icon and islike set
                        // to true.
                        if (isLike != null && isLike.equals("1")) {
                            newsContentTvPraiseCount.setTextColor(getResources().getColor(R.color.red));
                            islike = true;
                            newsContentImagePraise.setImageResource(R.mipmap.praisered);
                        } else {
                            newsContentTvPraiseCount.setTextColor(Color.BLACK);
                            islike = false;
                            newsContentImagePraise.setImageResource(R.mipmap.content_praise);
                        }

                        //轮播图
                        JSONArray imgs = jsonObject.getJSONArray("imgs");
                        // The list is cleared rather than replaced, so a reload does not add
                        // duplicates, and anything holding the list sees the new URLs.
                        if (imgesUrl == null) {
                            imgesUrl = new ArrayList<>();
                        } else {
                            imgesUrl.clear();
                        }
                        for (int i = 0; i < imgs.length(); i++) {
                            String opt = (String) imgs.opt(i);
                            imgesUrl.add(opt);

                        }
                        // With no images, initLocalBanner hides both banner views. Otherwise the
                        // XBanner shows the URLs.
                        if (imgesUrl.size() == 0) {
                            initLocalBanner();
                        } else {
                            initNetBanner(imgesUrl);
                        }

                        //富文本
                        if (recyclerView != null) {
                            String html = JsonUtil.getStringForKey(jsonObject.toString(), "content");
                            String newstitle = JsonUtil.getStringForKey(jsonObject.toString(), "title");
                            List<NewsEdit> newsEdits = HtmlUtil.fromHtml(html, newstitle);
                            recyclerView.setLayoutManager(new LinearLayoutManager(NewsContentActivity.this));
                            Adapter_newPre adapter_newPre = new Adapter_newPre(NewsContentActivity.this, newsEdits);
                            recyclerView.setAdapter(adapter_newPre);
                            recyclerView.setNestedScrollingEnabled(false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The progress layout is hidden even when parsing stopped early, and a false
                    // status is reported after that.
                    progressLayout.setVisibility(View.GONE);
                    if (!JsonUtil.getStatus(result)) {
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "NEWCONTENT 接口");
                    }
                    return null;
                }
            });

        }
    }

    /**
     * 设置评论
     */
    public void setComment(final int commentPage) {
        RequestParams requestParams = new RequestParams("https://www.news-api.example/TelmeVoInterface/Comment/Interface/V1/CommentList");
        requestParams.addBodyParameter("ID", newid);
        requestParams.addBodyParameter("page", commentPage + "");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                contentListComment.onRefreshComplete();
                progressLayout.setVisibility(View.GONE);
                // A failed later page rolls page back only if no newer request has changed it. For
                // example, a failed page 3 sets page to 2, so the next pull-up asks for 3 again. A
                // reload's page 1 is left alone.
                if (commentPage > 1 && page == commentPage) {
                    page = commentPage - 1;
                }

                // The toast uses Global.getContext() rather than this activity.
                if (!Tool.isNetworkAvailable(Global.getContext())) {
                    Tool.startToash(Global.getContext(), "网络连接不可用");
                } else {
                    Tool.startToash(Global.getContext(), "刷新失败");
                }
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "COMMENTURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("新闻评论" + result);
                contentListComment.onRefreshComplete();
                ArrayList<JSONObject> jsonObjects = Tool.jsonToList(result);
                // Page 1 starts a fresh list, so a reload does not keep older comments.
                if (commentPage == 1) {
                    if (commentListData == null) {
                        commentListData = new ArrayList<>();
                    } else {
                        commentListData.clear();
                    }
                }
                if (jsonObjects != null) {
                    // This guards the case where a later page arrives before any list was created.
                    if (commentListData == null) commentListData = new ArrayList<>();
                    commentListData.addAll(jsonObjects);
                }
                LogUser.e(newid + "   " + result);
                // The adapter receives the same list object each time and is told to redraw.
                commentAdapter.setData(commentListData);
                commentAdapter.notifyDataSetChanged();
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "COMMENTURL 接口");
                }
                return null;
            }
        });
    }

    /**
     * Posts the comment for newid with type 0. On success it adds a local row at the top instead
     * of reloading the comments.
     */
    public void sentComment(String comment) {
        RequestParams requestParams = new RequestParams("https://www.news-api.example/TelmeVoInterface/Comment/Interface/V1/AddComment");
        requestParams.addBodyParameter("token", Constant.UserToken);
        // Adds one extra body field with a random 9-character name and a random 12-character value
        // on each call.
        requestParams.addBodyParameter(Tool.getRandomString(9), Tool.getRandomString(12));
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("UserID", Constant.UserID);
        strings.put("NoticesID", newid);
        strings.put("Content", comment);
        strings.put("Type", "0");
        String param = Tool.getParam(strings);
        requestParams.addBodyParameter("param", param);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(NewsContentActivity.this, "评论失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "ADDCOMMENT 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("评论请求:" + result);
                String data = Tool.getStringFromJson(Sington.getJson(result), "data");
                // Success is decided only by data equalling this exact string. Any other reply
                // shows the failure toast.
                if ("评论成功".equals(data)) {
                    // The local row uses the same keys the comment adapter reads, filled from the
                    // current user's Constant fields.
                    HashMap<String, Object> strings = new HashMap<>();
                    //提交成功则添加 ， 失败则不添加
                    strings.put("studentID", Constant.UserID);
                    strings.put("headImg", Constant.UserIcon);
                    // When the user has no name, the row shows the guest label instead.
                    strings.put("name", Constant.UserName == null ? "游客" : Constant.UserName);
                    strings.put("content", commentData);
                    strings.put("fromtTime", "刚刚");
                    strings.put("levelIcon", Constant.levelIcon);
                    strings.put("positionIcon", Constant.positionIcon);
                    String param = Tool.getParam(strings);
                    JSONObject json = Sington.getJson(param);
                    if (commentListData == null) {
                        commentListData = new ArrayList<>();
                    }
                    // Index 0 puts the new comment above the loaded pages. A later reload replaces
                    // it with the server's copy.
                    commentListData.add(0, json);
                    commentAdapter.setData(commentListData);
                    commentAdapter.notifyDataSetChanged();

                    Tool.startToash(NewsContentActivity.this, "评论成功");
                    addCommentCount++;
                } else {
                    Tool.startToash(NewsContentActivity.this, "评论失败");
                }
                if (!JsonUtil.getStatus(result)) {
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "ADDCOMMENT 接口");
                }
                return null;
            }
        });

    }

    /**
     * Posts the payer id, the amount as text, the notice and the author to the reward endpoint.
     * For example, 5.0 is sent as "5.0". Errors are only logged.
     */
    public void doReward(final double money) {
        RequestParams requestParams = new RequestParams(MyURL.REWARDURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("ID", Constant.UserID);
        strings.put("WeMoney", money + "");
        strings.put("NoticeID", noticeID);
        strings.put("StudentID", studentID);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("打赏" + ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "REWARDURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                JSONObject json = Sington.getJson(result);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
                String status = Tool.getStringFromJson(json, "status");
                // Only the string "true" counts as success. It refreshes the reward list, which
                // also opens the reward page.
                if (status != null && status.equals("true")) {
                    getRewardList();
                    // The popup balance is lowered locally without asking the server again. For
                    // example, a balance of 20 minus 5 leaves 15.
                    customPopupForReward.setMoney(customPopupForReward.getMoney() - money);
                    // A true chance in the reply tells the user they earned a lotto chance.
                    if (jsonObject.getBoolean("chance")!= null && jsonObject.getBoolean("chance")) {
                        Toast.makeText(NewsContentActivity.this, R.string.get_lotto_chance, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(NewsContentActivity.this, "打赏失败", Toast.LENGTH_SHORT).show();
                }
                LogUser.e("打赏" + result);
                if (!JsonUtil.getStatus(result)){
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),"REWARDURL 接口");
                }
                return null;
            }
        });
    }

    /**
     * Posts a type-0 vote for newid. UnionID is included only when it is set.
     */
    public void doVote() {
        RequestParams requestParams = new RequestParams(MyURL.VOTEURL);
        requestParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> strings = new HashMap<>();
        if (Constant.UserUnionID != null) {
            strings.put("UnionID", Constant.UserUnionID);
            LogUser.e("union 是空的");
        } else {
            LogUser.e("union 不是空的" + Constant.UserUnionID);
        }
        strings.put("NoticeID", newid);
        strings.put("Type", "0");
        LogUser.e("unionID:" + Constant.UserUnionID + "   NoticesID:" + newid);
        requestParams.addBodyParameter("param", Tool.getParam(strings));
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e(ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "VOTEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e(result);
                JSONObject json = Sington.getJson(result);
                if (json == null) {
                    Tool.startToash(NewsContentActivity.this, "投票失败");
                    LogUser.e("视频投票json为空" + result);
                } else {
                    String status = Tool.getStringFromJson(json, "status");
                    // On failure, any server message is shown and isvote is set to true. When
                    // there is no message, a generic failure toast appears.
                    if (status == null || status.equals("false")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(NewsContentActivity.this, message);
                            isvote = true;
                        } else {
                            Tool.startToash(NewsContentActivity.this, "投票失败");
                        }
                        LogUser.e("视频投票status为空" + result);

                    } else {
                        JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                        if (data == null) {
                            LogUser.e("视频投票data为空" + result);
                            Tool.startToash(NewsContentActivity.this, "投票失败");
                        } else {
                            // On success, voteNum goes up locally, while the label uses the
                            // server's voteCount. A red label means isVote is "1" and a gray label
                            // means it is not.
                            isVoteSuccess = true;
                            voteNum++;
                            Tool.startToash(NewsContentActivity.this, "投票成功");
                            String VOTE = Tool.getStringFromJson(data, "isVote");
                            String voteCount = Tool.getStringFromJson(data, "voteCount");
                            if (VOTE.equals("1")) {
                                newsContentTvVote.setText("投票" + "(" + voteCount + ")");
                                newsContentTvVote.setTextColor(Color.RED);
                                isvote = true;
                            } else {
                                newsContentTvVote.setText("投票" + "(" + voteCount + ")");
                                newsContentTvVote.setTextColor(Color.GRAY);
                                isvote = false;
                            }
                        }
                    }
                }
                if (!JsonUtil.getStatus(result)){
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),"VOTEURL 接口");
                }
                return null;
            }
        });
    }


    /**
     * Shows the network images in the XBanner and hides the fallback image. Tapping a slide opens
     * the full-screen photo popup.
     */
    private void initNetBanner(final List<String> xbanData) {
        try {
            contentFlybanner.setVisibility(View.GONE);
            contentXbanner.setVisibility(View.VISIBLE);
            // The banner receives the URL list with no captions.
            contentXbanner.setData(xbanData, null);
            contentXbanner.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)//设置裁剪方式
                            .setCrop(true)
                            .setIgnoreGif(false)
                            .build();
                    // Each slide loads the URL at its position with centre-crop scaling and GIF
                    // animation kept.
                    x.image().bind(((ImageView) view), xbanData.get(position), imageOptions);

                }
            });
            contentXbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                @Override
                public void onItemClick(XBanner banner, int position) {
                    // The photo popup is built on the first tap with the list passed in here.
                    if (customPopupForPhotoShow == null) {
                        customPopupForPhotoShow = new CustomPopupForPhotoShow(NewsContentActivity.this, xbanData);
                    }
                    customPopupForPhotoShow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
                    Tool.setAlpha(NewsContentActivity.this, (float) 0.3);
                }
            });
        } catch (NullPointerException e) {

        }
    }

    /**
     * Used when the notice has no images. Both banner views are hidden, and the fallback image is
     * given an error drawable while hidden.
     */
    private void initLocalBanner() {
        try {
            contentXbanner.setVisibility(View.GONE);
            contentFlybanner.setVisibility(View.GONE);
            contentFlybanner.setImageResource(R.drawable.downloaderror);
        } catch (NullPointerException e) {
        }
    }

    /**
     * 发现余额不足时候的dialog
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("微米不足了,您可以发布视频和新闻来赚取微米哦");
        builder.setTitle("提示");
        builder.setPositiveButton("发新闻", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When Tool.isMessageFull() is false, the user is asked to complete the profile.
                // Otherwise the news editor opens.
                if (!Tool.isMessageFull()) {
                    dialogforMessage();
                } else {
                    Intent edit = new Intent();
                    edit.setClass(NewsContentActivity.this, NewsEditActivity.class);
                    startActivity(edit);
                }

            }
        });
        builder.setNegativeButton("发视频", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same check as the news button, but it opens the video upload screen.
                if (!Tool.isMessageFull()) {
                    dialogforMessage();
                } else {
                    Intent edit = new Intent();
                    edit.setClass(NewsContentActivity.this, VideoAddActivity.class);
                    startActivity(edit);
                }
            }
        });
        // The neutral button has no action of its own; the dialog closes as it does for any
        // button.
        builder.setNeutralButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Asks the user to complete their profile. Confirm opens UserSetActivity and cancel just
     * closes the dialog.
     */
    protected void dialogforMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您的信息不完整，请完善个人信息？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(NewsContentActivity.this, UserSetActivity.class));
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Every exit, including the back button and the finish call in getNewContent, returns
     * RESULT_OK with the praise and comment counts, so the caller can update its list row.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("prise", addPriseCount);
        intent.putExtra("comment", addCommentCount);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
