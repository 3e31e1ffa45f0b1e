/*
 * Checks whether WeChat is installed by scanning every installed package for the name
 * com.tencent.mm. A null package list counts as not installed.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 微信相关工具
 */
public class WxUtil {

    /**
     * 手机上是否装有微信
     */
    public static boolean isWeixinAvilible(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo info : packages) {
                if ("com.tencent.mm".equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
