/*
 * Runs WeChat sign-in through one static LoginCallBack. loginWeiXin stores the callback and sends
 * an auth request through the WeChat SDK. getToken then trades the returned code for an access
 * token and openid, and getUserInfo fetches the profile. Nickname, unionid and avatar URL go into
 * static Constant fields before the callback gets the raw JSON, and every error goes to
 * loginError.
 */
package top.telmevo.sina.ToolsClass;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import top.telmevo.sina.EntityClass.Constant;

public class WeiXinTool {

    /**
     * Because this field is static, only the latest loginWeiXin caller is notified. The static
     * steps need it set first, since they call it unguarded.
     */
    private static LoginCallBack loginCallBack;


    /**
     * @Title: getToken
     * @Description: 根据code获取token和openid
     * @Params: [code]
     * @Return: void
     */
    public static void getToken(String code) {
        // grant_type=authorization_code selects WeChat's exchange of a one-time auth code for an
        // access token.
        XUtils.sent("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WEIXIN_APP_ID&secret=YOUR_WEIXIN_APP_SECRET"
                + "&code=" + code + "&grant_type=authorization_code", new URLCallBack() {
            @Override
            public void error(Throwable throwable) {
                Log.e("error", throwable.getMessage());
                loginError();
            }

            @Override
            public ArrayList<JSONObject> success(String string) {
                // the response carries the access token, so it is not logged
                Log.e("success", "access token response received");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // org.json's getString throws when a key is absent. A reply without openid or
                    // access_token therefore ends in loginError, and no user-info request is sent.
                    String openid = jsonObject.getString("openid");
                    String access_token = jsonObject.getString("access_token");
                    getUserInfo(access_token, openid);
                } catch (JSONException e) {
                    LogUser.e("微信登录信息解析出错");
                    loginError();
                }
                return null;
            }
        });
    }

    /**
     * @Title: getUserInfo
     * @Description: 根据token和openid获取微信用户信息
     * @Params: [token, openid]
     * @Return: void
     */
    public static void getUserInfo(String token, String openid) {

        XUtils.sent("https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openid, new URLCallBack() {
            @Override
            public void error(Throwable throwable) {
                loginError();

            }

            @Override
            public ArrayList<JSONObject> success(String string) {
                LogUser.e("我是" + string);
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // If unionid is missing, UserName has already been overwritten by the time
                    // loginError runs.
                    Constant.UserName = Tool.getStringFromJson(jsonObject, "nickname");
                    // WeChat's error reply has no unionid: it throws here, as the token reply does.
                    Constant.UserUnionID = jsonObject.getString("unionid");
                    Constant.UserIcon = Tool.getStringFromJson(jsonObject, "headimgurl");
                    // The callback receives the whole profile JSON, not the extracted fields.
                    loginCallBack.call(string, true);
                } catch (JSONException e) {
                    loginError();
                }
                return null;
            }
        });
    }

    /**
     * @Title: loginWeiXin
     * @Description: 微信登录
     * @Params: [context, callBack]
     * @Return: void
     */
    public void loginWeiXin(Context context, LoginCallBack callBack) {
        // The callback is stored before the request is sent, so the later static steps can report
        // to it.
        WeiXinTool.loginCallBack = callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state unchanged with the auth result.
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public static void loginError(){
        loginCallBack.error();
    }

    /**
     * In the shown code, call is only ever invoked with success true. error carries no detail
     * about which step failed.
     */
    public interface LoginCallBack {
        public void call(String userMessage, Boolean success);

        public void error();
    }
}
