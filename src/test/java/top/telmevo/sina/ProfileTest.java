/*
 * Robolectric tests for the me tab and the screens it opens, run against the stub server's store
 * and recorded requests. meTab opens the main screen on the me tab and waits until the student is
 * shown. Profile edits go through open, typing, send and giveBackAndAwaitTheReply. The result of
 * ChangeUserSetActivity is handed to UserSetActivity by hand, and each save waits for its own
 * toast so replies do not overlap. Ranking tests pick a period from each tab's popup and drive
 * pull-to-refresh and paging with synthetic touch drags.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import stubserver.Request;
import top.telmevo.sina.CustomerUI.CustomPopupForQR;
import top.telmevo.sina.CustomerUI.CustomPopupForShare;
import top.telmevo.sina.CustomerUI.RatingBar;
import top.telmevo.sina.Fragment.RankNewsFragment;
import top.telmevo.sina.Fragment.RankSchoolFragment;
import top.telmevo.sina.Fragment.RankStudentFragment;
import top.telmevo.sina.Fragment.UserFragment;
import top.telmevo.sina.ToolsClass.PermissionsActivity;
import top.telmevo.sina.UI.ChangeUserSetActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.MyNews;
import top.telmevo.sina.UI.MyVideoActivity;
import top.telmevo.sina.UI.NewsContentActivity;
import top.telmevo.sina.UI.Rank2Activity;
import top.telmevo.sina.UI.SchoolContentActivity;
import top.telmevo.sina.UI.ShoppingMall;
import top.telmevo.sina.UI.UserPaceActivity;
import top.telmevo.sina.UI.UserSetActivity;
import top.telmevo.sina.UI.WalletActivity;
import top.telmevo.sina.UI.WebActivity;

/** The me tab, profile editing, the avatar, sign-in, rankings and the points mall (issue 7). */
@Config(qualifiers = "w360dp-h740dp")
public class ProfileTest extends AppTestCase {

