/*
 * Drives the login and account screens under Robolectric against a stub server, one scenario per
 * test. Each test builds activities, types and clicks through helpers, waits for the server's
 * answers, then checks toasts, the next started activity, the stub's store, the "login" shared
 * preferences and the static fields of Constant. Those statics and preferences outlive any one
 * activity, so tests set them before building a screen whose behaviour depends on them. The click
 * helper idles the main looper after each click, so work posted by a click has run before the next
 * assertion.
 */
package top.telmevo.sina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.WeChatApi;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.Login_mvp.View.LoginActivity;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.UpdateUtils;
import top.telmevo.sina.UI.AppMoreActivity;
import top.telmevo.sina.UI.AppMoreContentActivity;
import top.telmevo.sina.UI.BindUserMessage;
import top.telmevo.sina.UI.HelpActivity;
import top.telmevo.sina.UI.MainActivity;
import top.telmevo.sina.UI.MiMaLogin_activity;
import top.telmevo.sina.UI.PhoneLoginActivity;
import top.telmevo.sina.UI.RegisterUser;
import top.telmevo.sina.UI.SetBindPhone;
import top.telmevo.sina.UI.SxieyiiActivity;
import top.telmevo.sina.UI.SyinsiActivity;
import top.telmevo.sina.UI.SzerenActiivity;
import top.telmevo.sina.UI.UserSchoolSet_Activity;
import top.telmevo.sina.wxapi.WXEntryActivity;

/** Login and account, against the stub server. */
public class LoginTest extends AppTestCase {

    @Test
    public void smsCodeLoginSavesTheLoginAsTheSplashReadsIt() {
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(a, R.id.codeLogin_edit_Num, "13800000001");
        click(a, R.id.codeLogin_btn_login);
        // The empty-code check answers at once: the toast is read right after the click, with no
        // wait, unlike the server answers further down.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());

        click(a, R.id.btn_code);
        // Once the stub has recorded a code for the number, the request has gone out. By then the
        // button must be disabled and show a countdown ending in 秒.
        waitFor(() -> lastCode("13800000001") != null, WAIT);
        TextView button = a.findViewById(R.id.btn_code);
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒"));
        String code = lastCode("13800000001");

        // Always types a code that differs from the real one. If the stub sent "000000", the wrong
        // code is "111111"; otherwise it is "000000". That way the 验证码错误 toast can only come from
        // a mismatch.
        type(a, R.id.codeLogin_edit_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.codeLogin_btn_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);

        type(a, R.id.codeLogin_edit_code, code);
        click(a, R.id.codeLogin_btn_login);
        // After the right code, MainActivity is started next. The saved login is type 1, id "1", a
        // token the stub maps back to student 1, and the student's area id.
        assertNextIs(MainActivity.class);
        SharedPreferences login = prefs();
        assertEquals(1, login.getInt("type", -1));
        assertEquals("1", login.getString("id", null));
        assertEquals("1", server.store().studentByToken(login.getString("token", null)).getString("iD"));
        assertEquals("100056", login.getString("areaid", null));

        // the presenter's login screen asks for a code for the number typed on it
        LoginActivity mvp = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second number is used, so the code recorded for it cannot be the one left over from
        // the first number above.
        type(mvp, R.id.codeLogin_edit_Num, "13800000002");
        click(mvp, R.id.btn_code);
        waitFor(() -> lastCode("13800000002") != null, WAIT);
    }

    @Test
    public void passwordLoginAndForgottenPassword() {
        MiMaLogin_activity a = Robolectric.buildActivity(MiMaLogin_activity.class).setup().get();
        passwordLogin(a, "13800000002", "abc888");
        assertNextIs(MainActivity.class);

        click(a, R.id.mimaLogin_btn_forgetMiMa);
        // The forgotten-password link swaps the content of the same activity instance. The test
        // therefore polls a's own view tree until the code form's button appears.
        waitFor(() -> a.findViewById(R.id.btn_code) != null, WAIT);
        type(a, R.id.codeLogin_edit_Num, "13800000002");
        click(a, R.id.btn_code);
        waitFor(() -> lastCode("13800000002") != null, WAIT);
        type(a, R.id.codeLogin_edit_code, lastCode("13800000002"));
        click(a, R.id.codeLogin_btn_login);
        // A correct code replaces the form with the two new-password fields. Sending them returns
        // to the password form and shows the success toast.
        waitFor(() -> a.findViewById(R.id.reSet_edit_Num1) != null, WAIT);
        type(a, R.id.reSet_edit_Num1, "new-pass-9");
        type(a, R.id.reSet_edit_Num2, "new-pass-9");
        click(a, R.id.MiMaLogin_btn_login);
        waitFor(() -> a.findViewById(R.id.MIMALogin_edit_Num) != null, WAIT);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());

