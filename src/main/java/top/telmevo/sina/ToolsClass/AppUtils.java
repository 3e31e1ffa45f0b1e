/*
 * Reads the installed package's version code and version name through the application object from
 * InirApp.getApplication(), and returns each as a String.
 */
package top.telmevo.sina.ToolsClass;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * 获取版本号
     */
    public static String getVersionCode() {
        // Starting empty means any failure below returns the empty string; appending the int
        // versionCode turns it into text.
        String ver = "";
        try {

            PackageManager manager = InirApp.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(InirApp.getApplication().getPackageName(), 0);
            ver += info.versionCode;
            ver += "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    public static String getVersionName() {
        String ver = "";
        try {

            PackageManager manager = InirApp.getApplication().getPackageManager();
            PackageInfo info = manager.getPackageInfo(InirApp.getApplication().getPackageName(), 0);
            // A null versionName would become the text "null" through string concatenation.
            ver += info.versionName;
            ver += "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

}
