/*
 * Registers a user with a phone number and a one-time code sent by text message. clickCode checks
 * the number and has getCode request a code from the server. On a "true" status the code button
 * starts its countdown and isred turns false, and the end of the countdown sets it back to true.
 * The register button runs clickLogin, which validates both fields before Login posts the number
 * and the code. A "true" reply saves the login values and hands an integer from the reply to
 * handler, which opens the next screen or shows a failure. isClickLogin blocks repeat submissions
 * until validation fails or the request answers.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.CustomerUI.VerifyCodeButton;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class RegisterUser extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;

    protected EditText codeLoginEditNum;

    protected EditText codeLoginEditCode;

    protected VerifyCodeButton btnCode;
    protected Button codeLoginBtnLogin;
    protected RelativeLayout activityRegisterUser;

    /**
     * Set by clickCode and by clickLogin from the number field; Login sends the value that
     * clickLogin stored last.
     */
    private String phoneNum = "";
    protected LinearLayout codeLoginBtnClear;
    /**
     * True while a register attempt is being validated or sent. Every early return in clickLogin
     * and both Login callbacks set it back to false.
     */
    boolean isClickLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_user);
        ActivitysManager.getInstance().addActivity(this);
        initView();
        initData();

    }

    private void initData() {
        // When the countdown ends, the button turns red and isred becomes true, so the text
        // watcher recolours it again.
        btnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                isred = true;
                btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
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
                // While a countdown runs (isred is false), the button colour is left alone.
                // Otherwise the button is red for a number that Tool.isMobileNO accepts and gray
                // for anything else.
                if (isred) {
                    if (Tool.isMobileNO(s.toString())) {
                        btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    } else {
                        btnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
                // The clear control is shown only while the number field has text.
                if (Tool.editIsEmpty(codeLoginEditNum)) {
                    codeLoginBtnClear.setVisibility(View.GONE);
                } else {
                    codeLoginBtnClear.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.btn_code) {
            clickCode();
        } else if (v.getId() == R.id.codeLogin_btn_login) {
            // The flag is set before clickLogin runs, so a second tap during validation or during
            // the request is ignored.
            if (!isClickLogin) {
                isClickLogin = true;
                clickLogin();
            }
        } else if (v.getId() == R.id.codeLogin_btn_clear) {
            // Clearing the field fires afterTextChanged, which hides this control again.
            codeLoginEditNum.setText("");
        }
    }

    /**
     * Created as a field during construction on the main thread, so its messages run there. It
     * receives the integer from Tool.getInfor: 0 opens MainActivity, 1 opens BindUserMessage with
     * style "1", and 2 shows a failure toast. Any other value is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent(RegisterUser.this, MainActivity.class);
                    intent.putExtra("key", "你好");
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(RegisterUser.this, BindUserMessage.class);
                    intent1.putExtra("style", "1");
                    startActivity(intent1);
                    break;
                case 2:
                    Tool.startToash(RegisterUser.this, "登录失败");
                    break;
            }
        }
    };

    /**
     * Checks in this order: number present, number valid, code present. The first failing check
     * shows its toast, clears isClickLogin and stops, so Login runs only with a valid phoneNum and
     * a non-empty code.
     */
    private void clickLogin() {
        if (Tool.editIsEmpty(codeLoginEditNum)) {
            Tool.startToash(this, "请输入手机号");
            isClickLogin = false;
            return;
        }
        // The number is read again from the field here instead of reusing the value stored by
        // clickCode.
        if (Tool.isMobileNO(codeLoginEditNum.getText().toString())) {
            phoneNum = codeLoginEditNum.getText().toString();
        } else {
            Tool.startToash(this, "手机格式不正确！");
            isClickLogin = false;
            return;
        }
        if (Tool.editIsEmpty(codeLoginEditCode)) {
            Tool.startToash(this, "请输入验证码！");
            isClickLogin = false;
            return;
        }
        Login();
    }

    private void Login() {
        // Posts mobile, code and isLogin=1 to the Verify endpoint. The reply arrives in one of the
        // two callbacks below.
        RequestParams params = new RequestParams("http://api.example/TelmeVoInterface/User/Interface/V1/Verify");
        params.addBodyParameter("mobile", phoneNum);
        String str = codeLoginEditCode.getText().toString();
        params.addBodyParameter("code", str);
        params.addBodyParameter("isLogin", "1");
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                isClickLogin = false;
                LogUser.e("手机号登录sb" + ex.toString());
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("登录" + result);
                // The guard is released before the reply is parsed, so the button works again
                // whatever the outcome.
                isClickLogin = false;
                JSONObject ou = Sington.getJson(result);
                // A reply that Sington.getJson cannot turn into an object is treated as a failed
                // login.
                if (ou == null) {
                    Tool.startToash(RegisterUser.this, "登录失败");
                    LogUser.e("登录失败" + result);
                } else {
                    String status = Tool.getStringFromJson(ou, "status");
                    // On status "true" the code shows any server message, saves the login values,
                    // and then routes on the integer that Tool.getInfor reads from the raw reply.
                    // For example, 1 leads to BindUserMessage. A status other than "true" or
                    // "false" shows nothing.
                    if (status.equals("true")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(ou, "data");
                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(RegisterUser.this, message);
                        }
                        int infor = Tool.getInfor(result);

                        //保存登录数据（UserID，UserToken,UserAreaID）
                        Tool.saveMMLoginStatus(RegisterUser.this, Constant.UserID, Constant.UserToken, Constant.UserAreaID);
                        // The screen change goes through handler only after the login values above
                        // are saved.
                        handler.sendEmptyMessage(infor);
                    } else if (status.equals("false")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(ou, "data");
                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(RegisterUser.this, message);
                        }
                    }
                }
                return null;
            }
        });

    }

    /**
     * An empty field and an invalid number show the same toast, and only the invalid case also
     * clears the field. On success, focus moves to the code field before the request is sent.
     */
    private void clickCode() {

        if (!Tool.editIsEmpty(codeLoginEditNum)) {
            phoneNum = codeLoginEditNum.getText().toString();
            if (Tool.isMobileNO(phoneNum)) {
                codeLoginEditNum.clearFocus();
                codeLoginEditCode.requestFocus();
                getCode(phoneNum);

            } else {
                Tool.startToash(this, "手机号格式不正确，请从新输入！");
                codeLoginEditNum.setText("");
            }
        } else {
            Tool.startToash(this, "手机号格式不正确，请从新输入！");
        }
        return;
    }

    /**
     * Starts true, so the watcher colours the button from the first keystroke. It is false from a
     * successful code request until the countdown ends.
     */
    boolean isred = true;

    /**
     * Posts the number to the getPhoneCode endpoint, and only a "true" status starts the
     * countdown. Network errors, and "false" replies that carry a message, are toasted and sent to
     * ExceptionPushUtil; a "false" message is first wrapped in an ApiException.
     */
    private void getCode(String phoneNums) {

        RequestParams params = new RequestParams("http://api.example/TelmeVoInterface/User/Interface/V1/getPhoneCode");
        params.addBodyParameter("mobile", phoneNums);
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(RegisterUser.this, "获取验证码失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "PHONEEESET 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("得到验证码" + result);
                JSONObject jsonO = Sington.getJson(result);
                if (jsonO == null) {
                    // A reply that cannot be parsed only shows a toast and is not sent to
                    // ExceptionPushUtil.
                    Tool.startToash(RegisterUser.this, "获取验证码失败");
                } else {
                    String status = Tool.getStringFromJson(jsonO, "status");
                    if (status.equals("true")) {
                        Tool.startToash(RegisterUser.this, "获取验证码成功，请注意查收");
                        btnCode.start();
                        // Set right after the countdown starts, so the watcher stops recolouring
                        // the button until the over() callback resets it.
                        isred = false;

                    } else if (status.equals("false")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(jsonO, "data");
                        String message = Tool.getStringFromJson(data, "message");
                        if (message != null) {
                            Tool.startToash(RegisterUser.this, message);
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(message), "PHONEEESET 接口");

                        }
                        //获取验证码失败
                    }
                }

                return null;
            }
        });
    }

    /**
     * The submit button uses ids named for code login, and its label is replaced here in code with
     * the register text.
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
        btnCode = (VerifyCodeButton) findViewById(R.id.btn_code);
        btnCode.setOnClickListener(this);
        codeLoginBtnLogin = (Button) findViewById(R.id.codeLogin_btn_login);
        codeLoginBtnLogin.setOnClickListener(this);
        activityRegisterUser = (RelativeLayout) findViewById(R.id.activity_register_user);
        codeLoginBtnLogin.setText("注册");
        codeLoginBtnClear = (LinearLayout) findViewById(R.id.codeLogin_btn_clear);
        codeLoginBtnClear.setOnClickListener(this);

        // Opens the keyboard on the number field 500 ms after the views are set up.
        codeLoginEditNum.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(codeLoginEditNum);
            }
        }, 500);
    }

}
