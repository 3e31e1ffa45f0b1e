/*
 * Robolectric tests that drive the news screens and the screens reached from them against the stub
 * server, checking both what the screen shows and what the server recorded. Each test logs a
 * student in, builds an activity from an intent, clicks views and waits for asynchronous replies.
 * It then asserts on view text, popups, the next started activity and the server's requests and
 * stored rows. Posts are opened through openNews, which builds the intent from the store row with
 * newsIntent and waits until the progress layout is gone, so later lookups see loaded content. The
 * store and the static Constant.UserMoney are state that the app and the assertions both read.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StartApi;
import top.telmevo.sina.CustomerUI.CustomPopupForComment;
import top.telmevo.sina.CustomerUI.CustomPopupForPhotoShow;
import top.telmevo.sina.CustomerUI.CustomPopupForQR;
import top.telmevo.sina.CustomerUI.CustomPopupForReward;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.CustomerUI.CustomPopupForVote;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.UI.CustomScanActivity;
import top.telmevo.sina.UI.GuanggaoActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.UI.QRTextActivity;
import top.telmevo.sina.UI.RewardContentActivity;
import top.telmevo.sina.UI.SchoolContentActivity;
import top.telmevo.sina.UI.UserPaceActivity;
import top.telmevo.sina.UI.VideoContentActivity;
import top.telmevo.sina.UI.VoteListActivity;
import top.telmevo.sina.UI.WebActivity;
import top.telmevo.sina.UI.WebQR;
import top.telmevo.sina.module.main.activity.NewsCategoryActivity;
import top.telmevo.sina.module.main.activity.PreviousTopicActivity;
import top.telmevo.sina.module.main.activity.TopicDetailActivity;
import top.telmevo.sina.wxapi.WXEntryActivity;

/** Reading news and what goes with it: comments, likes, votes, rewards, shares, lists, pages, QR codes. */
@Config(qualifiers = "w360dp-h740dp")
public class NewsTest extends AppTestCase {

