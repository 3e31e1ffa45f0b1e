/*
 * Reports a caught Throwable together with the name of the class where it happened. sendErrorLog
 * first drops errors whose message contains a known user-facing phrase, and it does nothing while
 * the network is disconnected. Otherwise it posts a wrapped copy to the crash reporter and sends a
 * JSON record to the SendErrorLog endpoint through OkHttpUtils. A failed upload, or a response
 * that JsonUtil.getStatus rejects, is itself posted to the crash reporter.
 */
package top.telmevo.sina.ToolsClass;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.config.ApiException;

public class ExceptionPushUtil {
    private static final String TAG = ExceptionPushUtil.class.getSimpleName();
    private static ExceptionPushUtil exceptionPushUtil;

    private ExceptionPushUtil() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ExceptionPushUtil getInstance() {
        if (exceptionPushUtil == null) {
            exceptionPushUtil = new ExceptionPushUtil();
        }
        return exceptionPushUtil;
    }

    public void sendErrorLog(Throwable e ,String className) {
        if (isNoNeedPush(e,className)) return;
        if (!isNeedPushThrowable(e)) return;
        // The report joins the message and the class name with ":::::"; a null message becomes the
        // text "null".
        CrashReport.postCatchedException(new ApiException(e.getMessage() +  ":::::" + className));
        // The record holds UserID, Name, ClassName, Messages and Type; Name carries the device
        // model, and Type is always 1.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserID", getStudentId());
        map.put("Name", getModel());
        map.put("ClassName", className);
        map.put("Messages", e.getMessage());
        map.put("Type", 1);
        Gson gson = new Gson();
        final String json = gson.toJson(map);

        // The whole JSON is sent as a single form field named param, and the outcome arrives only
        // through the callback.
        OkHttpUtils.post().url(MyURL.SendErrorLog).addParams("param", json).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CrashReport.postCatchedException(e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (JsonUtil.getStatus(response)) {
                            Log.d(TAG, "上传错误日志成功");
                        } else {
                            CrashReport.postCatchedException(new ApiException("SendErrorLog 接口错误"));
                        }
                    }
                }

        );
    }

    /**
     * Matching is by substring, so any message containing one of these phrases is skipped; an
     * empty or null message is never filtered.
     */
    private boolean isNoNeedPush(Throwable e, String className) {
        boolean result = false;
        try {
            String message = e.getMessage();
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("评论为空")) {
                    result = true;
                } else if (message.contains("视频教学列表为空")) {
                    result = true;
                } else if (message.contains("打赏列表为空")) {
                    result = true;
                } else if (message.contains("新闻为空")) {
                    result = true;
                } else if (message.contains("操作次数过于频繁")) {
                    result = true;
                } else if (message.contains("验证码不匹配")) {
                    result = true;
                } else if (message.contains("验证码已被使用，请重新获取！")) {
                    result = true;
                } else if (message.contains("学生为空")) {
                    result = true;
                } else if (message.contains("没有草稿")) {
                    result = true;
                } else if (message.contains("短时间内请勿重复发稿！")) {
                    result = true;
                } else if (message.contains("您好，您今天发布视频的次数已上限哦")) {
                    result = true;
                }
            }
        } catch (NullPointerException pointerException) {
            CrashReport.postCatchedException(new ApiException("过滤不需要上传的异常处出现空指针 nullPointerException"));
        }

        return result;
    }

    /**
     * The Throwable is not inspected; the decision rests only on NetworkUtils.isConnected().
     */
    private boolean isNeedPushThrowable(Throwable e) {
        return NetworkUtils.isConnected();
    }

    /**
     * Falls back to "0" when no user id is set, so the UserID field is never empty.
     */
    private String getStudentId() {
        return !TextUtils.isEmpty(Constant.UserID) ? Constant.UserID : "0";
    }

    private String getModel() {
        return !TextUtils.isEmpty(Build.MODEL) ? Build.MODEL : "未知设备";
    }
}
