package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Request;
import stubserver.StubServer;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.wxapi.WXEntryActivity;

/**
 * Base of the app's tests: the stub server runs (started once per sandbox; see stubserver.StubServer)
 * and is back at its seed before each test, as are the user fields of Constant.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final long WAIT = 10000;
    private static Map<Field, Object> constantSeed;
    protected StubServer server;

    @Before
    public void resetServerAndSession() throws Exception {
        server = StubServer.start();
        server.reset();
        // Constant's user fields are static: put back the values of a fresh process
        if (constantSeed == null) {
            constantSeed = new HashMap<>();
            for (Field f : Constant.class.getFields()) {
                if (!Modifier.isFinal(f.getModifiers())) constantSeed.put(f, f.get(null));
            }
        }
        for (Map.Entry<Field, Object> e : constantSeed.entrySet()) e.getKey().set(null, e.getValue());
        // ButterKnife's click debounce is a static flag that a posted task sets back; a test that ends
        // before its looper runs would leave every later @OnClick ignored
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        // Tool's shared toast is static too, and holds the application it was made with
        Field toast = Tool.class.getDeclaredField("toast");
        toast.setAccessible(true);
        toast.set(null, null);
    }

    /** lets the main looper run (its clock moving with real time, while background HTTP threads
     * post back to it) until the condition holds; fails after timeoutMs */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        for (long waited = 0; !condition.getAsBoolean(); waited += 10) {
            if (waited >= timeoutMs) fail("condition not met within " + timeoutMs + " ms");
            tick();
        }
    }

    /** lets the main looper and the app's background work run for ms, on the looper's clock and in real time */
    protected static void settle(long ms) {
        for (long t = 0; t < ms; t += 10) tick();
    }

    private static void tick() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** waits for the next activity the app starts, which must be screen, and returns its intent */
    protected static Intent assertNextIs(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, WAIT);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** builds the next activity the app starts, with the app's own intent */
    protected static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, assertNextIs(screen)).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** true if a shown TextView under root has exactly this text */
    protected static boolean shows(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the text of a TextView, or null while there is no such view */
    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** taps data row `row` of a list, below its header rows */
    protected static void clickRow(ListView list, int row) {
        int at = row + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    /** a list's own adapter, under the wrapper that header rows put around it */
    protected static ListAdapter wrapped(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** presses the positive button of the dialog on screen */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static PopupWindow latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        return popup;
    }

    /** the intent the WeChat app sends back to WXEntryActivity with its response */
    protected static Intent fromWeChat(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }

    /** the last request whose path ends with path (e.g. "V1/NoticeList"), or null */
    protected Request lastRequest(String path) {
        return server.lastRequest(path);
    }

    /** the last check code the server "sent" to phone */
    protected String lastCode(String phone) {
        return server.lastCode(phone);
    }

    /** logs a seeded student in as the app keeps a login: the "login" preferences and Constant */
    protected JSONObject loginAs(String studentId) {
        JSONObject s = server.store().student(studentId);
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putInt("type", 1).putString("id", studentId).putString("token", s.getString("token"))
                .putString("areaid", s.getString("areaID")).putString("version", "1.0.1").commit();
        Constant.UserID = studentId;
        Constant.UserToken = s.getString("token");
        Constant.UserAreaID = s.getString("areaID");
        Constant.UserSchool = s.getString("school");
        Constant.UserName = s.getString("name");
        Constant.UserPhone = s.getString("phone");
        return s;
    }
}