    /**
     * Student 1 opens post 2 and sees its title, author, read count, body, like count and the
     * lottery entry, then its one comment and the picture viewer. Last, a second post is delivered
     * to the same screen.
     */
    @Test
    public void readAPostWithItsCommentsAndItsPicturesLarge() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        assertEquals("我们的读书节", text(a, R.id.base_title));
        View head = header(a);
        assertEquals("李华", text(head, R.id.content_tv_username));
        assertEquals("46", text(head, R.id.content_tv_read));
        assertEquals("读书节上同学们分享了自己最喜欢的书。", text(head, R.id.content_tv_content));
        assertEquals("7", text(a, R.id.newsContent_tv_praiseCount));
        // the day's first read earns a lottery chance: the entry shows
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_lotto).getVisibility());
        // The list can report a count before its item is filled, so the wait also requires a
        // non-null first item; the cast on the next line depends on it.
        waitFor(() -> comments(a).getCount() == 1 && comments(a).getItem(0) != null, WAIT);
        assertEquals("推荐一本《海底两万里》", ((org.json.JSONObject) comments(a).getItem(0)).optString("content"));

        // The banner's first child is its pager. It is measured and laid out by hand at 360 by 200
        // so that it has a size and a first page view to click.
        ViewPager pictures = (ViewPager) ((ViewGroup) head.findViewById(R.id.content_xbanner)).getChildAt(0);
        pictures.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 360, 200);
        pictures.getChildAt(0).performClick();
        PopupWindow large = latestPopup();
        assertTrue(large instanceof CustomPopupForPhotoShow && large.isShowing());
        // The counter reads position over total: the first of the post's three pictures.
        assertEquals("1/3", text(large.getContentView(), R.id.photoShow_tv_num));

        // another post handed to the open screen is the one it shows
        large.dismiss();
        // callActivityOnNewIntent hands post 1 to the activity that is already open rather than
        // building a new one. The reload is asynchronous, so the test waits until the old title is
        // gone and then compares with the title in the store row.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, newsIntent("1"));
        waitFor(() -> !"我们的读书节".equals(text(a, R.id.base_title)), WAIT);
        assertEquals(server.store().find("news", "noticeID", "1").getString("title"), text(a, R.id.base_title));
    }

    /**
     * Post 1 opened by student 1 shows the teacher-review entry. Its parent only becomes visible
     * after the post loads, which is why the wait checks the parent. The entry opens a WebActivity
     * whose URL carries the post id.
     */
    @Test
    public void theAuthorSeesTheTeacherReviewPage() throws Exception {
        loginAs("1");
        NewsContentActivity a = openNews("1");
        View review = header(a).findViewById(R.id.newsContent_teacher_reviews);
        waitFor(() -> ((View) review.getParent()).getVisibility() == View.VISIBLE, WAIT);
        review.performClick();
        WebActivity web = next(WebActivity.class);
        String url = shadowOf(webView(web)).getLastLoadedUrl();
        assertTrue(url.endsWith("nid=1"));
        // page() fetches the body over a plain URL connection and does not depend on the WebView,
        // so this checks what the server returns for that URL.
        assertTrue(page(url).contains("描写生动"));
    }

    /**
     * Checks that a comment made of spaces alone is refused before any request is sent, and that a
     * real comment closes the popup, goes first in the list, is stored, and is listed again on a
     * fresh load.
     */
    @Test
    public void aCommentAppearsInTheListAndAnEmptyOneIsRefused() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        a.findViewById(R.id.content_layout_comment).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof CustomPopupForComment && popup.isShowing());
        EditText edit = popup.getContentView().findViewById(R.id.popupcomment_edit_content);
        edit.setText("  ");
        popup.getContentView().findViewById(R.id.popupcoment_sent).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // lastRequest returning null shows that the refusal happened in the app and no AddComment
        // call was made.
        assertNull(lastRequest("V1/AddComment"));

        edit.setText("写得真好");
        popup.getContentView().findViewById(R.id.popupcoment_sent).performClick();
        assertFalse(popup.isShowing());
        waitFor(() -> comments(a).getCount() == 2 && comments(a).getItem(0) != null, 5000);
        assertEquals("写得真好", ((org.json.JSONObject) comments(a).getItem(0)).optString("content"));
        assertNotNull(server.store().find("comments", "content", "写得真好"));
        // a fresh load of the post lists it too
        NewsContentActivity again = openNews("2");
        waitFor(() -> comments(again).getCount() == 2 && comments(again).getItem(0) != null, 5000);
        assertEquals("写得真好", ((org.json.JSONObject) comments(again).getItem(0)).optString("content"));
    }

    /**
     * Two taps made before any reply give one AddLike request and a count going from 7 to 8. A
     * third tap takes the like back, bringing the count to 7 again on screen and in the store.
     */
    @Test
    public void aLikeCountsOnceAndASecondLikeTakesItBack() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        a.findViewById(R.id.newsContent_layout_addpraise).performClick();
        a.findViewById(R.id.newsContent_layout_addpraise).performClick();
        waitFor(() -> "8".equals(text(a, R.id.newsContent_tv_praiseCount)), 5000);
        // settle gives any request from the second tap time to arrive before the requests are
        // counted.
        settle(300);
        assertEquals(1, server.requests("V1/AddLike").size());
        assertEquals(8, server.store().find("news", "noticeID", 2).getIntValue("likeCount"));
        // a second like takes it back
        a.findViewById(R.id.newsContent_layout_addpraise).performClick();
        waitFor(() -> "7".equals(text(a, R.id.newsContent_tv_praiseCount)), 5000);
        assertEquals(7, server.store().find("news", "noticeID", 2).getIntValue("likeCount"));
    }

    /**
     * Voting through the popup changes the label to show one vote. Reopening shows the voted
     * state, and the popup's more link lists the single voter.
     */
    @Test
    public void aVoteAndTheVoters() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        assertEquals(View.VISIBLE, header(a).findViewById(R.id.newsContent_layout_vote).getVisibility());
        a.findViewById(R.id.newsContent_tv_vote).performClick();
        PopupWindow vote = latestPopup();
        assertTrue(vote instanceof CustomPopupForVote);
        vote.getContentView().findViewById(R.id.vote_tv_vote).performClick();
        waitFor(() -> "投票(1)".equals(text(a, R.id.newsContent_tv_vote)), 5000);

        a.findViewById(R.id.newsContent_tv_vote).performClick();
        // The same popup object is read again, so this relies on the vote entry showing that popup
        // a second time.
        assertEquals("已投票", text(vote.getContentView(), R.id.vote_tv_vote));
        vote.getContentView().findViewById(R.id.more).performClick();
        VoteListActivity voters = next(VoteListActivity.class);
        ListView list = ((PullToRefreshListView) voters.findViewById(R.id.rank_pullToRefresh_Student)).getRefreshableView();
        waitFor(() -> wrapped(list).getCount() == 1, 5000);
        assertEquals(View.GONE, voters.findViewById(R.id.progress_layout).getVisibility());
        assertEquals("张小明", ((top.telmevo.sina.EntityClass.VoteResponse) wrapped(list).getItem(0)).getStudentName());
    }

    /**
     * Sets the app's balance to 120 weimi. An amount of 500 is refused with a dialog and no
     * request. An amount of 10 leaves the giver 120 − 10 = 110 in the store, brings student 2 to
     * 310, and opens the rewards screen.
     */
    @Test
    public void aRewardMovesWeimiAndShowsInTheRewards() {
        loginAs("1");
        Constant.UserMoney = 120;
        NewsContentActivity a = openNews("2");
        a.findViewById(R.id.content_image_reward).performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup instanceof CustomPopupForReward);
        View pv = popup.getContentView();
        // The popup asks for the reward list when it opens; the amount buttons are pressed only
        // after that request has gone out.
        waitFor(() -> lastRequest("V1/ReWardList") != null, WAIT);
        // more than the balance: the code's own check refuses it before any call
        pv.findViewById(R.id.popup_redpackedn).performClick();
        ((EditText) pv.findViewById(R.id.popup_edit_num)).setText("500");
        pv.findViewById(R.id.popup_reward_sent).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("微米不足了,您可以发布视频和新闻来赚取微米哦", text(tip.findViewById(android.R.id.message)));
        tip.dismiss();
        assertNull(lastRequest("V1/AddReWard"));

        // pv is the first popup's content view, reused on the assumption that the same popup shows
        // again.
        a.findViewById(R.id.content_image_reward).performClick();
        pv.findViewById(R.id.popup_redpacked10).performClick();
        pv.findViewById(R.id.popup_reward_sent).performClick();
        RewardContentActivity rewards = next(RewardContentActivity.class);
        assertEquals("10", text(rewards, R.id.reward_tv_sum));
        assertEquals(110, server.store().student("1").getIntValue("weMoney"));
        assertEquals(310, server.store().student("2").getIntValue("weMoney"));

        // a post that names no poster takes no reward: the tip, and no popup after it
        JSONObject item = StartApi.newsItem(server.store(), server.store().find("news", "noticeID", "2"));
        item.remove("studentID");
        NewsContentActivity anon = Robolectric.buildActivity(NewsContentActivity.class,
                new Intent().putExtra("isOld", true).putExtra("key", item.toJSONString())).setup().get();
        anon.findViewById(R.id.content_image_reward).performClick();
        assertEquals("该新闻不支持打赏", ShadowToast.getTextOfLatestToast());
        assertSame(popup, latestPopup());
    }

    @Test
    public void aShareReportedByWeChatReachesTheServerAndEarnsALotteryChance() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        a.findViewById(R.id.content_image_share).performClick();
        PopupWindow share = latestPopup();
        assertTrue(share instanceof CustomPopupForShare && share.isShowing());
        share.getContentView().findViewById(R.id.pop_share_image1).performClick();
        assertFalse(share.isShowing());
        settle(500);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();
        waitFor(() -> a.getString(R.string.get_lotto_chance).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("2", lastRequest("V1/Share").param().getString("NoticeID"));
        assertNotNull(server.store().find("shares", "StudentID", "1"));
    }

    @Test
    public void aSchoolsNewsOpensAPost() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolContentActivity.class)
                .putExtra("key", "{\"id\":\"100057\",\"title\":\"杭州第二中学\"}");
        ActivityController<SchoolContentActivity> c = Robolectric.buildActivity(SchoolContentActivity.class, i).setup();
        SchoolContentActivity a = c.get();
        assertEquals("杭州第二中学", text(a, R.id.base_title));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.schoolContent_pullltorefresh)).getRefreshableView();
        waitFor(() -> wrapped(list).getCount() == 4, 5000);
        assertEquals("校园广播站招新", title(list, 0));
        clickRow(list, 0);
        Intent post = assertNextIs(NewsContentActivity.class);
        assertFalse(post.getBooleanExtra("isOld", true));
        assertTrue(post.getStringExtra("key").contains("\"noticeID\":\"11\""));

        // back from the second post, its row is reloaded in place and the first keeps its own
        String second = title(list, 1);
        clickRow(list, 1);
        assertNextIs(NewsContentActivity.class);
        // Taking the controller down to stop and back up to resume is what returning from the
        // opened post looks like to this screen. That return triggers the NoticeDetail request for
        // the row that was opened.
        c.pause().stop().restart().start().resume();
        waitFor(() -> lastRequest("V1/NoticeDetail") != null, 5000);
        settle(300);
        assertEquals("校园广播站招新", title(list, 0));
        assertEquals(second, title(list, 1));
    }

    /**
     * getItemAtPosition counts header views, so the header count is added; with one header, row 0
     * is position 1. Rows are org.json objects, and optString gives "" when the title is missing.
     */
    private static String title(ListView list, int row) {
        return ((org.json.JSONObject) list.getItemAtPosition(row + list.getHeaderViewsCount())).optString("title");
    }

    @Test
    public void newsByCategoryOpensAPost() {
        NewsCategoryActivity a = Robolectric.buildActivity(NewsCategoryActivity.class).setup().get();
        Fragment first = a.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = first.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10 && list.getChildCount() > 0, 5000);
        list.getChildAt(0).performClick();
        assertTrue(assertNextIs(NewsContentActivity.class).getStringExtra("key").contains("期中考试之后"));
    }

    @Test
    public void thePastTopicsOpenATopic() {
        PreviousTopicActivity a = Robolectric.buildActivity(PreviousTopicActivity.class).setup().get();
        assertEquals("往期话题", text(a, R.id.title_center));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() > 0, 5000);
        list.getChildAt(0).performClick();
        TopicDetailActivity topic = next(TopicDetailActivity.class);
        assertTrue(shows(topic.getWindow().getDecorView(), "本周话题"));
    }

    @Test
    public void aStudentsPageFromAPostsAuthor() {
        loginAs("1");
        NewsContentActivity a = openNews("2");
        header(a).findViewById(R.id.content_layout_user).performClick();
        UserPaceActivity page = next(UserPaceActivity.class);
        assertEquals("2", page.getStudentID());
        waitFor(() -> "李华".equals(text(page, R.id.userPace_tv_name)), 5000);
        assertEquals("杭州第二中学", text(page, R.id.userPace_tv_school));
        ListView news = page.findViewById(R.id.userPaceNew_list);
        ListView videos = page.findViewById(R.id.userVideoFragment_list);
        waitFor(() -> news.getAdapter().getCount() == 4 && videos.getAdapter().getCount() == 4, 5000);
        clickRow(videos, 0);
        assertEquals("110", assertNextIs(VideoContentActivity.class).getStringExtra("videoID"));
        clickRow(news, 0);
        assertTrue(assertNextIs(NewsContentActivity.class).getStringExtra("key").contains("校园广播站招新"));
    }

    @Test
    public void scanResultsOpenAStudentAWebPageOrText() throws Exception {
        loginAs("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(300);
        // Activities started while the main screen set up are cleared, so the next assertion sees
        // only what the scan entry starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.main_appMore).performClick();
        assertNextIs(CustomScanActivity.class);

        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("{\"qr\":\"top.telmevo.sina\",\"studentID\":\"2\"}"));
        UserPaceActivity student = next(UserPaceActivity.class);
        assertEquals("2", student.getStudentID());
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("{\"qr\":\"top.telmevo.sina\",\"studentID\":\"99\"}"));
        UserPaceActivity stale = next(UserPaceActivity.class);
        waitFor(() -> "该用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("", text(stale, R.id.userPace_tv_name));
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("{\"shop\":\"abc\"}"));
        assertEquals("{\"shop\":\"abc\"}", text(next(QRTextActivity.class), R.id.qr_text));

        String url = "http://www.news-share.example/TelmeVoAgency/Product/phoneweChatPordDetail?_type_=2&_pid_=2";
        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned(url));
        WebQR web = next(WebQR.class);
        assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());

        main.onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK, scanned("你好"));
        assertEquals("你好", text(next(QRTextActivity.class), R.id.qr_text));
    }

    @Test
    public void myQrCodeAndTheAdvertPage() {
        loginAs("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_lead5).performClick();
        settle(300);
        AdapterView<?> functions = main.findViewById(R.id.user_function);
        // performItemClick calls the grid's item listener for position 0 directly, with the first
        // child as the clicked view.
        functions.performItemClick(functions.getChildAt(0), 0, 0);
        PopupWindow qr = latestPopup();
        assertTrue(qr instanceof CustomPopupForQR && qr.isShowing());
        assertNotNull(((ImageView) qr.getContentView().findViewById(R.id.popup_qr_image)).getDrawable());

        // a banner's link (the older news list's banner opens GuanggaoActivity with it as "key")
        String link = "http://api.telmevo.example/TelmeVoAgency/Activity/phoneSinaActivityDetail?activityID=1";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GuanggaoActivity.class).putExtra("key", link);
        GuanggaoActivity ad = Robolectric.buildActivity(GuanggaoActivity.class, i).setup().get();
        assertEquals(link, shadowOf(webView(ad)).getLastLoadedUrl());
    }

    // ---- helpers

    /** opens a post as the news lists do: the row as "key", isOld for a post that is not rich text */
    private NewsContentActivity openNews(String noticeId) {
        // setup runs the activity through create, start and resume. Waiting until progress_layout
        // is GONE means callers see the post and its comments, not the loading state.
        NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, newsIntent(noticeId)).setup().get();
        waitFor(() -> a.findViewById(R.id.progress_layout).getVisibility() == View.GONE, 5000);
        return a;
    }

    private Intent newsIntent(String noticeId) {
        // isOld is true unless contentType is 1; for example, contentType 0 gives isOld true and
        // contentType 1 gives false.
        JSONObject n = server.store().find("news", "noticeID", noticeId);
        return new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class)
                .putExtra("isOld", n.getIntValue("contentType") != 1)
                .putExtra("key", StartApi.newsItem(server.store(), n).toJSONString());
    }

    private static ListView commentList(Activity a) {
        // PullToRefreshListView wraps the real ListView; getRefreshableView returns the inner list
        // that holds the adapter and headers.
        return ((PullToRefreshListView) a.findViewById(R.id.content_list_comment)).getRefreshableView();
    }

    private static ListAdapter comments(Activity a) {
        return wrapped(commentList(a));
    }

    /** the post's header, the first row of the comment list */
    private static View header(Activity a) {
        ListView list = commentList(a);
        // The index is the last header position, count − 1, so with two headers it is position 1.
        // For header positions ListView's header-wrapping adapter returns the header view itself
        // rather than inflating a new one.
        return list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list);
    }

    private static Intent scanned(String text) {
        // Intents.Scan.RESULT is the extra from which the ZXing integration reads the scanned
        // text.
        return new Intent().putExtra(Intents.Scan.RESULT, text);
    }

    /** the WebView that WebActivity puts under web_root */
    private static WebView webView(Activity web) {
        View v = web.findViewById(R.id.web_root);
        while (!(v instanceof WebView)) v = ((ViewGroup) v).getChildAt(0);
        return (WebView) v;
    }

    private static String page(String url) throws Exception {
        // The "\\A" delimiter makes Scanner return the whole stream as one token. An empty body
        // makes next() throw NoSuchElementException, and both resources are closed by
        // try-with-resources.
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.next();
        }
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }
}
