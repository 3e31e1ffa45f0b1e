/*
 * Robolectric tests drive the wallet screens against the test server's store and check both what
 * the screens show and what the store holds afterwards. Each test logs a student in, builds or
 * opens screens, waits for asynchronous loads with waitFor, then clicks, types or draws and
 * asserts on texts, toasts, dialogs and store rows. The private helpers at the end find the
 * pay-password keyboard, the latest dialog, a tab's list and adapter row counts, so the tests can
 * wait on the UI instead of on timing. Store rows are edited directly to pick a case, such as a
 * bound WeChat account or zero draws left.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmetix.widget.passwordkeyboard.PasswordKeyboardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.util.MD5;

import java.util.List;

import top.telmevo.sina.UI.WXPayActivity;
import top.telmevo.sina.UI.WalletActivity;
import top.telmevo.sina.UI.WalletListActivity;
import top.telmevo.sina.module.wallet.activity.CouponActivity;
import top.telmevo.sina.module.wallet.activity.CouponDetailActivity;
import top.telmevo.sina.module.wallet.activity.GiveRedPacketActivity;
import top.telmevo.sina.module.wallet.activity.LottoRecordActivity;
import top.telmevo.sina.module.wallet.activity.PayPasswordSetActivity;
import top.telmevo.sina.module.wallet.activity.RedPacketDetailActivity;
import top.telmevo.sina.module.wallet.activity.WalletLottoActivity;
import top.telmevo.sina.module.wallet.activity.WalletPacketActivity;
import top.telmevo.sina.widget.LottoView;

/** Wallet: weimi, red packets, giving weimi, the pay password, the lottery, coupons. */
public class WalletTest extends AppTestCase {

    @Test
    public void walletShowsTheBalanceAndOpensHistoryAndTopUp() {
        loginAs("1");
        WalletActivity a = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // This tip text is used as the sign that the wallet data has loaded, so the balance and
        // counts below are read only after the load.
        waitFor(() -> "设置支付密码".equals(text(a, R.id.tv_password_tip)), WAIT);
        assertEquals("120", text(a, R.id.wallet_tv_money));
        assertEquals("1 个红包", text(a, R.id.tv_wallet_red_num));
        assertEquals("我的卡券", text(a, R.id.tv_coupon_tip));

        WalletListActivity list = open(a, R.id.wallet_lookList, WalletListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.wallet_list)).getRefreshableView();
        // The wait holds until both rows are in and the latest record-list request asked for page
        // 2, so the row checks run after paging has fired.
        waitFor(() -> wrapped(rows).getCount() == 2 && lastRequest("WeMoneyRecordList").get("page").equals("2"), WAIT);
        // The adapter builds the row view itself, so the check does not depend on which rows the
        // ListView has laid out.
        View first = wrapped(rows).getView(0, null, rows);
        assertEquals("打赏新闻", ((TextView) first.findViewById(R.id.walletListItem_tv_content)).getText().toString());
        assertEquals("-5微米", ((TextView) first.findViewById(R.id.walletListItem_tv_num)).getText().toString());
        assertEquals("2024-03-05", ((TextView) first.findViewById(R.id.walletListItem_tv_time)).getText().toString());

