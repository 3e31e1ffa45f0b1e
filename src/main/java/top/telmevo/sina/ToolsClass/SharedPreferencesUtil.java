/*
 * Gives access to a SharedPreferences file through the application context, defaulting to the
 * private file named by default_name.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * Caches the last file opened; each getter overwrites it, so it only reflects the most recent
     * call.
     */
    private static SharedPreferences sharedPreferences;
    private static String default_name = "WXWS";
    public static SharedPreferences.Editor getEditor() {
        return getEditor(default_name, Context.MODE_PRIVATE);
    }
    public static SharedPreferences getSharedPreferences() {
        return getSharedPreferences(default_name, Context.MODE_PRIVATE);
    }
    public static SharedPreferences.Editor getEditor(String name, int mode) {
        sharedPreferences = InirApp.getApplication().getSharedPreferences(name, mode);
        // Changes made through the returned editor are stored only after commit or apply is called
        // on it.
        return sharedPreferences.edit();
    }
    public static SharedPreferences getSharedPreferences(String name, int mode) {
        sharedPreferences = InirApp.getApplication().getSharedPreferences(name, mode);
        return sharedPreferences;
    }
}
