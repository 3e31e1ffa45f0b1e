/*
 * Lets the user enter a phone number, request a verification code for it, then submit the number
 * and code to a verify endpoint. On a "true" status the number goes back to the caller through
 * setResult and the screen closes. onClick sends the code button to getCode and the bind button
 * through clickLogin to codeLogin. The field phoneNum is shared state: it starts from the
 * launching intent's "valus" extra, is replaced when a code is requested, and is both what
 * codeLogin sends and what the result carries. The flag isred links the code button's color to the
 * countdown, so typing does not recolor the button while a countdown runs.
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
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected EditText codeLoginEditNum;
    protected EditText codeLoginEditCode;
    protected VerifyCodeButton btnCode;
    protected Button codeLoginBtnLogin;
    /**
     * Number to verify and to return. It is set from the intent extra, overwritten by the field's
     * text when the code button is pressed, and set to null when that text fails the format check.
     */
    private String phoneNum;
    protected LinearLayout baseLayoutBack;//绑定手机号，单独布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bind_school2);
        phoneNum = getIntent().getStringExtra("valus");
        initView();
        initData();
    }
    /**
     * True while typing may recolor the code button. getCode sets it false when a code is sent and
     * the countdown starts, and the countdown's over callback sets it back to true.
     */
    boolean isred = true;
    private void initData() {
        // When the countdown ends, recoloring is allowed again, and the button turns red at once
        // if the current entry already passes the check, since no text change will fire to do it.
        btnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                isred = true;
                if (Tool.isMobileNO(codeLoginEditNum.getText().toString())) {
                    btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                }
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
                // Recolor only while no countdown runs, so typing during a countdown leaves the
                // button alone: red for text that passes Tool.isMobileNO, gray otherwise.
                if (isred) {
                    if (Tool.isMobileNO(s.toString())) {
                        btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    } else {
                        btnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_layout_back) {
            finish();
        } else if (v.getId() == R.id.btn_code) {
            //获取手机号码
            if (!Tool.editIsEmpty(codeLoginEditNum)) {
                // The number is captured at request time; codeLogin later sends this captured
                // value, not what the field holds when bind is pressed.
                phoneNum = codeLoginEditNum.getText().toString();
                if (Tool.isMobileNO(phoneNum)) { //如果格式正确，则获取，否则不获取
                    codeLoginEditNum.clearFocus();
                    codeLoginEditCode.requestFocus();
                    getCode(phoneNum);
                } else {
                    // Drops the earlier number so a rejected entry is not kept as the one to
                    // verify.
                    phoneNum = null;
                    Tool.startToash(this, "手机号格式不正确，请从新输入！");
                }
            } else {
                Tool.startToash(this, "请输入手机号！");
            }
        } else if (v.getId() == R.id.codeLogin_btn_login) {
            //现在这是绑定
            clickLogin();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode(String numPhone) {
        // Posts the number to the code endpoint. A "true" status starts the button countdown and
        // sets isred false. A "false" status shows data.message if one is present. An unparsable
        // response or a network error shows a failure toast.
        RequestParams params = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/getPhoneCode");
        params.addBodyParameter("mobile", numPhone);//手机号
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(BindPhoneActivity.this, "获取验证码失败");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("得到验证码" + result);
                JSONObject js = Sington.getJson(result);
                if (js == null) {
                    Tool.startToash(BindPhoneActivity.this, "获取验证码失败");
                } else {
                    String status = Tool.getStringFromJson(js, "status");
                    if ("true".equals(status)) {
                        Tool.startToash(BindPhoneActivity.this, "获取验证码成功，请注意查收");
                        btnCode.start();
                        // Set after start() so that typing during the countdown stops recoloring
                        // the button until over() fires.
                        isred = false;
                    } else if ("false".equals(status)) {
                        JSONObject object = Tool.getJsonObjectFromJsonO(js, "data");
                        String message = Tool.getStringFromJson(object, "message");
                        if (message != null) {
                            Tool.startToash(BindPhoneActivity.this, message);
                        }
                    }
                }
                // Nothing is handed back; the response is fully handled by the toasts and button
                // state above.
                return null;
            }
        });
    }

    /**
     * Message 0 is sent by codeLogin on a successful verify. It puts phoneNum under the "values"
     * extra, sets RESULT_OK and closes, so the caller receives the verified number.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("values", phoneNum);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    /**
     * 验证后绑定
     */
    private void clickLogin() {
        //1.先判断手机号码是否正确
        if (Tool.editIsEmpty(codeLoginEditNum)) {
            // Checks run in order: number entered, number format, code entered, then phoneNum
            // format. The first failure shows a toast and returns, and codeLogin posts only when
            // all four pass.
            Tool.startToash(this, "请输入手机号");
            return;
        } else {
            String num = codeLoginEditNum.getText().toString();
            //2.判断格式是否正确
            if (!Tool.isMobileNO(num)) {
                Tool.startToash(this, "手机格式不正确！");
                return;
            } else {
                //3.在判断验证码
                if (Tool.editIsEmpty(codeLoginEditCode)) {
                    Tool.startToash(this, "请获取验证码！");
                    return;
                } else {
                    // phoneNum is checked here, not the field. It holds either the launching
                    // intent's value or the last entry that passed the format check when the code
                    // button was pressed.
                    if (Tool.isMobileNO(phoneNum)) {
                        codeLogin();
                    } else {
                        Tool.startToash(this, "请获取验证码！");
                        return;
                    }
                }
            }
        }
    }

    /**
     * 验证码验证
     */
    private void codeLogin() {
        // Posts phoneNum, the typed code and isLogin "0". A "true" status sends handler message 0.
        // Any other or missing status shows the data string, or a generic failure toast when data
        // is absent. An unparsable response shows nothing.
        RequestParams params = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/Verify");
        params.addBodyParameter("mobile", phoneNum);
        String s = codeLoginEditCode.getText().toString();
        params.addBodyParameter("code", s);
        params.addBodyParameter("isLogin", "0");
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(BindPhoneActivity.this, "验证失败");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e(result);
                JSONObject js = Sington.getJson(result);
                if (js != null) {
                    String status = Tool.getStringFromJson(js, "status");
                    // A missing status counts as failure, the same as any value other than "true".
                    if (status == null || !status.equals("true")) {
                        String data = Tool.getStringFromJson(js, "data");
                        if (data == null) {
                            Tool.startToash(BindPhoneActivity.this, "验证失败");
                        } else {
                            Tool.startToash(BindPhoneActivity.this, data);
                        }
                    } else {
                        // Success is passed to the handler, which sets the result and closes the
                        // screen.
                        handler.sendEmptyMessage(0);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Binds views from the layout and registers this activity as the click listener of the back
     * area, the code button and the bind button; onClick tells them apart by id.
     */
    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);//返回按钮
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);//返回按钮布局
        //返回按钮的 点击监听
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);//基本标题
        baseTitle.setText("绑定手机号");
        baseSent = (TextView) findViewById(R.id.base_sent);//发送按钮
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);//发送布局
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);//基本布局

        codeLoginEditNum = (EditText) findViewById(R.id.codeLogin_edit_Num);//输入手机号
        codeLoginEditCode = (EditText) findViewById(R.id.codeLogin_edit_code);//输入验证码
        btnCode = (VerifyCodeButton) findViewById(R.id.btn_code);//发送获取验证码按钮
        //获取验证码的 点击监听
        btnCode.setOnClickListener(this);
        codeLoginBtnLogin = (Button) findViewById(R.id.codeLogin_btn_login);//登录按钮
        //进行文字的赋值，并设置点击监听
        codeLoginBtnLogin.setText("绑定");
        codeLoginBtnLogin.setOnClickListener(this);
    }
}