        WXPayActivity pay = open(a, R.id.wallet_pay, WXPayActivity.class);
        pay.findViewById(R.id.pay).performClick();
        assertEquals("开发中敬请期待!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openARedPacketThenGiftBack() {
        loginAs("1");
        WalletPacketActivity a = Robolectric.buildActivity(WalletPacketActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The data size alone is not enough, since getChildAt(1) needs two laid-out children.
        waitFor(() -> rows(grid) == 2 && grid.getChildCount() >= 2, WAIT);
        // newest first: 李华's opened packet, then the system's closed one (20 weimi)
        TextView cell = grid.getChildAt(1).findViewById(R.id.text_view);
        assertEquals("转赠他人", cell.getText().toString());
        // Clicking the closed packet shows the open dialog, and the open button in that dialog
        // claims it.
        grid.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.image_open).performClick();
        Intent detail = assertNextIs(RedPacketDetailActivity.class);
        // The balance was 120, and the packet adds 20: 120 + 20 = 140.
        assertEquals(140, server.store().student("1").getIntValue("weMoney"));
        assertEquals(2, server.store().find("redPackets", "iD", 1).getIntValue("status"));
        assertFalse(dialog.isShowing());
        // The detail screen is built from the intent the open button started, with the same
        // extras.
        RedPacketDetailActivity d = Robolectric.buildActivity(RedPacketDetailActivity.class, detail).setup().get();
        assertEquals("20M", text(d, R.id.tv_gift));
        assertEquals(View.GONE, d.findViewById(R.id.tv_return).getVisibility());

        // a packet from a student can be answered with a gift
        grid.getChildAt(0).performClick();
        // The opened packet skips the dialog and goes straight to its detail screen.
        d = next(RedPacketDetailActivity.class);
        assertEquals("李华", text(d, R.id.tv_name));
        GiveRedPacketActivity give = open(d, R.id.tv_return, GiveRedPacketActivity.class);
        // The reply form arrives with the sender's phone filled in and locked.
        assertEquals("13800000002", text(give, R.id.ed_phone));
        assertFalse(give.findViewById(R.id.ed_phone).isEnabled());
    }

    @Test
    public void giveWeimiToAPhoneWithThePayPassword() {
        loginAs("1");
        // The password is stored as its MD5 digest, so the keyboard dialog can check "123456"
        // without the SMS set-up flow.
        setPayPassword("1", "123456");
        WalletPacketActivity packets = Robolectric.buildActivity(WalletPacketActivity.class).setup().get();
        GiveRedPacketActivity a = open(packets, R.id.title_right, GiveRedPacketActivity.class);
        // The available amount appears only after the balance request returns, so this wait also
        // stands for the screen's load.
        waitFor(() -> "您有120微米可用".equals(text(a, R.id.tv_have_money)), WAIT);

        type(a, R.id.ed_phone, "13800000099");
        // The name field is filled from a phone lookup that runs once the phone is typed, and for
        // an unknown number it shows a notice instead of a name.
        waitFor(() -> "该手机号未注册".equals(text(a, R.id.ed_name)), WAIT);
        a.findViewById(R.id.but_give).performClick();
        assertEquals("请检查用户名是否正确", ShadowToast.getTextOfLatestToast());

        type(a, R.id.ed_phone, "13800000002");
        waitFor(() -> "李华".equals(text(a, R.id.ed_name)), WAIT);
        // 99999999999 is far above the 120 available and above the int range, and the give button
        // must refuse it with a toast.
        type(a, R.id.ed_give_num, "99999999999");
        a.findViewById(R.id.but_give).performClick();
        assertEquals("请检查微米数量是否正确", ShadowToast.getTextOfLatestToast());
        settle(50);
        type(a, R.id.ed_give_num, "120");
        a.findViewById(R.id.but_give).performClick();
        // The keyboard dialog opens only after the amount passes, and it shows the full 120.
        Dialog pay = waitForDialog(R.id.keyboardView);
        assertEquals("120 微米", ((TextView) pay.findViewById(R.id.tv_money_num)).getText().toString());
        // With a wrong password the server answers with a mismatch, and the balance stays at 120.
        keys(pay, "111111");
        waitFor(() -> "您输入的密码不正确".equals(((TextView) pay.findViewById(R.id.tv_tip)).getText().toString()), WAIT);
        assertEquals("POST", lastRequest("/verifyPayPassword").method);
        assertEquals(120, server.store().student("1").getIntValue("weMoney"));

        // the right password, then the box closed before its check returns: nothing is sent
        keys(pay, "123456");
        // Closing the box while the check is pending must stop the transfer, so after 1500 ms of
        // settling the balance is still 120.
        pay.findViewById(R.id.close).performClick();
        settle(1500);
        assertEquals(120, server.store().student("1").getIntValue("weMoney"));

        a.findViewById(R.id.but_give).performClick();
        keys(waitForDialog(R.id.keyboardView), "123456");
        // With the right password the whole 120 leaves: 120 − 120 = 0. The receiver's new packet
        // records the amount and the sender's name.
        waitFor(() -> dialogMessage().equals("发送成功"), WAIT);
        assertEquals(0, server.store().student("1").getIntValue("weMoney"));
        JSONObject packet = server.store().find("redPackets", "userId", "2");
        assertEquals(120, packet.getIntValue("source"));
        assertEquals("张小明", packet.getString("byName"));

        // the receiver passes the unopened packet on to a third student
        loginAs("2");
        setPayPassword("2", "888888");
        // With a packet id in the intent, the give screen passes that packet on instead of sending
        // new weimi.
        Intent pass = new Intent().putExtra("red_packet_id", packet.getLongValue("iD"));
        GiveRedPacketActivity p = Robolectric.buildActivity(GiveRedPacketActivity.class, pass).setup().get();
        type(p, R.id.ed_phone, "13800000004");
        waitFor(() -> "赵强".equals(text(p, R.id.ed_name)), WAIT);
        p.findViewById(R.id.but_give).performClick();
        keys(waitForDialog(R.id.keyboardView), "888888");
        // The wait reads packet again on each pass, so it ends once its userId reads 4.
        waitFor(() -> "4".equals(packet.getString("userId")), WAIT);
        assertEquals(3, packet.getIntValue("status"));
        // Passing the packet on leaves the receiver's own balance at 300. The packet changes owner
        // and its status becomes 3.
        assertEquals(300, server.store().student("2").getIntValue("weMoney"));
    }

