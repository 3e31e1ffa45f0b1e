/*
 * Starts a WeChat Pay in-app payment for an activity sign-up. onCreate reads the amount and
 * activity id from the intent and converts the amount to fen. saveWx then builds an MD5-signed
 * unifiedorder XML request whose attach field carries the student and activity ids. getXml reads
 * the reply into a WxBean, and callPay runs only when a prepay_id came back. callPay signs a
 * second request for the WeChat app and sets Constant.payStyle and Constant.payActID, and the
 * activity finishes on both the success and the failure path.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.util.Xml;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.EntityClass.WxBean;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MD5Utils;
import top.telmevo.sina.ToolsClass.Tool;

public class PayForApply extends BaseActivity {
    private IWXAPI api;
    // 应用ID(固定)
    private String appid = "YOUR_WECHAT_APP_ID";
    // 商户号(固定)
    private String partner_id = "YOUR_WECHAT_MCH_ID";
    //随机字符串
    private String nonce_str = WXPayActivity.CreateNoncestr();
    //商品描述
    private String body = "活动报名";
    //商品订单号(这个是自己生成的根据时间或在其他)
    public static String out_trade_no;
    //商品价格
    private int total_fee = 1;
    //终端IP
    private String spbill_create_ip = WXPayActivity.getIPAddress(true);
    //接收微信支付异步通知回调地址
    private String notify_url = "http://pay.example/TelmeVoInterface/User/Interface/V1/payCallBack";
    //交易类型
    private String trade_type = "APP";
    //请求地址
    private String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    //自定义参数
    private String attach;
    private String actID;
    /**
     * Filled by getXml and read by callPay for the prepay id.
     */
    private WxBean xmls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_for_apply);
        ActivitysManager.getInstance().addActivity(this);
        //注册微信
        api = WXAPIFactory.createWXAPI(PayForApply.this, appid, false);
        api.registerApp(appid);

        String money = getIntent().getStringExtra("money");
        String actid = getIntent().getStringExtra("id");
        // Both extras are required. If either is missing, no order request is sent.
        if (money != null && actid != null){
            // Yuan are converted to fen with rounding to remove floating-point error. For example,
            // "0.1" × 100 gives 10.000000000000002, which rounds to 10, and "12.5" gives 1250.
            total_fee = (int) Math.round(Double.parseDouble(money) * 100);
            actID = actid;

            saveWx();
        }else {
            Tool.startToash(this, "支付失败");
        }
    }

    //拼接xml到指定接口
    public void saveWx() {
        LogUser.e("手机ip"+spbill_create_ip);
        out_trade_no = "wtb" + new Date().getTime();
        HashMap<String, Object> strings = new HashMap<>();
        strings.put("Type", "1");
        strings.put("StudentID", Constant.UserID);
        strings.put("ID", actID);//活动id
        // The attach value is built from the same map format used by the app's own API calls. It
        // goes both into the XML and into the signature.
        attach = Tool.getParam(strings);
        String appidTag = "<appid>" + appid + "</appid>";
        String attachTag = "<attach>" + attach + "</attach>";
        String bodyTag = "<body>" + body + "</body>";
        String mchIdTag = "<mch_id>" + partner_id + "</mch_id>";
        String nonceStrTag = "<nonce_str>" + nonce_str + "</nonce_str>";
        String notifyUrlTag = "<notify_url>" + notify_url + "</notify_url>";
        String outTradeNoTag = "<out_trade_no>" + out_trade_no + "</out_trade_no>";
        String totalFeeTag = "<total_fee>" + total_fee + "</total_fee>";
        String tradeTypeTag = "<trade_type>" + trade_type + "</trade_type>";
        String ipTag = "<spbill_create_ip>" + spbill_create_ip + "</spbill_create_ip>";
        // The parameter pairs are listed in ascending name order, followed by the API key. They
        // are MD5-hashed and uppercased, as the WeChat Pay signature scheme requires. Any added
        // field must be inserted into this string in name order and also emitted as a tag.
        String sign = MD5Utils.MD5Encode(
                "appid=" + appid + "&attach=" + attach + "&body=" + body + "&mch_id=" + partner_id +
                        "&nonce_str=" + nonce_str + "&notify_url=" + notify_url + "&out_trade_no=" + out_trade_no
                        + "&spbill_create_ip=" + spbill_create_ip + "&total_fee=" + total_fee + "&trade_type=" + trade_type
                        + "&key=YOUR_WECHAT_PAY_API_KEY", "utf-8").toUpperCase();
        String signTag = "<sign>" + sign + "</sign>";


        // The XML is built by string concatenation with no escaping, so each value must not
        // contain XML-special characters.
        OkHttpUtils.postString().content("<xml>" + appidTag + attachTag + bodyTag + mchIdTag + nonceStrTag
                        + notifyUrlTag + outTradeNoTag + totalFeeTag + tradeTypeTag + ipTag + signTag + "</xml>")
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUser.e(response);
                        getXml(response);
                    }
                });
    }

    //对接口返回的xml串进行解析
    public void getXml(String xml) {
        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xml.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(tInputStringStream, "UTF-8");
            int eventType = parser.getEventType();

            // For each wanted START_TAG, the text event that follows is read directly. The loop's
            // own next() then moves on to the closing tag.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The bean is created at START_DOCUMENT, so it stays null when parsing
                        // fails before the first event.
                        xmls = new WxBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("return_code")) {
                            eventType = parser.next();
                            xmls.setReturn_code(parser.getText());
                        } else if (parser.getName().equals("return_msg")) {
                            eventType = parser.next();
                            xmls.setReturn_msg(parser.getText());
                        } else if (parser.getName().equals("appid")) {
                            eventType = parser.next();
                            xmls.setAppid(parser.getText());
                        } else if (parser.getName().equals("mch_id")) {
                            eventType = parser.next();
                            xmls.setMch_id(parser.getText());
                        } else if (parser.getName().equals("nonce_str")) {
                            eventType = parser.next();
                            xmls.setNonce_str(parser.getText());
                        } else if (parser.getName().equals("sign")) {
                            eventType = parser.next();
                            xmls.setSign(parser.getText());
                        } else if (parser.getName().equals("result_code")) {
                            eventType = parser.next();
                            xmls.setResult_code(parser.getText());
                        } else if (parser.getName().equals("prepay_id")) {
                            eventType = parser.next();
                            xmls.setPrepay_id(parser.getText());
                        } else if (parser.getName().equals("trade_type")) {
                            eventType = parser.next();
                            xmls.setTrade_type(parser.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs even after a parse exception. The payment goes ahead only when a prepay_id was
            // actually read, and every other outcome shows a failure toast and closes the
            // activity.
            if (xmls != null && xmls.getPrepay_id() != null) {
                //调取微信支付
                callPay();
            } else {
                Tool.startToash(PayForApply.this, "请求微信支付失败！");
                finish();
            }
        }
    }

    //直接调取微信支付
    private void callPay() {
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partner_id;
        req.prepayId = xmls.getPrepay_id();
        // A new nonce is used for the client request; it is separate from the one in the order
        // request.
        req.nonceStr = WXPayActivity.CreateNoncestr();
        // Payment timestamps are in seconds. Keeping the first 10 digits of a 13-digit millisecond
        // value drops the last three digits, which gives the whole seconds.
        req.timeStamp = String.valueOf(new Date().getTime()).substring(0, 10);
        req.packageValue = "Sign=WXPay";

        // This second signature covers the client-side fields in ascending name order with the
        // same key. Its names (noncestr, package, partnerid, prepayid, timestamp) differ from the
        // order request's names.
        String sign = MD5Utils.MD5Encode(
                "appid=" + appid + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue +
                        "&partnerid=" + partner_id + "&prepayid=" + req.prepayId
                        + "&timestamp=" + req.timeStamp
                        + "&key=YOUR_WECHAT_PAY_API_KEY", "utf-8").toUpperCase();
        req.sign = sign;
        // Both values are set before handing off to WeChat and remain in static state after this
        // activity finishes.
        Constant.payStyle = 2;
        Constant.payActID = actID;
        api.sendReq(req);
        finish();
    }
}
