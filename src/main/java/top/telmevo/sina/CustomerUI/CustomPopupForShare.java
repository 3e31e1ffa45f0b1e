/*
 * Shows a small popup with two share targets and shares the given news item to WeChat as a web
 * page link. A click calls getMap, which downloads and shrinks the cover image on a worker thread
 * and then sends the chosen target to a Handler. The Handler calls wechatShare, which builds the
 * link from type, newID and areaID, a title and a description, and sends the request. The last
 * downloaded bitmap is kept in a field shared by the worker thread and the Handler.
 */
package top.telmevo.sina.CustomerUI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.HtmlUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.PictureTool;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.UserSetCallBack;

public class CustomPopupForShare extends PopupWindow implements View.OnClickListener {
    private View popView;
    private Activity context;
    protected View rootView;
    protected ImageView popShareImage1;
    protected ImageView popShareImage2;

    private IWXAPI wxApi;
    UserSetCallBack userSetCallBack;
    /*被分享新闻*/
    String newID, imgerUrl, areaID, title, content;
    int type;
    private Bitmap bitmap;

    /**
     * Null title and content are replaced with fixed texts here, so wechatShare can call
     * content.contains without a null check.
     */
    public CustomPopupForShare(Activity context, int type, String newID, String areaID, String title, String content, String imgerUrl) {
        super(context);
        this.context = context;
        this.type = type;
        this.newID = newID;
        // Records the shared item's ID in global state as soon as the popup is created, before any
        // share happens.
        Constant.ShareActID = newID;
        this.areaID = areaID;
        if (title == null) {
            this.title = "微新闻社";
        } else {
            this.title = title;
        }
        if (imgerUrl == null) {
            this.imgerUrl = null;
        } else {
            this.imgerUrl = imgerUrl;
        }
        if (content != null) {
            this.content = content;
        } else {
            this.content = "欢迎关注微新闻社";
        }
        popView = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        initView(popView);
        initData();
    }

    private void initData() {
        setContentView(popView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationAlpha);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Tool.setAlpha(context, 1.0f);
            }
        });
    }


    private void initView(View rootView) {
        popShareImage1 = ((ImageView) rootView.findViewById(R.id.pop_share_image1));
        popShareImage1.setOnClickListener(this);
        popShareImage2 = ((ImageView) rootView.findViewById(R.id.pop_share_image2));
        popShareImage2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_share_image1) {
            // The popup is dismissed at once while the download continues in the background and
            // the share follows later.
            getMap(0);
            dismiss();
        } else if (view.getId() == R.id.pop_share_image2) {
            getMap(1);
            dismiss();
        }
    }

    //微信分享
    private void wechatShare(final int flag, final Bitmap bm) {
        // The WeChat API object is created and registered once, on first share, and reused
        // afterwards.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        String newsUrl = Tool.getNewsUrl(type, newID, areaID);
        LogUser.e("分享链接：" + newsUrl);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = newsUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (TextUtils.isEmpty(title)) {
            msg.title = "微新闻社";
        } else {
            msg.title = title + "-微新闻社";
        }
        // Content using the @::@ separator is split, and only the parts containing "div" are
        // passed through HtmlUtil.GetContent and joined; for "a@::@<div>x</div>" only the second
        // part is used.
        if (content.contains("@::@")) {
            StringBuffer msgContent = new StringBuffer();
            String[] contents = content.split("@::@");
            for (int i = 0; i < contents.length; i++) {
                if (contents[i].contains("div")) {
                    msgContent.append(HtmlUtil.GetContent(contents[i]));
                }
            }
            msg.description = ("" + msgContent.toString());
        } else {
            msg.description = "" + content;
        }
        // Falls back to the app icon resource when no image could be loaded.
        msg.setThumbImage(bm == null?BitmapFactory.decodeResource(context.getResources(), R.mipmap.telmevo):bm);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request its own transaction id; flag 0 selects scene 0 and
        // any other flag selects scene 1.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? 0 : 1;
        wxApi.sendReq(req);
    }

    /**
     * Created with the default constructor, so it handles messages on the looper of the thread
     * that built the popup, and wechatShare runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    wechatShare(0, bitmap);
                    break;
                case 1:
                    wechatShare(1, bitmap);
                    break;
            }
        }
    };

    /**
     * Downloads the image off the calling thread, then always posts the target, whether or not a
     * bitmap was obtained.
     */
    public void getMap(final int type) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Bitmap bm = PictureTool.getbitmapFromUrl(imgerUrl);
                // If the download fails, bitmap keeps the value from an earlier share of this
                // popup, or stays null on the first.
                if (bm != null) {
                    bitmap = PictureTool.imageZoom(bm, 4.0);
                    int bitmapSize = PictureTool.getBitmapSize(bm);
                    LogUser.e(bitmapSize + "//" + PictureTool.getBitmapSize(bitmap));
                }
                handler.sendEmptyMessage(type);
            }
        }.start();
    }
}
