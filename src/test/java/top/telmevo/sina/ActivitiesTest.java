/*
 * Robolectric tests that drive the campus activity screens against a stub server and check both
 * what the app shows and what the server stored. Each test logs a student in, opens an activity's
 * detail through helpers that build the same intents the app builds, clicks sign-up, and waits for
 * the button text, toast or stored rows to change. Paid sign-ups go through PayForApply.
 * WeChatApi.pay then plays the WeChat side against the server, and payResult replays the WeChat
 * app's reply to WXPayEntryActivity.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubserver.WeChatApi;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Fragment.LookBackActFragment;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.UI.ActContent;
import top.telmevo.sina.UI.Act_Activity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.PayForApply;
import top.telmevo.sina.module.main.fragment.MainActivityFragment;
import top.telmevo.sina.wxapi.WXEntryActivity;
import top.telmevo.sina.wxapi.WXPayEntryActivity;

/** Campus activities: the tab, the detail, free / weimi / WeChat Pay sign-up, sharing, my sign-ups. */
@Config(qualifiers = "w360dp-h740dp")
public class ActivitiesTest extends AppTestCase {

    @Test
    public void theActivitiesTabOpensAnActivity() {
        loginAs("1");
        // Removes every type 2 advert from the stub store before the tab loads, so the list
        // matches the three items the wait below expects.
        server.store().table("adverts").removeIf(a -> ((JSONObject) a).getIntValue("type") == 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_lead2).performClick();
        // A one-element array lets the lambda hand out the RecyclerView it finds, because captured
        // locals must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment f = fragment(main, MainActivityFragment.class);
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recycler_view);
            // Waits for the three items and for row 1 to be laid out, since
            // findViewHolderForAdapterPosition returns null for a row that is not bound yet.
            return list[0] != null && ((BaseQuickAdapter) list[0].getAdapter()).getData().size() == 3
                    && list[0].findViewHolderForAdapterPosition(1) != null;
        }, 5000);
        // the second banner is activity 2 (type 1)
        list[0].findViewHolderForAdapterPosition(1).itemView.performClick();
        ActContent a = detail(next(ActContent.class));
        assertEquals("春季征文比赛", text(a, R.id.base_title));
        assertEquals("报名", text(a, R.id.actcontant_tv_apply));
        // The detail request must carry the clicked banner's activity id.
        assertEquals("2", lastRequest("V1/ActivityDetail").param().getString("ActivityID"));
    }

    @Test
    public void aFreeActivitySignsUpAtOnce() {
        loginAs("3");
        ActContent a = open("1");
        // Activity 1 signs up on a single click, with no confirm dialog, unlike the weimi and paid
        // cases below.
        a.findViewById(R.id.actcontant_tv_apply).performClick();
        waitFor(() -> "已报名".equals(text(a, R.id.actcontant_tv_apply)), 5000);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The sign-up must reach the server's store, not just change the button.
        assertNotNull(signUp("3", "1"));
    }

    @Test
    public void aWeimiActivityTakesTheFeeFromTheStudentsWeimi() {
        loginWithWallet("1");
        ActContent a = open("2");
        a.findViewById(R.id.actcontant_tv_apply).performClick();
        // Student 1's stored balance of 120 is shown in the dialog before any request is sent.
        assertEquals("拥有120.0微米", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        confirm();
        // Waits for both the button and the client balance to change, 120 to 100, which means the
        // fee is 20. The server must then show the same 100 and a wallet record named after the
        // activity.
        waitFor(() -> "已报名".equals(text(a, R.id.actcontant_tv_apply)) && Constant.UserMoney == 100, 5000);
        assertEquals(100, server.store().student("1").getIntValue("weMoney"));
        assertNotNull(server.store().find("weMoneyRecords", "reson", "活动报名：春季征文比赛"));
        assertNotNull(signUp("1", "2"));
    }

    @Test
    public void aPaidActivityIsSignedUpOnceWeChatReportsThePayment() throws Exception {
        loginAs("1");
        ActContent a = open("4");
        String prepayId = orderThroughWeChat(a);
        // Creating the order stores a WeChat order whose attach JSON names activity 4, but it adds
        // no sign-up yet.
        assertEquals("4", JSON.parseObject(server.store().find("wechatOrders", "prepay_id", prepayId).getString("attach")).getString("ID"));
        assertNull(signUp("1", "4"));

        // the WeChat app: its user pays, WeChat notifies the server, and the app gets the result
        assertEquals("SUCCESS", WeChatApi.pay(server, prepayId));
        // The sign-up exists as soon as the server has the payment notice, before the app hears
        // any result.
        assertNotNull(signUp("1", "4"));
        // errCode 0 reports success to the app, which toasts and then shows the button as signed
        // up.
        payResult(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "已报名".equals(text(a, R.id.actcontant_tv_apply)), 5000);
    }

    @Test
    public void aPaymentThatFailsOrIsNotPaidSignsNothingUp() throws Exception {
        loginAs("1");
        ActContent a = open("4");
        String prepayId = orderThroughWeChat(a);
        // errCode -1 is a failure and only toasts.
        payResult(-1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // WeChat's word "paid" alone, without the payment notice, does not sign up
        payResult(0);
        // Waits for a second detail request, then checks that the button still offers sign-up,
        // because the server never saw a payment.
        waitFor(() -> server.requests("V1/ActivityDetail").size() == 2 && "报名".equals(text(a, R.id.actcontant_tv_apply)), 5000);
        assertNull(signUp("1", "4"));
        assertFalse(server.store().find("wechatOrders", "prepay_id", prepayId).getBooleanValue("paid"));
    }

    @Test
    public void anActivityIsSharedToWeChat() {
        loginAs("1");
        ActContent a = open("2");
        a.findViewById(R.id.base_layout_sent).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        // Taps the first share image in the popup. The test then replays WeChat's success reply,
        // errCode 0, through WXEntryActivity.
        share.getContentView().findViewById(R.id.pop_share_image1).performClick();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();
        // The app reports the share only after that reply, sending the activity id as NoticeID.
        waitFor(() -> lastRequest("V1/Share") != null, 5000);
        assertEquals("2", lastRequest("V1/Share").param().getString("NoticeID"));
    }

    @Test
    public void mySignUpsAndPastActivitiesOpenTheirDetail() {
        loginAs("1");
        // the intent UserFragment.clickAct builds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Act_Activity.class).putExtra("key", 1);
        Act_Activity acts = Robolectric.buildActivity(Act_Activity.class, intent).setup().get();
        ListView mine = ((PullToRefreshListView) acts.findViewById(R.id.pullToRefreshListview)).getRefreshableView();
        waitFor(() -> wrapped(mine).getCount() == 1, 5000);
        assertEquals("我已报名", text(wrapped(mine).getView(0, null, mine), R.id.act_item_tv_statue));
        clickRow(mine, 0);
        Intent opened = assertNextIs(ActContent.class);
        // The row opens the detail with its JSON as "key", including activityID 3, and with no
        // isOld extra.
        assertTrue(opened.getStringExtra("key").contains("\"activityID\":3"));
        assertNull(opened.getStringExtra("isOld"));

        // The lookback tab shows LookBackActFragment. Its one ended activity opens a detail whose
        // button reads as ended.
        acts.findViewById(R.id.act_lookback).performClick();
        View past = fragment(acts, LookBackActFragment.class).getView();
        ListView ended = ((PullToRefreshListView) past.findViewById(R.id.pullToRefreshListview)).getRefreshableView();
        waitFor(() -> wrapped(ended).getCount() == 1, 5000);
        assertEquals("活动已结束", text(wrapped(ended).getView(0, null, ended), R.id.act_item_tv_statue));
        clickRow(ended, 0);
        ActContent old = detail(next(ActContent.class));
        assertEquals("寒假科学营", text(old, R.id.base_title));
        assertEquals("活动已结束", text(old, R.id.actcontant_tv_apply));
    }

    @Test
    public void weimiIsCheckedOnTheClientAndAgainOnTheServer() {
        loginWithWallet("3");
        ActContent a = open("2");
        a.findViewById(R.id.actcontant_tv_apply).performClick();
        confirm();
        // Student 3's balance is too low, so the client refuses on its own: a toast and no
        // ApplyActivity request.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(lastRequest("V1/ApplyActivity"));

        // the app's balance is out of date: the server refuses
        Constant.UserMoney = 50;
        // With the local balance set to 50, the client sends the request. The server's own check
        // then answers 微米不足 and leaves both the button and the store unchanged.
        a.findViewById(R.id.actcontant_tv_apply).performClick();
        confirm();
        waitFor(() -> lastRequest("V1/ApplyActivity") != null, 5000);
        waitFor(() -> "微米不足".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("报名", text(a, R.id.actcontant_tv_apply));
        assertNull(signUp("3", "2"));
    }

    @Test
    public void aFullActivityOffersNoSignUp() {
        // Setting activity 1's applyLimit to 1 in the store before login makes the detail open as
        // full, with a button that cannot be clicked.
        server.store().find("activities", "activityID", 1).put("applyLimit", 1);
        loginAs("1");
        ActContent a = open("1");
        assertEquals("报名人数已满", text(a, R.id.actcontant_tv_apply));
        assertFalse(a.findViewById(R.id.actcontant_tv_apply).isClickable());
    }

    // ---- helpers

    /** loginAs, with the weimi balance MainActivity's profile call (Data) leaves in Constant */
    private void loginWithWallet(String id) {
        // Whatever loginAs returns supplies weMoney, which is copied into Constant.UserMoney for
        // the dialog and the client-side check.
        Constant.UserMoney = loginAs(id).getDoubleValue("weMoney");
    }

    /** the detail, opened with the intent the activities tab builds for an activity banner */
    private static ActContent open(String id) {
        HashMap<String, Object> key = new HashMap<>();
        key.put("activityID", id);
        // Tool.getParam turns the map into the string the app reads from "key"; the id goes in as
        // a string.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActContent.class).putExtra("key", Tool.getParam(key));
        return detail(Robolectric.buildActivity(ActContent.class, i).setup().get());
    }

    private static ActContent detail(ActContent a) {
        // A visible apply button is taken as the sign that the detail has loaded.
        waitFor(() -> a.findViewById(R.id.actcontant_tv_apply).getVisibility() == View.VISIBLE, 5000);
        return a;
    }

    /** 报名 on a WeChat-paid activity: PayForApply makes the order and hands the pay request on; its prepay id */
    private String orderThroughWeChat(ActContent a) {
        a.findViewById(R.id.actcontant_tv_apply).performClick();
        confirm();
        // After confirming, the button reads 报名中 while PayForApply creates the order and finishes.
        assertEquals("报名中", text(a, R.id.actcontant_tv_apply));
        PayForApply pay = next(PayForApply.class);
        waitFor(pay::isFinishing, 5000);
        // WeChat Pay's total_fee is in fen, so 3000 is a fee of 30.00 yuan.
        assertTrue(lastRequest("pay/unifiedorder").bodyText().contains("<total_fee>3000</total_fee>"));
        // Finds the stored order by the trade number held in PayForApply's static field, then
        // returns the prepay id assigned to it.
        return server.store().find("wechatOrders", "out_trade_no", PayForApply.out_trade_no).getString("prepay_id");
    }

    /** the WeChat app hands the payment's result to the app */
    private static void payResult(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // setClass routes the intent from fromWeChat to the pay entry activity. create() alone
        // runs that activity's onCreate.
        Intent i = fromWeChat(resp).setClass(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        Robolectric.buildActivity(WXPayEntryActivity.class, i).create();
    }

    private JSONObject signUp(String student, String activity) {
        // Scans every stored sign-up and returns the first row matching both ids as strings, or
        // null if none matches.
        for (JSONObject s : server.store().rows("activitySignups")) {
            if (s.getString("studentID").equals(student) && s.getString("activityID").equals(activity)) return s;
        }
        return null;
    }
}
