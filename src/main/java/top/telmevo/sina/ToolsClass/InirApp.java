/*
 * Application subclass that Android creates once per process before any Activity. It stores itself
 * for getApplication() and starts the libraries the rest of the app relies on. It also fixes
 * videoMergeTime for every later launch.
 */
package top.telmevo.sina.ToolsClass;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.open.utils.Global;

import org.xutils.x;

import io.realm.Realm;
import top.telmevo.sina.config.adapter.BuglyConfig;

/**
 * Application：初始化 xUtils、Realm、Bugly 和 QQ SDK 的全局 Context
 */
public class InirApp extends Application {
    private static InirApp application;
    /**
     * 新的录制方式开始使用的时间（毫秒），早于它录制的视频合成前需调整分辨率
     */
    public static long videoMergeTime;

    public static InirApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getApplication() already returns this instance while the remaining
        // setup runs.
        application = this;
        x.Ext.init(this);
        Realm.init(this);
        Global.setContext(this);
        CrashReport.initCrashReport(getApplicationContext(), BuglyConfig.getAPP_ID(), false);
        SharedPreferences sp = SharedPreferencesUtil.getSharedPreferences();
        videoMergeTime = sp.getLong("videoMergeTime", 0);
        // 0 means no value is stored yet. The first launch stores the current time, and every
        // later launch reads that same time back.
        if (videoMergeTime == 0) {
            videoMergeTime = System.currentTimeMillis();
            sp.edit().putLong("videoMergeTime", videoMergeTime).apply();
        }
    }
}
