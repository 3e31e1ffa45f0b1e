/*
 * Drives the app's launch flow and main screen under Robolectric against a test server whose store
 * rows supply the values the screens must show. Each test builds an activity, waits with a time
 * bound for its background work, then checks the views, the saved preferences and which activity
 * was started next. Preferences and the cached advert picture carry over between activities built
 * in the same test, so a later splash sees what an earlier one saved, and the order of the builds
 * inside a test matters. The private helpers at the end read the store, banner pagers, saved
 * advert keys and the dialogs still open.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.telmevo.sina.CustomerUI.AdDialog;
import top.telmevo.sina.CustomerUI.CustomDialog;
import top.telmevo.sina.Fragment.UserFragment;
import top.telmevo.sina.ToolsClass.SharedPreferencesUtil;
import top.telmevo.sina.UI.GuideActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.NewsEditActivity;
import top.telmevo.sina.UI.SplashActivity;
import top.telmevo.sina.UI.WebActivity;
import top.telmevo.sina.module.main.dialog.EditDialog;
import top.telmevo.sina.module.main.fragment.MainActivityFragment;
import top.telmevo.sina.module.main.fragment.MainNewsFragment;
import top.telmevo.sina.module.main.fragment.MainVideoFragment;

/** The app's start: splash, guide, saved advert and the main screen's four tabs. */
@Config(qualifiers = "w360dp-h740dp")
public class StartTest extends AppTestCase {

