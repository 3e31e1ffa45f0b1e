/* Stand-in for the Bugly crash-reporting SDK (not served by any registry; the reporting service is not rebuilt): its log, written to the Android log. */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
