/*
 * Reports whether the video service is running by reading VideoDealService's static isRunning
 * flag.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;

import top.telmevo.sina.service.VideoDealService;

public class ServiceUtil {
    public static boolean isServiceRunning(Context mContext,String className) {
        return VideoDealService.isRunning;
    }
}
