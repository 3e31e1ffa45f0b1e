package top.telmevo.sina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Request;
import stubserver.StubServer;
import top.telmevo.sina.EntityClass.Constant;

/**
 * Base of the app's tests: the stub server runs (started once per sandbox; see stubserver.StubServer)
 * and is back at its seed before each test, as are the user fields of Constant.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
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
    }

    /** lets the main looper run (its clock moving with real time, while background HTTP threads
     * post back to it) until the condition holds; fails after timeoutMs */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) {
        for (long waited = 0; !condition.getAsBoolean(); waited += 10) {
            if (waited >= timeoutMs) fail("condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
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
