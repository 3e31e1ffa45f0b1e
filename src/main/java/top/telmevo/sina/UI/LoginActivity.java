/*
 * Offers two ways in: a third-party login through the IWXAPI client and WeiXinTool, or a separate
 * phone-login screen. The login callback parses the returned JSON and copies the union ID,
 * nickname and avatar URL into Constant's static fields and into the "login" preferences.
 * loginInfo then posts those same fields to the backend. Results from parsing and from the network
 * come back as message codes on handler, which either opens the next screen or shows a failure
 * toast. For this to work, the Constant fields must be filled before loginInfo runs.
 */
package top.telmevo.sina.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.Global;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.WeiXinTool;
import top.telmevo.sina.ToolsClass.XUtils;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    protected ImageView popShareImage1;
    /**
     * Checked before the login flow starts; while it is true, taps on the first image are ignored.
     */
    boolean islogin = false;
    protected ImageView popShareImage2;
    protected RelativeLayout activityLogin;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected LinearLayout baseLayout;
    SharedPreferences pref;
    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * callbacks post codes here instead of touching the UI themselves. Code 0 opens MainActivity,
     * 1 opens BindSchoolActivity, 2 shows the failure toast, and any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(LoginActivity.this, BindSchoolActivity.class));
                    break;
                case 2:
                    Tool.startToash(Global.getContext(), "登录失败，请检查手机号或密码");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 23 and later the layout extends under the status bar, and the light-status-bar
        // flag draws dark icons so they stay visible on the white bar set below for API 21 and
        // later.
        if (Build.VERSION.SDK_INT >= 23) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // The layout must be set before initView, because every findViewById there would return
        // null without it, and initData then uses those views.
        super.setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    private void initData() {
        // The shared title bar's back arrow is hidden on this screen.
        baseBack.setVisibility(View.GONE);
        baseTitle.setText("登录");
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.pop_share_image1) {
            if (!islogin) {
                loginWeiXin();
            }
        } else if (view.getId() == R.id.pop_share_image2) {
            // The phone-login screen is opened, and the toast is still shown on top of it.
            startActivity(new Intent(this, PhoneLoginActivity.class));
            Toast.makeText(this, "手机登录功能即将开启", Toast.LENGTH_SHORT).show();
        }

    }

    private void initView() {
        popShareImage1 = (ImageView) findViewById(R.id.pop_share_image1);
        popShareImage1.setOnClickListener(this);
        popShareImage2 = (ImageView) findViewById(R.id.pop_share_image2);
        popShareImage2.setOnClickListener(this);
        activityLogin = (RelativeLayout) findViewById(R.id.activity_login);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
    }

    //    微信登录
    public void loginWeiXin() {
        // The IWXAPI client is created and the app is registered before WeiXinTool starts the
        // login with this activity as context.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");

        WeiXinTool tool = new WeiXinTool();
        tool.loginWeiXin(LoginActivity.this, new WeiXinTool.LoginCallBack() {
            @Override
            public void call(String string, Boolean status) {
                // The preferences are opened on the first callback and reused on later ones.
                if (pref == null) {
                    pref = getSharedPreferences("login", Context.MODE_PRIVATE);

                }
                // A missing key or a null parse result throws inside the try and ends as message
                // 2; the three static fields may then be only partly filled.
                JSONObject json = Sington.getJson(string);
                try {
                    Constant.UserUnionID = json.getString("unionid");
                    Constant.UserAppName = json.getString("nickname");
                    Constant.UserIcon = json.getString("headimgurl");
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putString("name", Constant.UserAppName);
                    edit.putString("unionID", Constant.UserUnionID);
                    edit.putString("urlIcon", Constant.UserIcon);
                    // commit writes synchronously, so the stored values are saved before the
                    // backend call starts.
                    edit.commit();

                    // loginInfo reads the Constant fields set just above, so it must run after
                    // them.
                    loginInfo();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void error() {

            }
        });
    }

    //    登录后通知后台
    public void loginInfo() {
        Gson gson;
        try {
            // Builds a map with keys Name, UnionID and HeadImg from Constant, serializes it with
            // the shared Gson, and posts it as the single body parameter student.
            gson = Sington.getGson();
            HashMap<String, Object> map = new HashMap<>();
            map.put("Name", Constant.UserAppName);
            map.put("UnionID", Constant.UserUnionID);

            map.put("HeadImg", Constant.UserIcon);

            RequestParams params = new RequestParams("http://203.0.113.10/TelmeVoInterface/Students/Interface/V1/LoginStudent");
            params.addBodyParameter("student", gson.toJson(map));
            XUtils.postSent(params, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    LogUser.e(ex.getMessage());
                    // A network failure is reported the same way as a parse failure.
                    handler.sendEmptyMessage(2);

                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    // The code that Tool.getInfor derives from the reply is sent unchanged, so
                    // only 0, 1 and 2 have any effect in handler.
                    int i = Tool.getInfor(result);
                    handler.sendEmptyMessage(i);
                    return null;
                }
            });
        } catch (Exception e) {
            // Exceptions while building the request are only printed; no message is sent, so the
            // screen stays as it is.
            e.printStackTrace();
        }


    }
}
