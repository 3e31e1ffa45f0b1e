/*
 * Phone-number login screen that signs the user in either with an SMS verification code or through
 * WeChat. Tapping the code button checks the number, starts the button's countdown and posts the
 * number to the send-code endpoint. Tapping login posts the number and code to the verify
 * endpoint. Both login paths end the same way: Tool.getInfor reduces the server reply to a number,
 * the login status is saved from the static Constant fields, and that number goes to the handler,
 * which opens the main screen, opens the binding screen or shows a failure toast. Flags on the
 * activity control the code button colour, block duplicate login taps and block repeated WeChat
 * launches.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.CustomPopupForLogin;
import top.telmevo.sina.CustomerUI.VerifyCodeButton;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.WeiXinTool;
import top.telmevo.sina.ToolsClass.WxUtil;
import top.telmevo.sina.ToolsClass.XUtils;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while no WeChat login is in flight. onClick clears it before calling loginWeiXin and
     * both WeChat callbacks set it back, so a second tap in between only reopens the popup.
     */
    boolean isLogin = true;
    /**
     * True when the phone field's watcher may recolour the code button. clickGetCode clears it
     * when the countdown starts and the countdown's over callback sets it again, so typing during
     * a countdown leaves the button colour alone.
     */
    boolean isred = true;//是不是红色

    private VerifyCodeButton mBtnCode;
    CustomPopupForLogin customPopupForLogin;

    /**
     * Number last accepted by clickGetCode or clickLogin; Login sends this value rather than
     * re-reading the field.
     */
    String phoneNum = "-1";
    String phoneCode;
    /**
     * Set by clickLogin before the verify request and cleared in both request callbacks, so taps
     * made while a request is pending are ignored.
     */
    boolean isClickLogin = false;
    SharedPreferences pref;
    boolean isMiMA = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_phone_login);
        ActivitysManager.getInstance().addActivity(this);
        // initView must run first because initData attaches listeners to mBtnCode and
        // codeLoginEditNum, which are only looked up there.
        initView();
        initData();
    }

    private void initData() {
        // When the countdown ends, the button turns red again and the watcher is allowed to
        // recolour it.
        mBtnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                isred = true;
                mBtnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
            }
        });
        codeLoginEditNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recolouring happens only outside a countdown: red for a number Tool.isMobileNO
                // accepts, gray otherwise, so the colour hints whether a tap will send a code.
                if (isred) {
                    if (Tool.isMobileNO(s.toString())) {
                        mBtnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    } else {
                        mBtnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
                // The clear button is shown only while the number field has text.
                if (Tool.editIsEmpty(codeLoginEditNum)) {
                    codeLoginBtnClear.setVisibility(View.GONE);
                } else {
                    codeLoginBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the stored phone number and the typed code to the verify endpoint with isLogin set to
     * "1". clickLogin calls this only after both fields have been checked and isClickLogin has
     * been set.
     */
    private void Login() {
        RequestParams params = new RequestParams("http://api.service.example/TelmeVoInterface/User/Interface/V1/Verify");
        params.addBodyParameter("mobile", phoneNum);
        String s = codeLoginEditCode.getText().toString();
        params.addBodyParameter("code", s);
        params.addBodyParameter("isLogin", "1");
        XUtils.postSent(params, new URLCallBack() {


            @Override
            public void error(Throwable ex) {
                // Clearing the flag in both the error and success callbacks lets the user try
                // again.
                isClickLogin = false;
                LogUser.e("手机号登录失败error");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                isClickLogin = false;
                JSONObject object = Sington.getJson(s);
                // An unparsable reply counts as a failed login; the raw text is logged for
                // diagnosis.
                if (object == null) {
                    Tool.startToash(PhoneLoginActivity.this, "登录失败");
                    LogUser.e("登录失败" + s);
                    return null;
                }
                String status = Tool.getStringFromJson(object, "status");
                // Any server message is toasted first. Tool.getInfor then maps the reply to a
                // handler code, and the login status from the Constant fields is saved before
                // navigation so the next screen can read it.
                if (status.equals("true")) {
                    String message = Tool.getStringFromJson(Tool.getJsonObjectFromJsonO(object, "data"), "message");

                    if (message != null) {
                        Tool.startToash(PhoneLoginActivity.this, message);
                    }


                    int num = Tool.getInfor(s);
                    Tool.saveMMLoginStatus(PhoneLoginActivity.this, Constant.UserID, Constant.UserToken, Constant.UserAreaID);
                    handler.sendEmptyMessage(num);

                } else if (status.equals("false")) {
                    String message = Tool.getStringFromJson(Tool.getJsonObjectFromJsonO(object, "data"), "message");
                    if (message != null)
                        Tool.startToash(PhoneLoginActivity.this, message);
                }
                return null;
            }
        });
    }

    /**
     * Runs on the main thread and turns the result code of either login path into navigation. Code
     * 0 opens MainActivity with a "key" extra and closes this screen. Code 1 opens BindUserMessage
     * and leaves this screen underneath, so back returns here. Code 2 shows a failure toast, and
     * other codes do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(PhoneLoginActivity.this, MainActivity.class);
                    intent.putExtra("key", "key");
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    startActivity(new Intent(PhoneLoginActivity.this, BindUserMessage.class));
                    break;
                case 2:
                    Tool.startToash(PhoneLoginActivity.this, "登录失败");

                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the server to send a verification code to the given number. Success and failure both
     * prefer the server's data.message in a toast and fall back to a fixed text when data or
     * message is absent; for example, status "true" with no data shows the default sent notice.
     */
    private void getCode(String phone) {
        RequestParams params = new RequestParams("http://api.service.example/TelmeVoInterface/User/Interface/V1/SendCheckCode");
        params.addBodyParameter("mobile", phone);
        XUtils.postSent(params, new URLCallBack() {

            @Override
            public void error(Throwable ex) {
                Tool.startToash(PhoneLoginActivity.this, "验证码发送失败");
                // Transport errors are also reported through ExceptionPushUtil, tagged with the
                // interface name.
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "PHONECODEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                LogUser.e("得到验证码"+s);
                JSONObject object = Sington.getJson(s);
                if (object == null) {
                    Tool.startToash(PhoneLoginActivity.this, "验证码发送失败");
                    return null;
                }
                String status = Tool.getStringFromJson(object, "status");

                if (status.equals("true")) {
                    JSONObject data = Tool.getJsonObjectFromJsonO(object, "data");
                    if (data != null) {

                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(PhoneLoginActivity.this, message);
                        } else {
                            Tool.startToash(PhoneLoginActivity.this, "验证码已发送,请注意查收!");
                        }
                    } else {
                        Tool.startToash(PhoneLoginActivity.this, "验证码已发送,请注意查收!");
                    }
                } else {
                    JSONObject data = Tool.getJsonObjectFromJsonO(object, "data");
                    if (data != null) {

                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(PhoneLoginActivity.this, message);
                        } else {
                            Tool.startToash(PhoneLoginActivity.this, "验证码发送失败");
                        }
                    } else {
                        Tool.startToash(PhoneLoginActivity.this, "验证码发送失败");
                    }
                }

                return null;
            }
        });
    }

    //弹出WX登录窗口
    private void showLoginWX() {
        // A new popup is built on each call. It is centred over the WeChat login row and the
        // window behind it is dimmed to 0.3 alpha.
        customPopupForLogin = new CustomPopupForLogin(this);
        customPopupForLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowstyle));
        customPopupForLogin.showAtLocation(loginLayoutWXLogin, Gravity.CENTER, 0, 0);
        Tool.setAlpha(this, 0.3f);
    }

    /**
     * Shows the waiting popup, registers the app with the WeChat SDK and starts WeChat
     * authorisation through WeiXinTool. On success, loginInfo submits the user's profile. On
     * either outcome the popup is dismissed and isLogin is reset, so the next tap can start a
     * fresh attempt.
     */
    public void loginWeiXin() {
        showLoginWX();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxapi.registerApp("YOUR_WX_APP_ID");
        WeiXinTool tool = new WeiXinTool();
        tool.loginWeiXin(this, new WeiXinTool.LoginCallBack() {

            @Override
            public void call(String s, Boolean isLogin) {
                loginInfo();
                customPopupForLogin.dismiss();
                PhoneLoginActivity.this.isLogin = true;

            }

            @Override
            public void error() {
                customPopupForLogin.dismiss();
                PhoneLoginActivity.this.isLogin = true;
            }
        });
    }


    /**
     * 微信登录后提交用户信息
     */
    public void loginInfo() {
        // Builds the student record from the static Constant fields, using a default name when
        // UserName is empty. The record is serialised by Tool.getParam and sent as the single
        // "student" parameter.
        try {
            HashMap<String, Object> map = new HashMap<>();
            if (TextUtils.isEmpty(Constant.UserName)) {
                map.put("Name", "未命名");
            } else {
                map.put("Name", Constant.UserName);
            }
            map.put("UnionID", Constant.UserUnionID);
            map.put("HeadImg", Constant.UserIcon);
            RequestParams params = new RequestParams("http://api.service.example/TelmeVoInterface/Students/Interface/V1/LoginStudent");
            params.addBodyParameter("student", Tool.getParam(map));
            XUtils.postSent(params, new URLCallBack() {

                @Override
                public void error(Throwable ex) {
                    Toast.makeText(PhoneLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    ExceptionPushUtil.getInstance().sendErrorLog(ex, "WXLogin 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String s) {
                    int num = Tool.getInfor(s);
                    // The handler already toasts code 2 as a failure, so the success toast is
                    // skipped for it. The status is still saved and the code dispatched in every
                    // case.
                    if (num != 2) {
                        Toast.makeText(PhoneLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    }
                    Tool.saveMMLoginStatus(PhoneLoginActivity.this, Constant.UserID, Constant.UserToken, Constant.UserAreaID);

                    handler.sendEmptyMessage(num);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Clicks from all registered views arrive here and are told apart by view id.
        if (v.getId() == R.id.btn_code) {
            clickGetCode();
        } else if (v.getId() == R.id.codeLogin_btn_login) {
            clickLogin();
        } else if (v.getId() == R.id.login_tv_firstLogin) {//直接注册
            startActivity(new Intent(this, RegisterUser.class));
        } else if (v.getId() == R.id.login_tv_LoginMIMA) {
            startActivity(new Intent(this, MiMaLogin_activity.class));
        } else if (v.getId() == R.id.login_layout_WXLogin) {
            // WeChat login needs the WeChat app installed; without it, only a hint toast is shown.
            if (WxUtil.isWeixinAvilible(this)) {
                // The first tap starts the login and flips isLogin to false. Taps made before a
                // callback resets it only show the popup again and do not start a second
                // authorisation.
                if (isLogin) {
                    isLogin = !isLogin;
                    loginWeiXin();
                } else {
                    showLoginWX();
                }
            } else {
                Toast.makeText(this, "需要先安装微信哦", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.codeLogin_btn_clear) {
            codeLoginEditNum.setText("");
        } else if (v.getId() == R.id.base_layout_back) {
            finish();
        }
    }

    //登陆
    private void clickLogin() {
        // Checks run in this order: empty number, number format, empty code, then the
        // pending-request flag; Login is called only when all pass. For example, a valid number
        // with an empty code field stores phoneNum, shows the code prompt and sends nothing.
        if (Tool.editIsEmpty(codeLoginEditNum)) {
            Tool.startToash(this, "请输入手机号");
            return;
        }
        if (Tool.isMobileNO(codeLoginEditNum.getText().toString())) {
            phoneNum = codeLoginEditNum.getText().toString();
            if (Tool.editIsEmpty(codeLoginEditCode)) {
                Tool.startToash(this, "请输入验证码！");
                return;
            }
            if (isClickLogin) {
                return;
            }
            isClickLogin = !isClickLogin;
            Login();
        } else {
            Tool.startToash(this, "手机格式不正确！");
        }
    }

    //得到验证码
    private void clickGetCode() {
        // A valid number starts the countdown, stops the watcher from recolouring, requests the
        // code and moves focus to the code field. An invalid number is rejected and the field is
        // cleared.
        if (!Tool.editIsEmpty(codeLoginEditNum)) {
            phoneNum = codeLoginEditNum.getText().toString();
            if (Tool.isMobileNO(phoneNum)) {
                mBtnCode.start();
                isred = false;
                getCode(phoneNum);
                codeLoginEditNum.clearFocus();
                codeLoginEditCode.requestFocus();
            } else//为假
            {
                Tool.startToash(this, "手机号格式不正确，请从新输入！");
                codeLoginEditNum.setText("");
            }
        } else {
            Tool.startToash(this, "请输入手机号码！");
        }
    }

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected EditText codeLoginEditNum;
    protected EditText codeLoginEditCode;
    protected Button codeLoginBtnLogin;
    protected TextView loginTvFirstLogin;
    protected TextView loginTvLoginMIMA;
    protected RelativeLayout LoginLayoutLoginStyle;
    protected LinearLayout loginLayoutWXLogin;
    protected LinearLayout codeLoginBtnClear;
    protected RelativeLayout activityPhoneLogin;

    /**
     * Looks up the layout's views and makes this activity the click listener for the back row,
     * login button, register and password-login links, WeChat row, code button and clear button.
     * onClick tells these apart by id.
     */
    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        codeLoginEditNum = (EditText) findViewById(R.id.codeLogin_edit_Num);
        codeLoginEditCode = (EditText) findViewById(R.id.codeLogin_edit_code);
        codeLoginBtnLogin = (Button) findViewById(R.id.codeLogin_btn_login);
        codeLoginBtnLogin.setOnClickListener(this);
        loginTvFirstLogin = (TextView) findViewById(R.id.login_tv_firstLogin);
        loginTvFirstLogin.setOnClickListener(this);
        loginTvLoginMIMA = (TextView) findViewById(R.id.login_tv_LoginMIMA);
        loginTvLoginMIMA.setOnClickListener(this);
        LoginLayoutLoginStyle = (RelativeLayout) findViewById(R.id.Login_layout_LoginStyle);
        loginLayoutWXLogin = (LinearLayout) findViewById(R.id.login_layout_WXLogin);
        loginLayoutWXLogin.setOnClickListener(this);
        baseTitle.setText("微新闻社登录");
        baseTitle.getPaint().setFakeBoldText(true);

        mBtnCode = (VerifyCodeButton) findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(this);
        codeLoginBtnClear = (LinearLayout) findViewById(R.id.codeLogin_btn_clear);
        codeLoginBtnClear.setOnClickListener(this);
        activityPhoneLogin = (RelativeLayout) findViewById(R.id.activity_phone_login);
    }


}
