/*
 * Writes log lines under one fixed tag at error, verbose or info level. It skips null or empty
 * text, and skips everything when openLog is false.
 */
package top.telmevo.sina.ToolsClass;

import android.text.TextUtils;
import android.util.Log;

public class LogUser {
    /**
     * This is a package-visible switch, and setting it to false silences all three methods.
     */
    static boolean openLog = true;

    public static void e(String str) {
        if (openLog && !TextUtils.isEmpty(str)) {
            Log.e("telmevo", str);
        }
    }

    public static void v(String str) {
        if (openLog && !TextUtils.isEmpty(str)) {
            Log.v("telmevo", str);
        }
    }

    public static void i(String str) {
        if (openLog && !TextUtils.isEmpty(str)) {
            Log.i("telmevo", str);
        }
    }
}