    /**
     * The second splash in this same test must go to MainActivity, so the first run's use of the
     * guide has to leave state that a later start reads.
     */
    @Test
    public void firstRunShowsTheGuideAndALaterRunGoesStraightToMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing, 3000);
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // Moves to index 2, the last of the three pages counted above; the enter button is polled
        // for inside the pager for up to 1 s rather than looked up at once.
        pages.setCurrentItem(2);
        waitFor(() -> pages.findViewById(R.id.imgbtn_enter) != null, 1000);
        pages.findViewById(R.id.imgbtn_enter).performClick();
        assertTrue(guide.isFinishing());
        assertNextIs(MainActivity.class);

        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(later::isFinishing, 3000);
        assertNextIs(MainActivity.class);
    }

    @Test
    public void splashShowsTheSavedAdvertThatEachStartFetches() {
        // The type-1 advert row is the one the splash is expected to fetch, save and later show.
        JSONObject advert = server.store().find("adverts", "type", 1);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        File saved = new File(first.getCacheDir(), "adRelease.jpg");
        // On the first start the advert is only fetched: the wait ends once the picture is cached
        // as adRelease.jpg and the saved url matches the server row, while the advert image stays
        // hidden.
        waitFor(() -> saved.exists() && advert.getString("url").equals(savedAdvert("url_release")), 10000);
        assertEquals("1", lastRequest("V2/AdvertList").get("type"));
        assertEquals(advert.getString("endtime"), savedAdvert("end_time_release"));
        assertEquals(View.GONE, first.findViewById(R.id.image_ad).getVisibility());
        waitFor(first::isFinishing, 3000);
        assertNextIs(GuideActivity.class);

        // the next start shows it with the skip countdown; skip goes on at once
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = second.findViewById(R.id.tv_time);
        waitFor(() -> skip.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, second.findViewById(R.id.image_ad).getVisibility());
        // The label is read as soon as it turns visible, so the countdown must still be at its
        // first value of 3.
        assertEquals("跳过(3)", skip.getText().toString());
        skip.performClick();
        assertTrue(second.isFinishing());
        assertNextIs(GuideActivity.class);

        // a tap on the advert opens its page
        SplashActivity third = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View image = third.findViewById(R.id.image_ad);
        waitFor(() -> image.getVisibility() == View.VISIBLE, 10000);
        image.performClick();
        // A tap on the advert goes to WebActivity instead of the guide, carrying the advert url
        // and main set to true.
        Intent page = assertNextIs(WebActivity.class);
        assertEquals(advert.getString("url"), page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("main", false));
    }

    @Test
    public void theSplashGoesOnWithoutAValidSavedAdvert() {
        // With the adverts table empty, this run's fetch finds nothing to save over the preference
        // values written below.
        server.store().table("adverts").clear();
        // its end time has passed
        SharedPreferencesUtil.getEditor().putString("end_time_release", "2000-01-01 00:00:00")
                .putString("url_release", "http://api.telmevo.example/old").commit();
        // An end time in 2000 is already past, so the image stays GONE and the splash moves on to
        // the guide as it would without an advert.
        SplashActivity expired = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(expired::isFinishing, 3000);
        assertEquals(View.GONE, expired.findViewById(R.id.image_ad).getVisibility());
        assertNextIs(GuideActivity.class);

        // its picture is gone from the cache
        SharedPreferencesUtil.getEditor().putString("end_time_release", "2099-01-01 00:00:00").commit();
        // The end time is now in the future but the cached picture is deleted, which tests the
        // second case alone: a valid date with no file also keeps the image hidden.
        new File(expired.getCacheDir(), "adRelease.jpg").delete();
        SplashActivity pictureGone = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(pictureGone::isFinishing, 3000);
        assertEquals(View.GONE, pictureGone.findViewById(R.id.image_ad).getVisibility());
        assertNextIs(GuideActivity.class);
    }

    @Test
    public void mainTabsShowTheServersListsAndTheVisitorView() {
        // With no type-2 advert left on the server, the main screen has nothing to show in an
        // AdDialog, which the last assertion checks.
        server.store().table("adverts").removeIf(a -> ((JSONObject) a).getIntValue("type") == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.main_tv_title);

        // news: the newest post and the banners
        View news = fragment(main, MainNewsFragment.class).getView();
        waitFor(() -> shows(news, newest("news").getString("title")), 10000);
        int banners = server.store().rows("banners").size();
        // The banner's pager must hold one page for each banners row in the store.
        waitFor(() -> pages(news.findViewById(R.id.banner)) == banners, 10000);
        assertEquals("新闻", title.getText().toString());

        click(main, R.id.main_layout_lead2);
        waitFor(() -> fragment(main, MainActivityFragment.class) != null
                && shows(fragment(main, MainActivityFragment.class).getView(), server.store().rows("banners").get(0).getString("title")), 10000);
        assertEquals("活动", title.getText().toString());
        // The news fragment is still attached but hidden, so switching tabs hides the old fragment
        // rather than removing it.
        assertTrue(fragment(main, MainNewsFragment.class).isHidden());

        // video: the top classes as tabs, their videos and the banner
        click(main, R.id.main_layout_lead4);
        List<JSONObject> top = new ArrayList<>();
        // The video tab's tabs are the classes whose parentID is 0, in store order; their count
        // must equal the tab count and the first one names tab 0.
        for (JSONObject c : server.store().rows("videoClasses")) if (c.getLongValue("parentID") == 0) top.add(c);
        waitFor(() -> fragment(main, MainVideoFragment.class) != null && fragment(main, MainVideoFragment.class).getView() != null
                && ((TabLayout) fragment(main, MainVideoFragment.class).getView().findViewById(R.id.tl_video)).getTabCount() == top.size(), 10000);
        View videos = fragment(main, MainVideoFragment.class).getView();
        TabLayout classes = videos.findViewById(R.id.tl_video);
        assertEquals(top.get(0).getString("title"), classes.getTabAt(0).getText().toString());
        waitFor(() -> shows(videos, newest("videos").getString("title")), 10000);
        waitFor(() -> pages(videos.findViewById(R.id.banner)) > 0, 10000);

        click(main, R.id.main_layout_lead5);
        waitFor(() -> fragment(main, UserFragment.class) != null
                && shows(fragment(main, UserFragment.class).getView(), "游客"), 10000);
        assertEquals("我的", title.getText().toString());

        // a visitor's write button asks to log in; no advert is waiting on the server
        click(main, R.id.main_tv_Editor);
        // A visitor gets a CustomDialog, whereas a logged-in student gets the EditDialog chooser
        // in the next test.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The main screen asked for type-2 adverts; with none stored, no open dialog is an
        // AdDialog.
        assertEquals("2", lastRequest("V2/AdvertList").get("type"));
        assertFalse(shownDialogs().stream().anyMatch(d -> d instanceof AdDialog));
    }

    @Test
    public void aLoggedInStudentGetsTheAdvertAndTheWriteChooser() {
        // Logging in as student 1 lets the main screen's type-2 advert appear as an AdDialog.
        JSONObject student = loginAs("1");
        JSONObject advert = server.store().find("adverts", "type", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shownDialogs().stream().anyMatch(d -> d instanceof AdDialog), 10000);
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.image_ad).performClick();
        // Tapping the advert image dismisses the dialog and opens the advert url in WebActivity.
        assertFalse(ad.isShowing());
        assertEquals(advert.getString("url"), assertNextIs(WebActivity.class).getStringExtra("url"));

        click(main, R.id.main_layout_lead5);
        waitFor(() -> fragment(main, UserFragment.class) != null
                && shows(fragment(main, UserFragment.class).getView(), student.getString("name")), 10000);

        click(main, R.id.main_tv_Editor);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof EditDialog);
        chooser.findViewById(R.id.main_image_isnews).performClick();
        // The chooser is checked only after settle(50), which gives its dismissal time to run.
        settle(50);
        assertFalse(chooser.isShowing());
        assertNextIs(NewsEditActivity.class);
    }

    // ---- helpers

    private JSONObject newest(String table) {
        // Keeps the row with the greatest createTime by string comparison, which orders correctly
        // only while all values share one fixed-width format; for example a row at 10:05 beats one
        // at 09:59 on the same day. Ties keep the earlier row, and an empty table gives null.
        JSONObject newest = null;
        for (JSONObject row : server.store().rows(table)) {
            if (newest == null || row.getString("createTime").compareTo(newest.getString("createTime")) > 0) newest = row;
        }
        return newest;
    }

    /** the pictures a banner has */
    private static int pages(View banner) {
        // Treats the XBanner's first child as its ViewPager; a missing banner, pager or adapter
        // counts as 0 pages, so callers can poll before the banner is built.
        ViewPager pager = banner == null ? null : (ViewPager) ((XBanner) banner).getChildAt(0);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static String savedAdvert(String key) {
        // A missing key reads as empty, so the advert wait stays false until the splash has saved
        // its values.
        return SharedPreferencesUtil.getSharedPreferences().getString(key, "");
    }

    private static void click(Activity activity, int id) {
        // Settling before the click lets pending work run first, and settling after lets the
        // click's effects run before the caller checks them.
        settle(20);
        activity.findViewById(id).performClick();
        settle(50);
    }

    private static List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        // Shown dialogs include ones dismissed since, so only those still showing are kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) shown.add(d);
        }
        return shown;
    }
}