    @Test
    public void setThePayPasswordWithAnSmsCode() {
        loginAs("1");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        PayPasswordSetActivity a = open(wallet, R.id.wallet_password, PayPasswordSetActivity.class);
        assertEquals("13800000001", text(a, R.id.tv_login_phone));
        a.findViewById(R.id.btn_login_get_code).performClick();
        // The server records a code for each phone it sends to, and the test types back that
        // recorded code.
        waitFor(() -> lastCode("13800000001") != null, WAIT);
        assertEquals("www.backend.example", lastRequest("V1/SendCheckCode").host);
        type(a, R.id.ed_login_verify, lastCode("13800000001"));
        a.findViewById(R.id.codeLogin_btn_login).performClick();
        // The keyboard appears on the same screen after the code is accepted.
        waitFor(() -> a.findViewById(R.id.keyboardView) != null, WAIT);

        // The first six digits are taken as the new password and the screen asks for them again.
        // Six digits that differ reset it with a mismatch tip.
        keys(a.findViewById(R.id.keyboardView), "123456");
        assertEquals("请再次输入支付密码！", text(a, R.id.tv_tip));
        keys(a.findViewById(R.id.keyboardView), "654321");
        assertTrue(text(a, R.id.tv_tip).startsWith("两次输入密码不一致"));
        // Twelve digits in one call give the password and then its confirmation.
        keys(a.findViewById(R.id.keyboardView), "123456123456");
        waitFor(a::isFinishing, WAIT);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // The server holds the MD5 digest of the password, not the digits.
        assertEquals(MD5.md5("123456"), server.store().find("payPasswords", "studentID", "1").getString("paypwd"));
        // the password goes in the body, not in a URL that logs keep
        assertEquals("POST", lastRequest("/setPayPassword").method);
    }

