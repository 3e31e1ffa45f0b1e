/*
 * Converts between sp, dp and pixels using the display metrics of the given context.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.util.TypedValue;

/**
 * 工具类
 * 主要是像素转换等功能
 */
public class ScreenUtil {
    /**
     * 将sp值转换为px值
     */
    public static int spToPx(Context context,int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spValue,context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context,int dpValue) {
        // The cast truncates, so 3 dp at density 1.5 gives 4.5 pixels, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dpValue,context.getResources().getDisplayMetrics());
    }

    public static int pxTodp(Context context,float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value; for example, 45 px at density 2
        // gives 22.5 + 0.5, returned as 23 dp.
        return (int) (px / scale + 0.5f);
    }
}
