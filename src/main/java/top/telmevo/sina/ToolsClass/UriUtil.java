/*
 * Turns a Uri into a local path by delegating to PictureTool.getImageAbsolutePath.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.net.Uri;

/**
 * Uri 转本地路径
 */
public class UriUtil {
    public static String getRealPathFromURI(Context context, Uri uri) {
        return PictureTool.getImageAbsolutePath(context, uri);
    }
}
