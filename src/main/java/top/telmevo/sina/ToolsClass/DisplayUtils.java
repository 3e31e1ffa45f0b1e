/*
 * Returns the default display's width in pixels, using the WindowManager taken from the
 * application object from InirApp.getApplication().
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.view.WindowManager;

public class DisplayUtils {
    /**
     * 得到设备屏幕的宽度
     */
    public static int getWidth() {

        WindowManager wm =
                (WindowManager) InirApp
                        .getApplication().getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();

    }
}
