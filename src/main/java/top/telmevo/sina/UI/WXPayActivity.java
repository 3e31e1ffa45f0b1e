/*
 * Places a WeChat Pay top-up order and hands the result to the WeChat Open SDK. saveWx builds and
 * signs an XML unified-order request from the fields, posts it, and passes the XML reply to
 * getXml. getXml parses the reply into the xmls bean, and only when a prepay_id is present does it
 * call callPay. callPay signs a second request with that prepay_id and sends it through the api
 * created in onCreate, so onCreate must run before either step. The screen's amount field is
 * limited by a text watcher to a short decimal with at most one fractional digit.
 */
package top.telmevo.sina.UI;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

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

public class WXPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created and registered with the app id in onCreate, and used only by callPay to send the
     * payment request.
     */
    private IWXAPI api;

    private String appid = "YOUR_WECHAT_APP_ID";//微信appid
    private String partner_id = "YOUR_MCH_ID";//商户号
    /**
     * Generated once when the activity instance is constructed, so every order built by this
     * instance reuses the same value.
     */
    private String nonce_str = CreateNoncestr();//随机字符串
    private String body = "余额充值";//描述(选填)
    private String attach;
    /**
     * Amount in fen, fixed at 1, which is 0.01 yuan; the value typed in the amount field does not
     * feed into it.
     */
    private int total_fee = 1;//金额单位为：分
    /**
     * Static and overwritten on each saveWx call, so it holds the most recent order number.
     */
    public static String out_trade_no;//订单ID
    /**
     * Resolved once at construction by scanning the network interfaces; it is an empty string when
     * no non-loopback IPv4 address is found.
     */
    private String spbill_create_ip = getIPAddress(true);//手机ip
    private String notify_url = "http://pay.example/TelmeVoInterface/User/Interface/V1/payCallBack";
    private String trade_type = "APP";//充值方式
    private String url = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    //控件
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected EditText WXPayEditPayNum;
    protected Button pay;
    protected LinearLayout activityPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        // The app id must be registered before api.sendReq in callPay can hand a request to
        // WeChat.
        api = WXAPIFactory.createWXAPI(this, appid, false);
        api.registerApp(appid);
    }

    /**
     * 获得支付订单
     */
    public void saveWx() {
        LogUser.e("手机ip" + spbill_create_ip);
        // The order number is a prefix plus the current time in milliseconds, for example
        // wtb1234567890123, so two calls in the same millisecond get the same number.
        out_trade_no = "wtb" + (new Date().getTime());

        HashMap<String, Object> stringHashMap = new HashMap<>();
        stringHashMap.put("Type", "0");
        stringHashMap.put("StudentID", Constant.UserID);
        // The attach value is built from the request type and the current user id and is sent both
        // in the XML and in the signed string.
        attach = Tool.getParam(stringHashMap);

        String appId = "<appid>" + appid + "</appid>";
        String intattach = "<attach>" + attach + "</attach>";
        String intbody = "<body>" + body + "</body>";
        String intparter_id = "<mch_id>" + partner_id + "</mch_id>";
        String intnonce_str = "<nonce_str>" + nonce_str + "</nonce_str>";
        String intnotify_url = "<notify_url>" + notify_url + "</notify_url>";
        String intout_trade_no = "<out_trade_no>" + out_trade_no + "</out_trade_no>";
        String inttotal_fee = "<total_fee>" + total_fee + "</total_fee>";
        String inttrade_type = "<trade_type>" + trade_type + "</trade_type>";
        String intip = "<spbill_create_ip>" + spbill_create_ip + "</spbill_create_ip>";

        // The string to sign lists every sent field as key=value in ascending key order, joined
        // with &, with the API key appended last; any field added to the XML must also be added
        // here in its sorted place, or the signature will not match.
        String sign1 = "appid=" + appid + "&attach=" + attach
                + "&body=" + body + "&mch_id=" + partner_id + "&nonce_str=" + nonce_str
                + "&notify_url=" + notify_url + "&out_trade_no=" + out_trade_no
                + "&spbill_create_ip=" + spbill_create_ip
                + "&total_fee=" + total_fee + "&trade_type=" + trade_type
                + "&key=YOUR_API_KEY";
        // 日志中不输出密钥
        LogUser.e("签名" + sign1.substring(0, sign1.lastIndexOf("&key=")));

        // The signature is the upper-case MD5 hex digest of the UTF-8 string above.
        String sign2 = MD5Utils.MD5Encode(sign1, "utf-8").toUpperCase();
        String intsign = "<sign>" + sign2 + "</sign>";

        // All elements go inside one xml root; their order here does not affect the signature,
        // which is computed from the sorted string.
        StringBuffer total = new StringBuffer();
        total.append("<xml>");
        total.append(appId);
        total.append(intattach);
        total.append(intbody);
        total.append(intparter_id);
        total.append(intnonce_str);
        total.append(intnotify_url);
        total.append(intout_trade_no);
        total.append(inttotal_fee);
        total.append(inttrade_type);
        total.append(intip);
        total.append(intsign);
        total.append("</xml>");

        String requestData = total.toString();

        // The request is sent asynchronously; the reply reaches getXml only through onResponse,
        // and failures only show a toast.
        OkHttpUtils.postString()
                .content(requestData)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The failure message depends on connectivity: with a network it points to
                        // WeChat Pay permission, without one to the connection.
                        if (Tool.isNetworkAvailable(WXPayActivity.this)) {
                            Tool.startToash(WXPayActivity.this, "请求微信支付失败，请检查您的微信支付权限！");
                        } else {
                            Tool.startToash(WXPayActivity.this, "请求微信支付失败，请检查您的网络是否连接！");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUser.e(response);
                        getXml(response);
                    }
                });
    }

    /**
     * Builds a 16-character string, drawing each character by a random index into the
     * letter-and-digit alphabet.
     */
    public static String CreateNoncestr() {
        String strs = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        String res = "";
        for (int i = 0; i < 16; i++) {
            Random rd = new Random();
            res += strs.charAt(rd.nextInt(strs.length() - 1));
        }
        return res;
    }

    /**
     * Returns the first non-loopback address of the requested family across all interfaces, or an
     * empty string if none matches or enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                    .getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Addresses without a colon are treated as IPv4.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                // For IPv6, any zone suffix starting at '%' is cut off and the
                                // rest is upper-cased.
                                int delim = sAddr.indexOf('%');
                                return delim < 0 ? sAddr.toUpperCase() : sAddr
                                        .substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The pay button only shows a short "coming soon" toast; no order is started from this
        // handler.
        if (v.getId() == R.id.pay) {
            Toast.makeText(this, "开发中敬请期待!", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.base_layout_back) {
            LogUser.e("back");
            finish();
        }
    }

    /**
     * Binds the title bar and form views, wires both click targets to onClick, and installs the
     * input filter on the amount field.
     */
    private void initView() {
        pay = (Button) findViewById(R.id.pay);
        pay.setOnClickListener(this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseTitle.setText("微信充值");
        baseTitle.getPaint().setFakeBoldText(true);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        WXPayEditPayNum = (EditText) findViewById(R.id.WXPay_edit_PayNum);
        activityPay = (LinearLayout) findViewById(R.id.activity_pay);
        // Each setText inside onTextChanged fires this watcher again on the new text, so every
        // rule is re-checked on the corrected value.
        WXPayEditPayNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //小数点后面的数字操作
                if (charSequence.toString().contains(".")) {
                    // Keeps at most one digit after the point: for "12.345" the length 6 minus 1
                    // minus the point index 2 gives 3, which is above 1, so the text becomes
                    // "12.3".
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 1) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 2);
                        WXPayEditPayNum.setText(charSequence);
                        WXPayEditPayNum.setSelection(charSequence.length());
                    }
                }
                //以小数点开头时补0
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    WXPayEditPayNum.setText(charSequence);
                    WXPayEditPayNum.setSelection(2);
                }
                // A leading zero not followed by a point is cut back to just "0": "05" becomes
                // "0", while "0.5" passes this check.
                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        WXPayEditPayNum.setText(charSequence.subSequence(0, 1));
                        WXPayEditPayNum.setSelection(1);
                        return;
                    }
                }

                //最多边框字符限制
                if (charSequence.toString().trim().length() > 7) {
                    // Text longer than seven characters is cut to the first seven, so "12345678"
                    // becomes "1234567".
                    WXPayEditPayNum.setText(charSequence.subSequence(0, 7));
                    WXPayEditPayNum.setSelection(7);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Holds the parsed reply; getXml replaces it at the start of each document, and callPay reads
     * its prepay_id.
     */
    private WxBean xmls;

    /**
     * Walks the pull-parser events of the reply and copies the text of each recognised element
     * into a new WxBean; elements with other names are ignored.
     */
    public void getXml(String str) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(str.getBytes());
        XmlPullParser xml = Xml.newPullParser();
        boolean parsed = false;
        try {
            xml.setInput(byteArrayInputStream, "UTF-8");
            int eventType = xml.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        xmls = new WxBean();
                        break;
                    case XmlPullParser.START_TAG:
                        if (xml.getName().equals("return_code")) {
                            // Moving one event forward from the start tag reaches the element's
                            // text, which is then read with getText.
                            xml.next();
                            xmls.setReturn_code(xml.getText());
                        } else if (xml.getName().equals("return_msg")) {
                            xml.next();
                            xmls.setReturn_msg(xml.getText());
                        } else if (xml.getName().equals("appid")) {
                            xml.next();
                            xmls.setAppid(xml.getText());
                        } else if (xml.getName().equals("mch_id")) {
                            xml.next();
                            xmls.setMch_id(xml.getText());
                        } else if (xml.getName().equals("nonce_str")) {
                            xml.next();
                            xmls.setNonce_str(xml.getText());
                        } else if (xml.getName().equals("sign")) {
                            xml.next();
                            xmls.setSign(xml.getText());
                        } else if (xml.getName().equals("result_code")) {
                            xml.next();
                            xmls.setResult_code(xml.getText());
                        } else if (xml.getName().equals("prepay_id")) {
                            xml.next();
                            xmls.setPrepay_id(xml.getText());
                        } else if (xml.getName().equals("trade_type")) {
                            xml.next();
                            xmls.setTrade_type(xml.getText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = xml.next();
            }
            parsed = true;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The payment step runs only if parsing reached the end of the document and a
            // prepay_id was found; a parse error or a reply without prepay_id shows a failure
            // toast instead.
            if (parsed && xmls != null && xmls.getPrepay_id() != null) {
                callPay();
            } else {
                Tool.startToash(WXPayActivity.this, "请求微信支付失败！");
            }
        }
    }

    /**
     * Fills a PayReq from the prepay_id, a fresh nonce and the current time, signs it, sends it
     * through api and then closes this screen.
     */
    private void callPay() {
        String packageValue = "Sign=WXPay";
        String prepayid = xmls.getPrepay_id();//预支付ID
        String nonce_str2 = CreateNoncestr();//随机字符串
        // Taking the first ten digits of the millisecond time gives whole seconds: 1234567890123
        // becomes "1234567890".
        String time = String.valueOf(new Date().getTime()).substring(0, 10);
        String timestamp = time;//时间戳
        PayReq req = new PayReq();//发送
        req.appId = appid;//应用ID
        req.partnerId = partner_id;//商户ID
        req.prepayId = prepayid;//预支付ID
        req.nonceStr = nonce_str2;//随机字符串
        req.timeStamp = timestamp;//时间戳
        req.packageValue = packageValue;//暂填写固定值Sign=WXPay
        // The second signature uses the lower-case SDK key names in ascending order, with the API
        // key appended, and the same upper-case MD5 digest as the order request.
        String sign1 = "appid=" + appid + "&noncestr=" + nonce_str2
                + "&package=" + packageValue + "&partnerid=" + partner_id
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp
                + "&key=YOUR_API_KEY";
        String sign2 = MD5Utils.MD5Encode(sign1, "utf-8").toUpperCase();//二次签名
        req.sign = sign2;
        api.sendReq(req);
        // The activity finishes right after handing the request off, so it does not wait for the
        // payment result.
        finish();
    }
}
