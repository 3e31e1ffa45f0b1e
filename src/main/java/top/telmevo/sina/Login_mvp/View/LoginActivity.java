/*
 * Phone-and-code login screen. onCreate sets the layout, binds views in initView, then creates a
 * LoginPresentor that reads input back through the Ilogin getters. A single onClick dispatches by
 * view id. Back closes the screen, and clear empties the phone field. The remaining buttons call
 * the presenter's methods for 微信登录, 获取验证码, 登录, 注册 and 密码登录, passing this as the Context where a
 * screen is started. Only views given this listener in initView reach onClick.
 */
package top.telmevo.sina.Login_mvp.View;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import top.telmevo.sina.CustomerUI.VerifyCodeButton;
import top.telmevo.sina.Login_mvp.Presentor.LoginPresentor;
import top.telmevo.sina.R;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, Ilogin {

    protected RelativeLayout activityPhoneLogin;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected RelativeLayout LoginLayoutLoginStyle;
    protected LinearLayout loginLayoutWXLogin;
    protected TextView loginTvFirstLogin;
    protected TextView loginTvLoginMIMA;
    protected EditText codeLoginEditNum;
    protected LinearLayout codeLoginBtnClear;
    protected EditText codeLoginEditCode;
    protected VerifyCodeButton btnCode;
    protected Button codeLoginBtnLogin;
    /**
     * Created in onCreate after the views are bound, and null before that.
     */
    private LoginPresentor loginPresentor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, so any setContentView override in this class is bypassed.
        super.setContentView(R.layout.activity_phone_login);

        // Must run before the presenter is used, because 得到手机号 and 得到验证码 read fields that are
        // bound here.
        initView();
        loginPresentor = new LoginPresentor(this);
    }

    /**
     * Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_layout_WXLogin) {
            loginPresentor.微信登录(this);
        } else if (v.getId() == R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.codeLogin_btn_clear) {
            // Clears only the phone number field and leaves the code field as it is.
            codeLoginEditNum.setText("");
        } else if (v.getId() == R.id.btn_code) {
            // VerifyCodeButton gets no extra handling here; the click only asks the presenter for
            // a code.
            loginPresentor.获取验证码();
        } else if (v.getId() == R.id.codeLogin_btn_login) {
            loginPresentor.登录();
        } else if (v.getId() == R.id.login_tv_firstLogin) {
            loginPresentor.注册(this);
        } else if (v.getId() == R.id.login_tv_LoginMIMA) {
            loginPresentor.密码登录(this);
        }
    }

    /**
     * Several views are looked up but get no listener, so clicks on them do not reach onClick.
     */
    private void initView() {
        loginLayoutWXLogin = (LinearLayout) findViewById(R.id.login_layout_WXLogin);
        loginLayoutWXLogin.setOnClickListener(this);
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        codeLoginEditNum = (EditText) findViewById(R.id.codeLogin_edit_Num);
        codeLoginBtnClear = (LinearLayout) findViewById(R.id.codeLogin_btn_clear);
        codeLoginBtnClear.setOnClickListener(this);
        codeLoginEditCode = (EditText) findViewById(R.id.codeLogin_edit_code);
        btnCode = (VerifyCodeButton) findViewById(R.id.btn_code);
        btnCode.setOnClickListener(this);
        codeLoginBtnLogin = (Button) findViewById(R.id.codeLogin_btn_login);
        codeLoginBtnLogin.setOnClickListener(this);
        loginTvFirstLogin = (TextView) findViewById(R.id.login_tv_firstLogin);
        loginTvFirstLogin.setOnClickListener(this);
        loginTvLoginMIMA = (TextView) findViewById(R.id.login_tv_LoginMIMA);
        loginTvLoginMIMA.setOnClickListener(this);
        LoginLayoutLoginStyle = (RelativeLayout) findViewById(R.id.Login_layout_LoginStyle);
        activityPhoneLogin = (RelativeLayout) findViewById(R.id.activity_phone_login);

    }

    @Override
    public String 得到手机号() {
        // Returns the raw text, which may be empty or contain spaces, with no checks here.
        return codeLoginEditNum.getText().toString();
    }

    @Override
    public String 得到验证码() {
        // Like the phone getter, this returns untrimmed text that is read at the moment of the
        // call.
        return codeLoginEditCode.getText().toString();
    }
}
