/*
 * Shows one button that shares a web-page card through the WeChat open SDK. onCreate creates the
 * IWXAPI and registers the app id, and only then wires the button, so wxApi is ready before any
 * click. A click calls wechatShare(0), which wraps a WXWebpageObject in a WXMediaMessage with a
 * title, a description and the launcher icon as thumbnail, then sends it as a SendMessageToWX
 * request.
 */
package top.telmevo.sina.Base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.telmevo.sina.R;

public class ShareWeiXinActivity extends AppCompatActivity implements View.OnClickListener {

    protected Button btnn;
    private IWXAPI wxApi;
    protected RelativeLayout activityShareWeiXin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_share_wei_xin);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        initView();
    }

    private void wechatShare(int flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "这里填写链接url";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "这里填写标题";
        msg.description = "这里填写内容";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string, which
        // can be used to match a later response to the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // A flag of 0 targets a chat session and any other value targets the timeline; onClick
        // always passes 0.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.btnn) {
            wechatShare(0);
        }
    }

    private void initView() {
        btnn = (Button) findViewById(R.id.btnn);
        btnn.setOnClickListener(this);
        activityShareWeiXin = (RelativeLayout) findViewById(R.id.activity_share_wei_xin);
    }
}
