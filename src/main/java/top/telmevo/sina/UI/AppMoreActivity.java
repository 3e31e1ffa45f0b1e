/*
 * Settings screen whose rows either open AppMoreContentActivity with an int "key" that picks the
 * page, start an update check, set up a password, or log out. The logout confirmation writes type
 * 0 to the "login" preferences, clears Tool's constants and closes the screen. Feedback and
 * password setup first check Tool.isLogin, and password setup also needs a bound phone number.
 * onActivityResult also handles ZXing scan results: JSON with qr "true" opens UserPaceActivity,
 * any other JSON opens QRTextActivity, and plain text is probed as a URL through XUtils.sent.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import org.json.JSONObject;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.UpdateUtils;
import top.telmevo.sina.ToolsClass.XUtils;

public class AppMoreActivity extends AppCompatActivity implements View.OnClickListener {

    protected RelativeLayout appMoreHelp;
    protected RelativeLayout appMoreFeedback;
    protected RelativeLayout appMoreUpdate;
    protected RelativeLayout appMoreAboutUs;
    protected RelativeLayout appMoreSupport;
    protected TextView appMoreTvHelp;
    protected TextView appMoreTvFeedback;
    protected TextView appMoreTvUpdate;
    protected TextView appMoreTvAboutus;
    protected TextView appMoreTvSupport;
    protected ImageView usersetTvName;
    protected LinearLayout activityAppMore;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    /**
     * Built once in initData and reused by the content-page rows; each putExtra replaces the
     * previous "key", so only the page chosen by the latest click is sent. It is null until
     * initData runs, so clicks rely on onCreate having finished.
     */
    Intent intent;
    protected TextView appMoreOut;
    private SharedPreferences pref;
    protected RelativeLayout baseLayoutBack;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    int type = 0;
    protected TextView appMoreTvPassword;
    protected RelativeLayout appMorePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23, the layout extends under the status bar and the status bar icons are drawn
        // dark so they show on a light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.divide));
        }
        // The content view must be set before initView, because findViewById returns null without
        // it and the setOnClickListener calls would then throw.
        super.setContentView(R.layout.activity_app_more);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initData() {
        intent = new Intent(this, AppMoreContentActivity.class);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.appMore_help) {
            // The key values 0, 1, 3 and 4 must match the cases in
            // AppMoreContentActivity.initData, which maps them to help, feedback, about-us and
            // support.
            intent.putExtra("key", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.appMore_feedback) {
            if (Tool.isLogin()) {
                intent.putExtra("key", 1);
                startActivity(intent);
            } else {
                Tool.dialogForLogin(this);
            }

        } else if (v.getId() == R.id.appMore_update) {

            // The update row does not open a content page, so no key 2 is sent from this screen.
            UpdateUtils.getUpdateMsg(this, false);

        } else if (v.getId() == R.id.appMore_aboutUs) {
            intent.putExtra("key", 3);
            startActivity(intent);
        } else if (v.getId() == R.id.appMore_support) {
            intent.putExtra("key", 4);
            startActivity(intent);
        } else if (v.getId() == R.id.appMore_out) {
            dialog();
        } else if (v.getId() == top.telmevo.sina.R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.appMore_password) {
            if (Tool.isLogin()) {
                // TextUtils.isEmpty is true for both null and "", so a missing phone number leads
                // to the bind-phone prompt instead of the password screen.
                if (!TextUtils.isEmpty(Constant.UserPhone)) {
                    // A local intent shadows the field, so the shared content-page intent keeps
                    // its int "key" and does not take this String value.
                    Intent intent = new Intent(this, MiMaLogin_activity.class);
                    intent.putExtra("key", "setmima");
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("密码登入需要与手机号一同使用, 系统检测到你还没有绑定手机号,是否现在绑定手机号");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent bindIntent = new Intent(AppMoreActivity.this, SetBindPhone.class);
                            // Request code 4 has no branch of its own in onActivityResult; the
                            // result is passed to the ZXing parser there.
                            startActivityForResult(bindIntent, 4);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
            } else {
                Tool.dialogForLogin(this);
            }

        }
    }

    /**
     * Returns 1 once "type" 0 has been put and commit has been called, and -1 if no preferences or
     * editor was obtained. commit's boolean result is not checked, so 1 means the write was
     * attempted, not that it was confirmed.
     */
    public int setSharedPreferences() {
        int statis=-1;
        pref = getSharedPreferences("login", MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor edit = pref.edit();
            if (edit != null) {
                edit.putInt("type", 0);
                edit.commit();
                statis=1;
            }
        }
        return statis;
    }


    private void initView() {
        appMoreHelp = (RelativeLayout) findViewById(R.id.appMore_help);
        appMoreHelp.setOnClickListener(this);
        appMoreFeedback = (RelativeLayout) findViewById(R.id.appMore_feedback);
        appMoreFeedback.setOnClickListener(this);
        appMoreUpdate = (RelativeLayout) findViewById(R.id.appMore_update);
        appMoreUpdate.setOnClickListener(this);
        appMoreAboutUs = (RelativeLayout) findViewById(R.id.appMore_aboutUs);
        appMoreAboutUs.setOnClickListener(this);
        appMoreSupport = (RelativeLayout) findViewById(R.id.appMore_support);
        appMoreSupport.setOnClickListener(this);
        appMoreTvHelp = (TextView) findViewById(R.id.appMore_tv_help);
        appMoreTvFeedback = (TextView) findViewById(R.id.appMore_tv_feedback);
        appMoreTvUpdate = (TextView) findViewById(R.id.appMore_tv_update);
        appMoreTvAboutus = (TextView) findViewById(R.id.appMore_tv_aboutus);
        appMoreTvSupport = (TextView) findViewById(R.id.appMore_tv_support);
        usersetTvName = (ImageView) findViewById(R.id.userset_tv_name);
        activityAppMore = (LinearLayout) findViewById(R.id.activity_app_more);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        appMoreOut = (TextView) findViewById(R.id.appMore_out);
        appMoreOut.setOnClickListener(this);
        baseLayoutBack = (RelativeLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        appMoreTvPassword = (TextView) findViewById(R.id.appMore_tv_password);
        appMorePassword = (RelativeLayout) findViewById(R.id.appMore_password);
        appMorePassword.setOnClickListener(this);

        // Bolds the row labels and the header title through their paint, without changing the
        // typeface.
        setBold(appMoreTvAboutus);
        setBold(appMoreTvFeedback);
        setBold(appMoreTvSupport);
        setBold(appMoreTvHelp);
        setBold(appMoreTvUpdate);
        setBold(appMoreTvPassword);
        setBold(baseTitle);
    }

    /**
     * Fake bold thickens the strokes at draw time, so any font can be used; view must not be null.
     */
    public void setBold(TextView view) {
        TextPaint paint = view.getPaint();
        paint.setFakeBoldText(true);

    }

    /**
     * Confirmation dialog for logout; choosing cancel only dismisses it, so the stored login state
     * stays unchanged.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否退出登录？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Order: reset the stored login type, log the status code, clear the in-memory
                // user constants, then close this screen.
                int statis = setSharedPreferences();
                LogUser.e("设置登录状态"+statis);
               Tool.clearConstant();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private int QR = 1101;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == QR) {
            if (resultCode == RESULT_OK) {
                data.toString();
                String qr = data.getExtras().getString("SCAN_RESULT");

            }
        }

        // parseActivityResult returns null when requestCode is not the ZXing request code, and
        // those results go to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, so nothing is shown or started.
            if (result.getContents() != null) {
                Toast.makeText(this, "扫描成功", Toast.LENGTH_LONG).show();
                String ScanResult = result.getContents();
                LogUser.e(ScanResult + "扫描结果");
                JSONObject json = Sington.getJson(ScanResult);
                // A null result from Sington.getJson means the scanned text is not JSON, so it is
                // probed as a URL.
                if (json == null) {
                    //不是json字符串 , 就是域名或者 文本信息
                    isUrl(ScanResult);
                } else {
                    //是json字符串
                    String qr = Tool.getStringFromJson(json, "qr");
                    // Only the exact string "true" counts. For example, {"qr":"true"} goes to
                    // UserPaceActivity, while {"qr":"false"} goes to QRTextActivity. Both receive
                    // the full raw scan text.
                    if (qr.equals("true")) {
                        //是特定二维码
                        Intent intent = new Intent(this, UserPaceActivity.class);
                        intent.putExtra("key", ScanResult);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, QRTextActivity.class);
                        intent.putExtra("key", ScanResult);
                        startActivity(intent);
                    }

                }

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends a request to the scanned text. If the request fails, the text is shown as plain text
     * in QRTextActivity. If it succeeds, the text is opened in WebQR as a URL. The response body
     * is not used, and the callback returns null.
     */
    public void isUrl(final String url) {
        XUtils.sent(url, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Intent intent = new Intent(AppMoreActivity.this, QRTextActivity.class);
                intent.putExtra("key", url);
                startActivity(intent);
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                Intent intent = new Intent(AppMoreActivity.this, WebQR.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return null;
            }
        });
    }
}