        // The old password is now refused: the error toast appears and no activity is started.
        passwordLogin(a, "13800000002", "abc888");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(shadowOf(a).getNextStartedActivity());
        passwordLogin(a, "13800000002", "new-pass-9");
        assertNextIs(MainActivity.class);
    }

    @Test
    public void registerANewPhone() {
        RegisterUser a = Robolectric.buildActivity(RegisterUser.class).setup().get();
        type(a, R.id.codeLogin_edit_Num, "13800000001");
        click(a, R.id.btn_code);
        // 13800000001 already belongs to a student in the stub. The refusal toast appears and no
        // code is recorded for that number, which shows that no SMS went out.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertNull(lastCode("13800000001"));

        type(a, R.id.codeLogin_edit_Num, "13912345678");
        click(a, R.id.btn_code);
        waitFor(() -> lastCode("13912345678") != null, WAIT);
        type(a, R.id.codeLogin_edit_code, lastCode("13912345678"));
        click(a, R.id.codeLogin_btn_login);
        // A new phone is sent on to the profile form with style "1". The student row the stub
        // created for the phone supplies the id that is saved in the preferences and in
        // Constant.UserID.
        Intent next = assertNextIs(BindUserMessage.class);
        assertEquals("1", next.getStringExtra("style"));
        JSONObject s = server.store().find("students", "phone", "13912345678");
        assertEquals(s.getString("iD"), prefs().getString("id", null));
        assertEquals(s.getString("iD"), Constant.UserID);

        // backing out of the form leads to the main screen; its profile load keeps the school owed
        Constant.UserPhone = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "13912345678".equals(Constant.UserPhone), WAIT);
        // Even after the profile load, the new student does not count as logged in.
        assertFalse(Tool.isLogin());
    }

    @Test
    public void weChatLoginThroughTheWeChatApp() {
        PhoneLoginActivity a = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(a, R.id.login_layout_WXLogin);
        // No WeChat package is installed on the shadow device yet, so the click only shows the
        // install toast.
        assertEquals("需要先安装微信哦", ShadowToast.getTextOfLatestToast());

        // the WeChat app is on the device: it asks its user and hands the app a code
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what lets the next click get
        // past the installed check.
        shadowOf(a.getPackageManager()).installPackage(weChat);
        click(a, R.id.login_layout_WXLogin);
        // a code WeChat no longer takes: the waiting box closes
        SendAuth.Resp used = new SendAuth.Resp();
        used.errCode = BaseResp.ErrCode.ERR_OK;
        used.code = "used";
        // The response is delivered the way WeChat would hand it back, as the intent built by
        // fromWeChat; only create is run on the entry activity.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(used)).create();
        // The stub rejects the "used" code, and the test waits for the latest popup to close.
        waitFor(() -> !latestPopup().isShowing(), WAIT);

        click(a, R.id.login_layout_WXLogin);
        // Drains every start queued by the SDK call towards WeChat. The assertNextIs below then
        // sees only the activity started after the response.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // what the SDK sends towards WeChat
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is obtained for wx-open-chen through the stub's WeChat side. Exchanging it
        // yields that user's profile, stored under unionID wx-union-chen with the name and head
        // image checked below.
        resp.code = WeChatApi.authorize(server, "wx-open-chen");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).create();

        assertNextIs(BindUserMessage.class);
        JSONObject s = server.store().find("students", "unionID", "wx-union-chen");
        assertEquals("陈晨", s.getString("name"));
        assertEquals("http://api.telmevo.example/img/wx-chen.png", s.getString("headImg"));
        assertEquals(s.getString("iD"), prefs().getString("id", null));
    }

    @Test
    public void firstProfileWithASchoolPickedFromTheSearch() {
        loginAs("3");
        // The school is cleared so the profile form has to get one through the search screen.
        Constant.UserSchool = null;
        BindUserMessage b = Robolectric.buildActivity(BindUserMessage.class).setup().get();
        type(b, R.id.bindUser_edit_name, "王芳芳");
        type(b, R.id.bindUser_edit_email, "wangfang@163.com");
        click(b, R.id.bindUser_layout_school);
        // The school row is started for a result. The next line drops that same start from the
        // plain queue, so after sending, assertNextIs sees MainActivity and not the school screen.
        Intent pick = shadowOf(b).getNextStartedActivityForResult().intent;
        shadowOf(b).getNextStartedActivity();

        UserSchoolSet_Activity s = Robolectric.buildActivity(UserSchoolSet_Activity.class, pick).setup().get();
        ListView list = s.findViewById(R.id.schoolSet_pulllist);
        click(s, R.id.schoolSet_layout_text);
        // Tapping the text row loads the full list, four schools in the stub.
        waitFor(() -> list.getAdapter().getCount() == 4, WAIT);
        type(s, R.id.schoolSet_edit, "宁波");
        // Typing 宁波 narrows the list to two rows, led by 宁波实验学校. The rows are org.json objects,
        // read through Tool.getStringFromJson, not fastjson ones.
        waitFor(() -> list.getAdapter().getCount() == 2 && "宁波实验学校".equals(
                Tool.getStringFromJson((org.json.JSONObject) list.getItemAtPosition(0), "name")), WAIT);
        list.performItemClick(null, 0, 0);
        // Picking a row shows it as city/school.
        assertEquals("宁波市/宁波实验学校", text(s, R.id.schoolSet_tv_text));
        click(s, R.id.schoolSet_tv_send);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The two activities were built separately, so the school screen's result is handed to the
        // form by hand with the same request intent.
        shadowOf(b).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("宁波实验学校", text(b, R.id.bindUser_tv_school));

        click(b, R.id.bindUser_btn_send);
        Intent main = assertNextIs(MainActivity.class);
        JSONObject me = server.store().student("3");
        assertEquals("王芳芳", me.getString("name"));
        // The chosen school's area id, 100061, reaches both the stored student and the saved
        // preferences.
        assertEquals("100061", me.getString("areaID"));
        assertEquals("宁波实验学校", Constant.UserSchool);
        assertEquals("100061", prefs().getString("areaid", null));

        // The intent the form started is reused, so MainActivity opens as the form left it. The
        // fifth tab shows the user page with the new school.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        click(m, R.id.main_layout_lead5);
        waitFor(() -> "宁波实验学校".equals(text(m, R.id.userFrag_tv_school)), WAIT);
    }

    @Test
    public void changeTheBoundPhone() {
        loginAs("1");
        // The number is passed in under the extra key "valus". The result further down comes back
        // under "values".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetBindPhone.class).putExtra("valus", "13800000001");
        SetBindPhone a = Robolectric.buildActivity(SetBindPhone.class, intent).setup().get();
        assertEquals("13800000001", text(a, R.id.codeLogin_edit_Num));
        click(a, R.id.btn_code);
        waitFor(() -> lastCode("13800000001") != null, WAIT);
        type(a, R.id.codeLogin_edit_code, lastCode("13800000001"));
        click(a, R.id.codeLogin_btn_login);
        // Confirming the current number with its code turns the button into 绑定, ready for the new
        // number.
        waitFor(() -> "绑定".equals(text(a, R.id.codeLogin_btn_login)), WAIT);

        type(a, R.id.codeLogin_edit_Num, "13800000002");
        click(a, R.id.btn_code);
        // A number that already belongs to a student is refused before any code is sent.
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        type(a, R.id.codeLogin_edit_Num, "13977776666");
        click(a, R.id.btn_code);
        waitFor(() -> lastCode("13977776666") != null, WAIT);
        type(a, R.id.codeLogin_edit_code, lastCode("13977776666"));
        click(a, R.id.codeLogin_btn_login);
        // Binding the new number updates the stub row, the result extra and Constant.UserPhone,
        // then finishes the screen.
        waitFor(a::isFinishing, WAIT);
        assertEquals("13977776666", server.store().student("1").getString("phone"));
        assertEquals("13977776666", shadowOf(a).getResultIntent().getStringExtra("values"));
        assertEquals("13977776666", Constant.UserPhone);
    }

    @Test
    public void setPasswordAndLogOutFromTheSettings() {
        loginAs("1");
        AppMoreActivity a = Robolectric.buildActivity(AppMoreActivity.class).setup().get();
        click(a, R.id.appMore_password);
        // With a phone on record, the password row opens the password screen in set mode with key
        // "setmima", prefilled with that phone.
        Intent set = shadowOf(a).getNextStartedActivity();
        assertEquals("setmima", set.getStringExtra("key"));
        MiMaLogin_activity m = Robolectric.buildActivity(MiMaLogin_activity.class, set).setup().get();
        assertEquals("13800000001", text(m, R.id.codeLogin_edit_Num));

        click(a, R.id.appMore_out);
        // Logging out needs the confirmation dialog. It clears the token, resets the saved type to
        // 0 and closes the settings screen.
        confirm();
        assertFalse(Tool.isLogin());
        assertNull(Constant.UserToken);
        assertEquals(0, prefs().getInt("type", -1));
        assertTrue(a.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_layout_lead5);
        // After logout the user tab names the visitor 游客.
        waitFor(() -> "游客".equals(text(main, R.id.userFrag_tv_mame)), WAIT);

        Constant.UserSchool = "杭州第一中学";
        Constant.UserPhone = null;
        AppMoreActivity noPhone = Robolectric.buildActivity(AppMoreActivity.class).setup().get();
        click(noPhone, R.id.appMore_password);
        // Without a phone, the password row starts nothing and asks first. Confirming starts
        // SetBindPhone for a result.
        assertNull(shadowOf(noPhone).getNextStartedActivity());
        confirm();
        assertEquals(SetBindPhone.class.getName(), shadowOf(noPhone).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void settingsPagesAndFeedback() throws Exception {
        loginAs("1");
        AppMoreActivity a = Robolectric.buildActivity(AppMoreActivity.class).setup().get();

        AppMoreContentActivity help = open(a, R.id.appMore_help);
        click(help, R.id.appMoreHelp_help);
        // Each content row opens its page, and assertPage checks both the loaded url and what the
        // stub serves there.
        assertPage(HelpActivity.class, MyURL.HelpUrl, "帮助与反馈");

        AppMoreContentActivity about = open(a, R.id.appMore_aboutUs);
        click(about, R.id.appMoreUs_agreement);
        assertPage(SxieyiiActivity.class, "http://pages.app.example/acvitity/xb_help_protocol.html", "用户协议");
        click(about, R.id.appMoreUs_yinsi);
        assertPage(SyinsiActivity.class, MyURL.YinSiUrl, "隐私声明");
        click(about, R.id.appMoreUs_mianze);
        assertPage(SzerenActiivity.class, MyURL.MianZheUrl, "免责声明");

        AppMoreContentActivity support = open(a, R.id.appMore_support);
        // The support page has no link to follow; its text must simply not be empty.
        assertFalse(text(support, R.id.appMoreSupport_content).isEmpty());

        AppMoreContentActivity feedback = open(a, R.id.appMore_feedback);
        click(feedback, R.id.appMorefeedBack_btn);
        // An empty feedback is stopped with a toast. Text that is not empty is stored by the stub
        // as the first feedback row, tagged with the logged-in student's id.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.appMorefeedBack_content, "希望增加夜间模式");
        click(feedback, R.id.appMorefeedBack_btn);
        waitFor(feedback::isFinishing, WAIT);
        JSONObject sent = server.store().rows("feedback").get(0);
        assertEquals("1", sent.getString("studentID"));
        assertEquals("希望增加夜间模式", sent.getString("content"));
    }

    @Test
    public void updateDownloadsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        // The stub now reports build 2 with updateType 1, and the update check answers with an
        // AlertDialog.
        server.store().object("version").fluentPut("build", "2").fluentPut("updateType", "1");
        AppMoreActivity a = Robolectric.buildActivity(AppMoreActivity.class).setup().get();
        click(a, R.id.appMore_update);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, WAIT);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // the device: this app is installed with a certificate, and the downloaded archive bears the same one
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        Signature cert = new Signature("3082010a0282010100c0ffee");
        // The installed app and the archive the shadow package manager reports at the download
        // path carry one and the same signature. The update flow therefore finds the archive
        // matching the installed app.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{cert};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{cert};
        File apk = new File(UpdateUtils.file, UpdateUtils.fileName);
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        // The positive button starts the download of the archive to UpdateUtils.file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it finds for the assertions below.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, WAIT);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer, another app, gets the archive through the app's provider, not as a bare file
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(apk.length() > 0);
        // Reading the content uri through the resolver gives exactly as many bytes as the
        // downloaded file holds.
        try (InputStream in = app.getContentResolver().openInputStream(install[0].getData())) {
            assertEquals(apk.length(), in.readAllBytes().length);
        }
        // The stub must have served the archive request itself.
        assertNotNull(lastRequest("/files/app.apk"));
    }

    // ---- helpers

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The failure message names the missing view by its resource entry name instead of a bare
        // number.
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        // Idling the main looper runs what the click posted, such as toasts and view changes,
        // before the caller goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The preferences file is named "login".
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    private static void passwordLogin(Activity a, String phone, String password) {
        type(a, R.id.MIMALogin_edit_Num, phone);
        type(a, R.id.MiMaLogin_edit_MIMA, password);
        click(a, R.id.MiMaLogin_btn_login);
    }

    /** a settings row: AppMoreActivity starts AppMoreContentActivity with the row's key */
    private static AppMoreContentActivity open(AppMoreActivity a, int row) {
        click(a, row);
        return next(AppMoreContentActivity.class);
    }

    /** the page opened next shows url (which the stub server serves, titled pageTitle) under its title */
    private static void assertPage(Class<? extends Activity> screen, String url, String pageTitle) throws Exception {
        Activity page = next(screen);
        // The page must have asked its WebView for exactly this url.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.banner_web)).getLastLoadedUrl());
        // The "\\A" delimiter makes next() return the whole body. The page is fetched from the
        // stub and must contain its title.
        try (InputStream in = new URL(url).openStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            assertTrue(sc.next().contains(pageTitle));
        }
    }
}