    /**
     * Checks the school, the 120.0 weimi, the 35 points and a rating of 3. It then changes the
     * stored student and pulls to refresh until the new money and level show. Last, it destroys a
     * main screen before its replies arrive.
     */
    @Test
    public void meTabShowsTheStudentAndPullingRefreshesIt() throws Exception {
        View me = meTab(loginAs("1"));
        assertTrue(shows(me, "杭州第一中学"));
        assertTrue(shows(me, "120.0"));
        assertTrue(shows(me, "35"));
        assertEquals(3f, ((RatingBar) me.findViewById(R.id.userfrag_ratingBar)).getRating(), 0f);

        JSONObject s = server.store().student("1");
        s.put("weMoney", 150);
        s.put("level", 4);
        // The Data request count is taken first, so a rise after the pull proves the refresh
        // reached the server.
        int before = server.requests("V1/Data").size();
        ViewGroup swipe = me.findViewById(R.id.userfragment_scroll);
        drag(swipe, 100, 600);
        // the pull has started the spinner; Robolectric runs its animation without calling the
        // view's onAnimationEnd, which is where the layout hands over to the refresh listener
        View spinner = swipe.getChildAt(swipe.getChildCount() - 1);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        waitFor(() -> shows(me, "150.0"), 5000);
        assertTrue(server.requests("V1/Data").size() > before);
        assertEquals(4f, ((RatingBar) me.findViewById(R.id.userfrag_ratingBar)).getRating(), 0f);

        // the tab's profile reply comes after the app has been left: it is dropped, not a crash
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.main_layout_lead5).performClick();
        // executePendingTransactions commits the tab switch now, so the fragment has made its
        // request before the screen is paused, stopped and destroyed. settle then lets the late
        // reply arrive, and the test passes if nothing throws.
        left.get().getSupportFragmentManager().executePendingTransactions();
        left.pause().stop().destroy();
        settle(1000);
    }

    @Test
    public void meTabEntriesOpenTheirScreens() {
        View me = meTab(loginAs("1"));
        GridView function = me.findViewById(R.id.user_function);
        GridView others = me.findViewById(R.id.user_else);
        itemClick(function, 0);
        assertTrue(latestPopup() instanceof CustomPopupForQR);
        itemClick(function, 1);
        assertNextIs(PermissionsActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        itemClick(function, 1);
        assertNextIs(MyVideoActivity.class);
        itemClick(function, 2);
        assertNextIs(MyNews.class);
        itemClick(others, 1);
        assertNextIs(Rank2Activity.class);
        itemClick(others, 3);
        assertNextIs(WalletActivity.class);
        itemClick(others, 4);
        assertTrue(latestPopup() instanceof CustomPopupForShare);
        me.findViewById(R.id.userfragment_layout_user).performClick();
        assertNextIs(UserSetActivity.class);
        me.findViewById(R.id.userfragment_layout_star).performClick();
        assertEquals("http://www.telmevo.example/TelmeVoAgency/Students/phoneSinaRule?StudentID=1",
                assertNextIs(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void pointsMallShowsThePageTheServerNames() {
        View me = meTab(loginAs("2"));
        itemClick(me.findViewById(R.id.user_else), 2);
        ShoppingMall mall = next(ShoppingMall.class);
        WebView page = mall.findViewById(R.id.mall_web);
        assertEquals("http://www.telmevo.example/TelmeVoAgency/Shopping/Mall?StudentID=2", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void dailySignInCountsOnceADay() {
        View me = meTab(loginAs("1"));
        itemClick(me.findViewById(R.id.user_else), 0);
        TextView signIn = latestPopup().getContentView().findViewById(R.id.popup_signin);
        assertEquals("签到", signIn.getText().toString());
        signIn.performClick();
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("已签到", signIn.getText().toString());
        JSONObject s = server.store().student("1");
        assertEquals(36, s.getIntValue("integration"));
        assertEquals(3, s.getIntValue("continuityCount"));
        waitFor(() -> shows(me, "36"), 5000);

        signIn.performClick();
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(36, s.getIntValue("integration"));
    }

    @Test
    public void eachProfileFieldSavesAndShowsAgain() {
        meTab(loginAs("2")).findViewById(R.id.userfragment_layout_user).performClick();
        UserSetActivity set = next(UserSetActivity.class);
        assertEquals("女", text(set, R.id.userset_tv_sex));
        JSONObject s = server.store().student("2");

        edit(set, R.id.userset_name, "李小华");
        waitFor(() -> "李小华".equals(s.getString("name")), 5000);
        assertEquals("李小华", text(set, R.id.userset_tv_name));
        edit(set, R.id.userset_class, "初三(2)班");
        waitFor(() -> "初三(2)班".equals(s.getString("grade")), 5000);
        edit(set, R.id.userset_guardian, "李刚");
        waitFor(() -> "李刚".equals(s.getString("parentName")), 5000);
        edit(set, R.id.userset_hobby, "画画和下棋");
        waitFor(() -> "画画和下棋".equals(s.getString("habit")), 5000);
        edit(set, R.id.userset_email, "hua@mail.com");
        waitFor(() -> "hua@mail.com".equals(s.getString("email")), 5000);
        assertEquals("hua@mail.com", text(set, R.id.userset_tv_email));

        // the sex screen sent without a tap keeps the current sex; a tap changes it
        ChangeUserSetActivity sex = open(set, R.id.userset_sex);
        sex.findViewById(R.id.userSet_layout_sent).performClick();
        giveBackAndAwaitTheReply(set, sex);
        assertTrue(lastRequest("V1/StudentInfoEdit").param().containsKey("Sex"));
        assertEquals("女", text(set, R.id.userset_tv_sex));
        assertEquals(1, s.getIntValue("sex"));
        sex = open(set, R.id.userset_sex);
        sex.findViewById(R.id.userSex_layout_M).performClick();
        sex.findViewById(R.id.userSet_layout_sent).performClick();
        giveBackAndAwaitTheReply(set, sex);
        assertEquals(2, s.getIntValue("sex"));
        assertEquals("男", text(set, R.id.userset_tv_sex));
        // and it is still there when the screen opens again
        assertEquals("男", text(Robolectric.buildActivity(UserSetActivity.class).setup().get(), R.id.userset_tv_sex));
    }

    @Test
    public void invalidFieldsAreRefusedOnTheEditScreen() {
        loginAs("2");
        UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        ChangeUserSetActivity email = open(set, R.id.userset_email);
        ((EditText) email.findViewById(R.id.usernaemset_edit_name)).setText("hua@mail");
        email.findViewById(R.id.userSet_layout_sent).performClick();
        assertEquals("请输入正确的邮箱格式", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
        ChangeUserSetActivity name = open(set, R.id.userset_name);
        ((EditText) name.findViewById(R.id.usernaemset_edit_name)).setText("");
        name.findViewById(R.id.userSet_layout_sent).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void theAvatarIsPickedAfterThePermissionScreenAndUploaded() throws Exception {
        loginAs("1");
        UserSetActivity set = Robolectric.buildActivity(UserSetActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(set);
        set.findViewById(R.id.userset_icon).performClick();
        ShadowActivity.IntentForResult permissions = shadow.getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), permissions.intent.getComponent().getClassName());
        assertEquals(11, permissions.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        set.findViewById(R.id.userset_icon).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(set.getCacheDir(), "gallery.jpg");
        // ImageIO writes a real 600 by 400 JPEG, so the app has an image it can decode from the
        // returned file URI.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        JSONObject s = server.store().student("1");
        waitFor(() -> s.getString("headImg").startsWith("http://api.telmevo.example/files/"), 5000);
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        Request upload = lastRequest("V1/StudentHeadImg");
        assertEquals("tk-zhang", upload.token());
        assertEquals("messenger_01.jpg", upload.files.get("file").fileName);
    }

    @Test
    public void rankingsComeByPeriodAndARowOpensItsPage() {
        loginAs("1");
        // JSONObject(true) keeps keys in insertion order. createTime is formatted from the current
        // time, so post 99 falls in today's period.
        JSONObject today = new JSONObject(true).fluentPut("noticeID", 99).fluentPut("studentID", 4).fluentPut("title", "今天的新闻")
                .fluentPut("contentType", 0).fluentPut("content", "").fluentPut("likeCount", 0).fluentPut("clickCount", 1)
                .fluentPut("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.store().table("news").add(today);
        // a draft saved today counts in no ranking
        JSONObject draft = new JSONObject(true).fluentPut("noticeID", 98).fluentPut("studentID", 2).fluentPut("noticeType", 0)
                .fluentPut("clickCount", 1).fluentPut("createTime", today.getString("createTime"));
        server.store().table("news").add(draft);
        Rank2Activity rank = Robolectric.buildActivity(Rank2Activity.class).setup().get();
        // The student ranking starts with three rows, led by 张小明 with 5 and a visible star, and
        // that row opens student 1's page.
        ListView students = list(rank, RankStudentFragment.class);
        waitFor(() -> rows(students) == 3, 5000);
        View first = row(students, 0);
        assertTrue(shows(first, "张小明"));
        assertTrue(shows(first, "5"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.starLever).getVisibility());
        clickRow(students, 0);
        assertTrue(assertNextIs(UserPaceActivity.class).getStringExtra("key").contains("\"studentID\":\"1\""));

        // Period position 0 on the first tab sends type "3" and leaves only 赵强. Position 3 on the
        // school tab sends type "0" and lists three schools, the first being 100056.
        choose(rank, R.id.rank_cursor1, 0);
        waitFor(() -> "3".equals(lastRequest("V1/StudentNoticeRankingList").get("type")), 5000);
        waitFor(() -> rows(students) == 1 && shows(row(students, 0), "赵强"), 5000);

        choose(rank, R.id.rank_cursor2, 3);
        ListView schools = list(rank, RankSchoolFragment.class);
        waitFor(() -> "0".equals(lastRequest("V1/SchoolNoticeRankingList").get("type")) && rows(schools) == 3, 5000);
        clickRow(schools, 0);
        assertTrue(assertNextIs(SchoolContentActivity.class).getStringExtra("key").contains("\"id\":\"100056\""));
    }

    @Test
    public void theNewsRankingPagesOnAfterARefresh() {
        Rank2Activity rank = Robolectric.buildActivity(Rank2Activity.class).setup().get();
        choose(rank, R.id.rank_cursor3, 4);
        ListView news = list(rank, RankNewsFragment.class);
        waitFor(() -> rows(news) == 10, 5000);
        pullUp(news);
        waitFor(() -> rows(news) == 12, 5000);
        assertEquals("2", lastRequest("V1/ReadNoticeRankingList").get("page"));
        // Scrolling far upwards puts the list at its top, so the downward drag is taken as a
        // refresh and not as a scroll.
        news.scrollListBy(-100000);
        settle(50);
        drag((View) news.getParent(), 100, 600);
        waitFor(() -> "1".equals(lastRequest("V1/ReadNoticeRankingList").get("page")) && rows(news) == 10, 5000);
        pullUp(news);
        waitFor(() -> rows(news) == 12, 5000);
        assertEquals("2", lastRequest("V1/ReadNoticeRankingList").get("page"));

        clickRow(news, 0);
        Intent open = assertNextIs(NewsContentActivity.class);
        assertTrue(open.getStringExtra("key").contains("\"noticeID\":\"1\""));
        assertFalse(open.getBooleanExtra("isOld", true));
    }

    // ---- helpers

    /** the main screen on the me tab, once it shows the student */
    private View meTab(JSONObject student) {
        // Shown text is compared with the student's name, so the wait ends only after the profile
        // reply has filled the fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_lead5).performClick();
        waitFor(() -> fragment(main, UserFragment.class) != null
                && shows(fragment(main, UserFragment.class).getView(), student.getString("name")), 5000);
        settle(300); // the profile replies the screens asked for on start come in
        return fragment(main, UserFragment.class).getView();
    }

    /** opens an edit row's ChangeUserSetActivity, types the value, sends it and hands the result back */
    private void edit(UserSetActivity set, int rowId, String value) {
        // The hobby screen uses a multi-line field, appMorefeedBack_content; every other row uses
        // usernaemset_edit_name.
        ChangeUserSetActivity change = open(set, rowId);
        ((EditText) change.findViewById(rowId == R.id.userset_hobby ? R.id.appMorefeedBack_content
                : R.id.usernaemset_edit_name)).setText(value);
        change.findViewById(R.id.userSet_layout_sent).performClick();
        giveBackAndAwaitTheReply(set, change);
    }

    /** hands the edit screen's result back and waits for the save reply's toast, so no two replies cross */
    private void giveBackAndAwaitTheReply(UserSetActivity set, ChangeUserSetActivity change) {
        // The toast count is taken before the result is handed back, so the wait ends only on a
        // toast from this save.
        int shown = ShadowToast.shownToastCount();
        giveBack(set, change);
        waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
    }

    private ChangeUserSetActivity open(UserSetActivity set, int rowId) {
        // The row click only records an activity started for result; the test reads that intent
        // from the shadow and builds ChangeUserSetActivity from it.
        set.findViewById(rowId).performClick();
        Intent intent = shadowOf(set).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ChangeUserSetActivity.class, intent).setup().get();
    }

    private static void giveBack(UserSetActivity set, ChangeUserSetActivity change) {
        // The edit screen must have finished with a result. Its result code and intent are
        // delivered to UserSetActivity, matched against the intent that started it.
        assertTrue(change.isFinishing());
        ShadowActivity shadow = shadowOf(change);
        shadowOf(set).receiveResult(change.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** opens a ranking tab's period list and picks an entry */
    private static void choose(Rank2Activity rank, int tab, int position) {
        // The tab click shows a popup of periods, and performItemClick with a null view calls its
        // listener for the chosen position. settle lets the request start.
        rank.findViewById(tab).performClick();
        ListView periods = latestPopup().getContentView().findViewById(R.id.popup_listview);
        periods.performItemClick(null, position, position);
        settle(50);
    }

    private static ListView list(Rank2Activity rank, Class<? extends Fragment> tab) {
        // All three ranking fragments use the same list id, so the fragment class alone picks the
        // tab.
        return ((PullToRefreshListView) fragment(rank, tab).getView().findViewById(R.id.rank_pullToRefresh_Student)).getRefreshableView();
    }

    /** the data rows a ranking list has (below its headers: the title block last) */
    private static int rows(ListView list) {
        // For example, 13 adapter items with 3 headers gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int index) {
        // getView with a null convertView builds a detached row view, used only to read its text.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    /** scrolls the list to its end and drags its pull-to-refresh upwards */
    private static void pullUp(ListView list) {
        // Selecting the last item puts the list at its end, so the upward drag on the
        // pull-to-refresh parent loads the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle(50);
        drag((View) list.getParent(), 600, 100);
    }

    /** a finger drag from y to y on a view (down, five moves, up) */
    private static void drag(View view, float fromY, float toY) {
        // All events share down time t, and moves follow every 20 ms in fifths of the distance.
        // From 100 to 600 that is moves at 200, 300, 400, 500 and 600, with up at t + 120.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        settle(50);
    }

    private static void itemClick(AbsListView grid, int position) {
        // settle first lets the grid lay out its children. If none exists at that position, the
        // grid itself is passed as the clicked view, and settle afterwards lets the click take
        // effect.
        settle(50);
        View item = grid.getChildAt(position);
        grid.performItemClick(item == null ? grid : item, position, position);
        settle(50);
    }
}
