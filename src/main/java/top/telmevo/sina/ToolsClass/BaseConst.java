/*
 * Holds app-wide constants: server endpoints for the satisfaction page, downloads and per-type
 * uploads, a WebSocket endpoint, integer codes for messages and recording states, external-storage
 * directories for recorded and saved media, and recording limits. DEGREE_OF_SATISFACTION,
 * sessionId and isFinal are non-final statics, so they act as global state that any class can read
 * or write. It also converts between pixels and dp using the display's densityDpi, with 160 as the
 * baseline density.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.os.Environment;
import android.os.Message;

import java.io.File;

public class BaseConst {
    public final static int SDK_PERMISSION_REQUEST = 127;
    public static final String SATISFACTION = "http://203.0.113.10:8091/JangXiWeiXinWeb/html/satisfactionSurvey.html";
    public static String DEGREE_OF_SATISFACTION;
    public static Message sessionId = null;
    public static final String DOWNLOAD_URL = "http://203.0.113.10/";

    /**
     * The three upload endpoints differ only in the filetype query parameter: jpg for images, mp3
     * for voice, mp4 for video.
     */
    public static final String IMAGE_URL = "http://203.0.113.10/put?filetype=jpg";
    public static final String VOICE_URL = "http://203.0.113.10/put?filetype=mp3";
    public static final String VIDEO_URL = "http://203.0.113.10/put?filetype=mp4";
    public static final String WEBSOCKET_URL = "ws://192.168.3.145:8089/mgw";
    public static final int VIDEO_DOWNLOAD_SUCCESS = 0x16;
    public static final int VIDEO_DOWNLOAD_FAIL = 0xFFFFFFEA;
    public static final int PLAY_VIDEO = 2;
    public static final int VIDEO_UPLOAD_SUCCESS = 2;
    public static final int VIDEO_UPLOAD_FAIL = 0x16;
    public static final int RECORD_VIDEO = 0x01;
    public static final int OVERTIME = 60;//录制时限 60s
    /**
     * These paths are built once, at class initialisation, from the external storage root and the
     * egoo folder; they are only strings, and no directory is created here.
     */
    public static final String RECORD_VIDEO_PATH
            = Environment.getExternalStorageDirectory() + File.separator + "egoo" + File.separator + "r_video";
    public static final String RECORD_ICON_PATH
            = Environment.getExternalStorageDirectory() + File.separator + "egoo" + File.separator + "r_video_icon";
    public static final String SAVE_VIDEO_DIR = Environment.getExternalStorageDirectory() + File.separator + "egoo" + File.separator + "video";
    public static final String SAVE_IMAGE_DIR = Environment.getExternalStorageDirectory() + File.separator + "egoo" + File.separator + "img";
    public static final int IMG_UPLOAD_SUCCESS = 0x1;
    public static final int IMG_UPLOAD_FAIL = 0x0B;
    public static final int IMG_DOWNLOAD_SUCCESS = 0x0B;
    public static final int IMG_DOWNLOAD_FAIL = 0xFFFFFFF5;
    public static final int VOICE_DOWNLOAD_SUCCESS = 0x20;
    public static final int VOICE_DOWNLOAD_FAIL = 0xFFFFFFE0;
    public static final int VOICE_UPLOAD_SUCCESS = 0x3;
    public static final int VOICE_UPLOAD_FAIL = 0x21;
    /**
     * Evaluates to 102400.
     */
    public static final int IMAGE_SIZE = 100 * 1024;
    public static final int PULL_TO_REFRESH_DOWN = 0x111;
    public static final int REFRESH = 0x11;

    public static final int WEBSOCKET_CONNECT_SUCCESS = 0x225;
    public static final int WEBSOCKET_CONNECT_CLOSE = 0x226;
    public static final int WEBSOCKET_CONNECT_ERROR = 0x227;

    public static final int WEBSOCKET_RESPONSE_DATA = 0x64;//收到推送监听

    public static final int SEND_TEXT = 0x32D;
    public static final int SEND_LOCATION = 0x32E;

    public static boolean isFinal = false;

    public static final int SEND_OK = 0x1110;

    public static final int RECERIVE_OK = 0x1111;

    public static final int LISTENER_START = 0xC8;

    public final static int DISTANCE_Y_CANCEL = 50;
    public final static int STATE_NORMAL = 1;
    public final static int STATE_RECORDING = 2;
    public final static int STATE_WANT_TO_CANCEL = 3;
    public final static int MSG_AUDIO_PREPARED = 0x110;
    public final static int MSG_VOICE_CHANGE = 0x111;
    public final static int MSG_DIALOG_DIMISS = 0x112;
    public final static int MSG_OVERTIME_SEND = 0x113;
    public final static int MAX_TIME = 10;

    /**
     * 像素转换成 dp
     */
    public static int px2dp(Context context, float pxValue) {
        // densityDpi is the screen density in dots per inch; 160 is Android's baseline density,
        // where one dp equals one pixel.
        final float scale = context.getResources().getDisplayMetrics().densityDpi;

        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 90 px at 480
        // dpi gives 90 * 160 / 480 = 30, plus 0.5 = 30.5, truncated to 30.
        return (int) (pxValue * 160 / scale + 0.5f);

    }

    /**
     * dip转换
     * 根据手机的分辨率将 dp 转成像素
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().densityDpi;

        // Inverse of px2dp: 10 dp at 480 dpi gives 10 * 3 = 30, plus 0.5 = 30.5, truncated to 30
        // pixels; a negative input such as -10 dp gives -29.5, truncated toward zero to -29.
        return (int) (dipValue * (scale / 160) + 0.5f);
    }
}
