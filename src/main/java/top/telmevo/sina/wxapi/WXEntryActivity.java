/*
 * Receives WeChat SDK callbacks for login and sharing. onCreate registers the app and passes the
 * launching intent to the SDK, which calls onReq or onResp. A login success sends the
 * authorization code to WeiXinTool.getToken, and a login cancel or denial calls
 * WeiXinTool.loginError. A share success calls sent(), which reports the share to the server using
 * the static Constant.UserToken, ShareActID and UserID. The activity finishes after each response,
 * so it lasts one SDK round trip.
 */
package top.telmevo.sina.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.CustomerUI.IosTipDialog;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.WeiXinTool;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private ProgressDialog mProgressDialog;
    private String code;
    private String wx_url;


    public static final int TYPE_SHARE_CIR = 100;
    public static final int TYPE_FRV = 200;
    public static final int TYPE_SHARE_FR = 300;
    /**
     * Static and mutable, so it is shared by every instance; it starts as TYPE_SHARE_FR (300).
     */
    public static int TYPE = 300;

    /**
     * Compared with BaseResp.getType() in onResp to tell a login result (1) from a share result
     * (2).
     */
    private final static int RETURN_MSG_TYPE_LOGIN = 1;
    private final static int RETURN_MSG_TYPE_SHARE = 2;
    public IosTipDialog iosTipDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册微信 AppKey
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);


        // Built in onCreate with a right-button handler that opens WalletLottoActivity; the
        // left-button handler does nothing.
        iosTipDialog = new IosTipDialog(this, "恭喜您获得 1 次抽奖机会\n是否前往微米抽奖", "取消", "确定");
        iosTipDialog.setCallBack(new IosTipDialog.IosTipCallBack() {
            @Override
            public void clickLeft() {

            }

            @Override
            public void clickRight() {
                WXEntryActivity.this.startActivity(new Intent(WXEntryActivity.this, WalletLottoActivity.class));
            }
        });
    }

    @Override
    public void onReq(BaseReq baseReq) {
        //微信的请求
        LogUser.e("微信接口成功启动:");


    }

    @Override
    public void onResp(BaseResp baseResp) {

        /*登录调用接口时候返回结果*/
        if (baseResp.getType() == RETURN_MSG_TYPE_LOGIN) {
            // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled, so any other error
            // code skips both getToken and loginError and goes straight to finish.
            switch (baseResp.errCode) {

                //用户换取access_token的code，仅在ErrCode为0时有效
                case BaseResp.ErrCode.ERR_OK:
                    // A type 1 response is a SendAuth.Resp, which makes the cast valid; its code
                    // is passed to WeiXinTool.getToken to be exchanged for a token.
                    String code = ((SendAuth.Resp) baseResp).code;
                    WeiXinTool.getToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                    WeiXinTool.loginError();
                    break;
                //认证被否决
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
                    WeiXinTool.loginError();

                    break;

            }
             finish();
        }
        if (baseResp.getType() == RETURN_MSG_TYPE_SHARE) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    LogUser.e("分享成功");
                    // Only a successful share is reported to the server; a cancel or denial just
                    // shows a toast and logs.
                    sent();
                    //分享成功
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                    LogUser.e("取消分享");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    LogUser.e("分享失败");
                    //分享拒绝
                    break;
            }

        }
        // Runs for every response type, including ones that match neither branch, so the activity
        // never stays open after a callback.
        finish();

    }

    /**
     * Posts the form fields token and param to the Share endpoint; param is the map
     * NoticeID=ShareActID, StudentID=UserID serialized by Tool.getParam. The reply is handled
     * asynchronously in the URLCallBack.
     */
    void sent() {
        RequestParams postParams = new RequestParams("https://www.api.example/TelmeVoInterface/User/Interface/V1/Share");

        postParams.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> param = new HashMap<String, Object>();
        // A missing activity ID returns before XUtils.postSent is called, so a share without
        // ShareActID is never reported.
        if (Constant.ShareActID == null) {
            LogUser.e("活动ID为空");
            return;
        }
        param.put("NoticeID", Constant.ShareActID);

        param.put("StudentID", Constant.UserID);


        postParams.addBodyParameter("param", Tool.getParam(param));
        XUtils.postSent(postParams, new URLCallBack() {
            @Override
            public void error(Throwable throwable) {
                LogUser.e("分享后调用"+throwable.getMessage());
                // Network failures are logged and also pushed to ExceptionPushUtil under the tag
                // SHARESENT 接口.
                ExceptionPushUtil.getInstance().sendErrorLog(throwable, "SHARESENT 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                com.alibaba.fastjson.JSONObject respone = JSON.parseObject(result);
                LogUser.e("分享后调用"+result);
                if (JsonUtil.getStatus(result)) {
                    // getBoolean yields a Boolean that can be null when the field is absent, and
                    // the null check prevents an unboxing exception. For example, {"chance":true}
                    // shows the lotto toast, while a missing or false chance shows nothing.
                    if (respone.getBoolean("chance") != null&&respone.getBoolean("chance")){
                        Toast.makeText(WXEntryActivity.this, R.string.get_lotto_chance,Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A reply that JsonUtil.getStatus rejects is wrapped in an ApiException
                    // carrying the server message and pushed as an error.
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)), "SHARESENT 接口");

                }
                return null;
            }
        });
    }
}
