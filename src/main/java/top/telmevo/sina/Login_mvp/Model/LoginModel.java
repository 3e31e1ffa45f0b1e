/*
 * Implements ILoingMode on top of the XUtils POST helper. getCode posts the phone number as the
 * "mobile" body field to the send-check-code endpoint and passes the raw result, or the failure,
 * to the caller's listener.
 */
package top.telmevo.sina.Login_mvp.Model;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class LoginModel implements ILoingMode {
    @Override
    public void wxLogin(String OpenID, String UnionID, String headimgurl, OnLoginListent onLoginListent) {

    }

    @Override
    public void login(String phone, String code, OnLoginListent onLoginListent) {

    }

    @Override
    public void getCode(String phoneNums, final OnLoginListent onLoginListent) {
        RequestParams requestParams = new RequestParams("http://api.example/TelmeVoInterface/User/Interface/V1/SendCheckCode");
        requestParams.addBodyParameter("mobile", phoneNums);
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // The caller is told of the failure before it is sent to the remote error log.
                onLoginListent.onError(ex);
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "PHONECODEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // The raw response text is passed on without parsing, so the listener must check
                // the status itself.
                onLoginListent.onSuccess(result);
                return null;
            }
        });
    }

    private void getCode(String phoneNums){

    }
}
