/*
 * Receives WeChat Pay results. onCreate registers the CustomBroadCast receiver and passes the
 * launching intent to the SDK, and onNewIntent does the same for intents delivered to an existing
 * instance. onResp turns the pay error code into a toast, and on success onAction broadcasts
 * CUSTOM_BROAD_CAST_ACTION. The registration from onCreate is undone in onDestroy.
 */
package top.telmevo.sina.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.telmevo.sina.Fragment.CustomBroadCast;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Tool;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;
    private Context mContext;
    public static final int RECHANGE= 1;//充值
    public static final int PAY= 2;//支付
    public static int wxPayStatus=-1;//发出支付请求时，表示支付的类型（如：充值或者支付，默认-1未作任何支付请求  ）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomBroadCast.newInstance().registerAction(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_PAY_APP_ID");
        api.handleIntent(getIntent(), this);
        mContext=this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matched to the newest result before the SDK dispatches it to
        // onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 微信支付结果回调
     */
    @Override
    public void onResp(final BaseResp resp) {
        Log.d("wxpay微信支付", "onPayFinish, errCode = " + resp.errCode);
        Log.d("wxpay微信支付", resp.toString());
        int payStatus=resp.errCode;
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success, -1 failure and -2 user cancel; any other code falls to default,
            // which neither toasts nor finishes the activity.
            switch (payStatus){
                case 0:
                    LogUser.e("支付成功");
                    Tool.startToash(this,"支付成功");
                    onAction();
                    finish();
                    break;
                case -1:
                    LogUser.e("支付失败");
                    Tool.startToash(this,"支付失败");
                    finish();
                    break;
                case -2:
                    Tool.startToash(this,"取消支付");
                    LogUser.e("取消支付");
                    finish();
                    break;
                default:
                  break;
            }
        }
        // Runs after every response, whatever its type or code, so the next payment request has to
        // set the type again.
        wxPayStatus=-1;
    }



    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CustomBroadCast.newInstance().unRegister(this);
    }
    /**
     * Sends an implicit broadcast with action CUSTOM_BROAD_CAST_ACTION and extras
     * key=FirstActivity and value=value-First, which any receiver filtering on that action gets.
     */
    public void onAction(){
        Intent intent = new Intent();
        intent.putExtra("key", "FirstActivity");
        intent.putExtra("value", "value-First");
        intent.setAction(CustomBroadCast.CUSTOM_BROAD_CAST_ACTION);
        sendBroadcast(intent);
    }
}