    @Test
    public void drawTheLotteryAndSeeTheRecords() {
        loginAs("1");
        // only the discount coupon (slot 2) can be drawn
        for (JSONObject prize : server.store().rows("lotteryPrizes")) {
            // The prize with iD 3 gets weight 1 and every other prize gets 0, so the draw always
            // lands on it.
            prize.put("totalprobability", prize.getIntValue("iD") == 3 ? 1 : 0);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        WalletLottoActivity a = open(wallet, R.id.wallet_lotto, WalletLottoActivity.class);
        // Three chances with two left is the state before this test draws.
        waitFor(() -> "已获得 3 次抽奖机会，还剩 2 次".equals(text(a, R.id.tv_lotto_tip)), WAIT);
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        LottoView wheel = a.findViewById(R.id.lotto_view);
        // The original animator is taken before the click because its first listener holds the
        // wheel's per-frame logic, and that listener is called by hand below.
        ValueAnimator spin = ReflectionHelpers.getField(wheel, "lottoAnimator");
        a.findViewById(R.id.start).performClick();
        // Robolectric runs an animator to its end at once: the wheel gets one that runs until
        // cancelled, and the test plays its frames
        ValueAnimator frames = new ValueAnimator() {
            boolean running = true;

            @Override
            public boolean isRunning() {
                return running;
            }

            @Override
            public void cancel() {
                running = false;
            }
        };
        ReflectionHelpers.setField(wheel, "lottoAnimator", frames);
        // The canvas is sized to the wheel because Bitmap.createBitmap throws on a zero width or
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        // Each pass plays one frame through the listener and redraws the wheel. The loop ends when
        // the wheel stops drawing.
        waitFor(() -> {
            spin.getListeners().get(0).onAnimationRepeat(frames);
            wheel.draw(canvas);
            return !wheel.isLotto();
        }, WAIT);
        assertEquals("恭喜您获得九折折扣券", dialogMessage());
        // After the draw, one of the three chances is left.
        waitFor(() -> "已获得 3 次抽奖机会，还剩 1 次".equals(text(a, R.id.tv_lotto_tip)), WAIT);
        // The rolls of type 2 that belong to student 1 number two after the draw.
        assertEquals(2, server.store().rows("rolls").stream().filter(c -> c.getIntValue("userId") == 1 && c.getIntValue("type") == 2).count());

        LottoRecordActivity records = open(a, R.id.title_right, LottoRecordActivity.class);
        // Page 0 of the record screen lists every draw, and page 1 lists only this student's.
        RecyclerView all = listOf(records, 0);
        waitFor(() -> rows(all) == 2, WAIT);
        ((ViewPager) records.findViewById(R.id.view_pager)).setCurrentItem(1);
        RecyclerView mine = listOf(records, 1);
        waitFor(() -> rows(mine) == 1 && mine.getChildCount() >= 1, WAIT);
        assertEquals("用户 张小明", ((TextView) mine.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // the last chance goes, then the wheel refuses
        server.store().find("lotteryChances", "studentID", 1).put("residue", 0);
        // A new screen rereads the chances after residue is set to 0, so the start button meets
        // the limit at once.
        WalletLottoActivity again = Robolectric.buildActivity(WalletLottoActivity.class).setup().get();
        waitFor(() -> text(again, R.id.tv_lotto_tip).endsWith("还剩 0 次"), WAIT);
        again.findViewById(R.id.start).performClick();
        assertEquals("今天抽奖次数达到上限", dialogMessage());
        assertFalse(((LottoView) again.findViewById(R.id.lotto_view)).isLotto());
    }

    @Test
    public void couponsByTypeTheirQrCodeAndWithdrawal() {
        loginAs("1");
        setPayPassword("1", "123456");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        CouponActivity a = open(wallet, R.id.wallet_coupon, CouponActivity.class);
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Page 1 holds activity coupons, and listOf reads the fragment in the same order.
        pager.setCurrentItem(1);
        RecyclerView activityCoupons = listOf(a, 1);
        waitFor(() -> rows(activityCoupons) == 2 && activityCoupons.getChildCount() >= 2, WAIT);
        // the expired one shows its stamp and no use button
        assertEquals(View.GONE, activityCoupons.getChildAt(1).findViewById(R.id.tv_use).getVisibility());
        assertEquals(View.VISIBLE, activityCoupons.getChildAt(1).findViewById(R.id.image_status).getVisibility());
        // The first row's use button opens its detail with the code and a QR image drawn as a
        // bitmap.
        activityCoupons.getChildAt(0).findViewById(R.id.tv_use).performClick();
        CouponDetailActivity d = next(CouponDetailActivity.class);
        assertEquals("券码：20240002", text(d, R.id.tv_coupon_code));
        assertTrue(((ImageView) d.findViewById(R.id.image_coupon_qrcode)).getDrawable() instanceof BitmapDrawable);

        // withdrawal needs WeChat bound: the code offers the binding page to share
        pager.setCurrentItem(2);
        RecyclerView cash = listOf(a, 2);
        waitFor(() -> rows(cash) == 1 && cash.getChildCount() >= 1, WAIT);
        cash.getChildAt(0).findViewById(R.id.tv_use).performClick();
        Dialog pay = waitForDialog(R.id.keyboardView);
        // Using the cash coupon costs 50 weimi, which the dialog states before the password.
        assertEquals("使用此卡券需要 50 微米", ((TextView) pay.findViewById(R.id.tv_msg)).getText().toString());
        keys(pay, "123456");
        waitFor(() -> "用户需要在微信中点开这个链接在回来提现".equals(dialogMessage()), WAIT);
        // With no unionID stored, the withdrawal stops at the binding-link message and the
        // coupon's status stays 0.
        assertEquals(0, server.store().find("rolls", "iD", 4).getIntValue("status"));

        // a server failure is shown, not read as the server's refusal
        JSONObject coupon = server.store().find("rolls", "iD", 4);
        // The endTime value is kept in end so it can be put back once the failure has been seen.
        Object end = coupon.remove("endTime");
        cash.getChildAt(0).findViewById(R.id.tv_use).performClick();
        keys(waitForDialog(R.id.keyboardView), "123456");
        // The toast must carry the error code, here 500, instead of reading the failure as a
        // refusal.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"), WAIT);

        coupon.put("endTime", end);
        // Once a unionID is set, the withdrawal goes through, and the cost comes from the balance:
        // 120 − 50 = 70.
        server.store().student("1").put("unionID", "wx-union-zhang");
        cash.getChildAt(0).findViewById(R.id.tv_use).performClick();
        keys(waitForDialog(R.id.keyboardView), "123456");
        waitFor(() -> "提现成功，现金将稍后发送到您的微信账户".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals(1, server.store().find("rolls", "iD", 4).getIntValue("status"));
        assertEquals(70, server.store().student("1").getIntValue("weMoney"));
    }

    // ---- helpers

    private void setPayPassword(String studentId, String password) {
        // The digest is written straight into the store row, as the pay-password screen would
        // leave it.
        server.store().table("payPasswords").add(new JSONObject().fluentPut("studentID", studentId).fluentPut("paypwd", MD5.md5(password)));
    }

    /** clicks the view and starts the activity the click asked for, as Android would */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        // The started activity is built from the intent the click produced.
        from.findViewById(id).performClick();
        return next(type);
    }

    private static Dialog waitForDialog(int id) {
        // All three conditions are needed: an earlier dialog may still be the latest one, or may
        // be closed, or may lack the keyboard.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, WAIT);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing, closed or message-less dialog gives "", so callers can call equals on the
        // result without a null check.
        TextView m = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_message);
        return m == null ? "" : m.getText().toString();
    }

    /** types on the pay-password keyboard of a dialog or a screen */
    private static void keys(Object on, String digits) {
        // Any argument that is neither a Dialog nor the keyboard itself throws a
        // ClassCastException.
        PasswordKeyboardView kb = on instanceof Dialog ? ((Dialog) on).findViewById(R.id.keyboardView) : (PasswordKeyboardView) on;
        // For each digit every key in every row is scanned, and each key whose label matches is
        // clicked. A digit with no matching key types nothing.
        for (char c : digits.toCharArray()) {
            for (int r = 0; r < kb.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) kb.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    if (((TextView) row.getChildAt(k)).getText().toString().equals(String.valueOf(c))) row.getChildAt(k).performClick();
                }
            }
        }
    }

    private static int rows(RecyclerView list) {
        // A missing adapter gives −1, so a wait for a row count stays false instead of throwing.
        // The count is the adapter's data, not the laid-out children, which is why callers check
        // getChildCount as well.
        return list.getAdapter() == null ? -1 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** the list of the index-th page fragment of a tab screen */
    private static RecyclerView listOf(FragmentActivity a, int index) {
        // The index follows the fragment manager's order, which the tab tests take to match the
        // pager's pages.
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        RecyclerView list = fragments.get(index).getView().findViewById(R.id.recycler_view);
        // The list is returned only once its adapter is set, so rows() can read it.
        waitFor(() -> list.getAdapter() != null, WAIT);
        return list;
    }
}
