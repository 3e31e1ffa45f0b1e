/*
 * Launches the system installer for a downloaded APK file, using an ACTION_VIEW Intent in a new
 * task.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的 APK
 */
public class ApkUtils {

    public static void installAPK(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7 a file is handed to the installer through the manifest's FileProvider.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file);
        // Gives the installer temporary read access to the content Uri. The authority built above,
        // package name plus ".fileprovider", must equal the provider authority declared in the
        // manifest.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
