/*
 * Login helpers. One hashes a password with the xUtils MD5 routine; the other asks the server to
 * text a verification code to a phone number and reports the outcome in a toast.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;

import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

import java.util.ArrayList;

import top.telmevo.sina.CustomerUI.VerifyCodeButton;

/**
 * 登录相关：密码加密、发送验证码
 */
public class LoginTool {

    /**
     * 密码的 MD5（32 位小写）
     */
    public static String MD5(String text) {
        return MD5.md5(text);
    }

    /**
     * 向手机号发送验证码，倒计时由调用者的按钮负责
     */
    public static void getCode(String phone, final Context context, VerifyCodeButton button) {
        RequestParams params = new RequestParams(MyURL.PHONECODEURL);
        params.addBodyParameter("mobile", phone);
        // The request is asynchronous, so this method returns before the server answers, and all
        // feedback arrives through the URLCallBack.
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(context, "验证码发送失败");
                // Besides the toast, the exception goes to the error log tagged with the endpoint
                // name.
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "PHONECODEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                String message = JsonUtil.getMessage(result);
                // The toast text depends on the server status; on failure the server's own message
                // is shown.
                if (JsonUtil.getStatus(result)) {
                    Tool.startToash(context, "验证码已发送,请注意查收!");
                } else {
                    Tool.startToash(context, message);
                }
                // XUtils' callback wrapper does not read this return value, so null is enough.
                return null;
            }
        });
    }
}
