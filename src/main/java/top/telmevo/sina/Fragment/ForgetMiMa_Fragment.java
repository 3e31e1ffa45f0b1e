/*
 * First step of resetting a password: the user enters a phone number, asks for a verification code
 * and submits the number and the code. A text watcher and the code button's countdown callback
 * share the isred flag to keep the button's colour in step with whether the number is valid and
 * whether a countdown is running. On submit, clickLogin checks the fields, Login posts them, and
 * the number derived from the response goes to the handler, which records the number on the
 * hosting MiMaLogin_activity and moves on to ReSetMiMa_Fragment. setStyle has to be called before
 * the view is created, because initData reads style only once.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.CustomerUI.VerifyCodeButton;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.LoginTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.MiMaLogin_activity;
import top.telmevo.sina.config.ApiException;

/**
 * 重置密码第一步
 */
public class ForgetMiMa_Fragment extends Fragment implements View.OnClickListener {
    protected LinearLayout baseLayoutBack;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected LinearLayout baseLayout;
    protected TextView baseSent;
    protected EditText codeLoginEditNum;
    protected EditText codeLoginEditCode;
    protected Button codeLoginBtnLogin;
    protected LinearLayout codeLoginBtnClear;
    protected RelativeLayout baseLayoutSent;
    protected View rootView;

    VerifyCodeButton mBtnCode;// 验证码按钮
    /**
     * False while a code countdown runs (set in clickGetCode, set back in the countdown's over
     * callback); while it is false, typing does not recolour the code button.
     */
    boolean isred = true;

    /**
     * Blocks duplicate submissions: set on the first tap of the next button and cleared on every
     * validation failure and in both request callbacks, so a second tap during a request is
     * ignored.
     */
    boolean isClickLogin = false;
    MiMaLogin_activity activity;
    /**
     * Stays "-1" until clickGetCode reads a non-empty field (even one that then fails the format
     * check) or clickLogin accepts a valid number.
     */
    private String phoneNum = "-1";
    /**
     * 1 means the phone number is already known: initData fills it from Constant.UserPhone and
     * locks the field; any other value leaves it editable.
     */
    int style=0;
    public void setStyle(int style) {
        this.style = style;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.forgetmima_fragment, null);
        // The cast requires the host activity to be a MiMaLogin_activity; the handler and the back
        // button both call into it.
        activity = (MiMaLogin_activity) getActivity();
        initView(rootView);
        // initData has to run after initView, since it uses the views that initView looks up.
        initData();
        return rootView;
    }

    private void initData() {
        if (style==1){
            codeLoginEditNum.setText(Constant.UserPhone);
            codeLoginEditNum.setTextColor(getResources().getColor(R.color.gray));
            codeLoginEditNum.setClickable(false);
            codeLoginEditNum.setFocusable(false);
            // The prefilled number is not checked, so the code button starts in the active colour.
            mBtnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
            codeLoginBtnClear.setVisibility(View.GONE);
        }
        mBtnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                isred = true;
                if (Tool.isMobileNO(codeLoginEditNum.getText().toString())) {
                    // Swallows any failure of the recolour, for example getResources throwing when
                    // the fragment is no longer attached by the time the countdown ends.
                    try {
                        mBtnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    } catch (Exception e) {

                    }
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
                // Recolours only when no countdown is running; the clear button's visibility is
                // updated in either case.
                if (isred)
                    if (Tool.isMobileNO(s.toString())) {
                        mBtnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    } else {
                        mBtnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                if (Tool.editIsEmpty(codeLoginEditNum)) {
                    codeLoginBtnClear.setVisibility(View.GONE);
                } else {
                    codeLoginBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        // The keyboard is shown for the code field whether or not clickGetCode accepted the
        // number.
        if (view.getId() == R.id.btn_code) {
            LogUser.e("获取验证码");
            clickGetCode();//获取验证码
            KeyboardUtils.showSoftInput(codeLoginEditCode);
        } else if (view.getId() == R.id.codeLogin_btn_login) {
            LogUser.e("登录");
            if (!isClickLogin) {
                isClickLogin = !isClickLogin;
                clickLogin();
            }
        } else if (view.getId() == R.id.base_layout_back) {
            activity.finish();
        } else if (view.getId() == R.id.codeLogin_btn_clear) {
            codeLoginEditNum.setText("");
        }

    }

    /**
     * msg.what comes from Tool.getInfor on the verify response: 0 and 1 both open the reset step
     * and differ only in the bind flag passed with phoneNum, 2 shows a mismatch toast, and any
     * other value is ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://绑定
                    activity.setIsbind(true,phoneNum);
                    activity.toFragment(new ReSetMiMa_Fragment());
                    codeLoginEditCode.clearFocus();
                    break;
                case 1://登陆

                    activity.setIsbind(false,phoneNum);
                    activity.toFragment(new ReSetMiMa_Fragment());
                    codeLoginEditCode.clearFocus();
                    break;
                case 2:
                    Tool.startToash(getContext(), "密码与手机号不匹配");
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the number captured by clickLogin and the typed code with isLogin set to "1"; the
     * outcome reaches the screen through toasts and the handler.
     */
    private void Login() {
        RequestParams requestParams = new RequestParams("https://www.newsapp.example/TelmeVoInterface/User/Interface/V1/Verify");
        requestParams.addBodyParameter("mobile", phoneNum);
        requestParams.addBodyParameter("code", codeLoginEditCode.getText().toString());
        requestParams.addBodyParameter("isLogin", "1");

        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                isClickLogin = false;
                LogUser.e("手机号登录sb");
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"CODELOGIN 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                isClickLogin = false;
                JSONObject json = Sington.getJson(result);
                // An unparsable response only shows a failure toast; isClickLogin has already been
                // cleared, so the user can submit again.
                if (json == null) {
                    Tool.startToash(getContext(), "验证失败");
                    LogUser.e("验证失败" + result);
                } else {
                    String status = Tool.getStringFromJson(json, "status");
                    // Only "true" and "false" are handled; any other status leaves the screen as
                    // it is without a message.
                    if (status.equals("true")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                        String message = Tool.getStringFromJson(data, "message");//绑定，登陆等
                        if (message != null) {
                            Tool.startToash(getContext(), "验证成功");
                        }
                        // The handler message is sent even when data has no message; only the
                        // success toast depends on it.
                        int infor = Tool.getInfor(result);
                        handler.sendEmptyMessage(infor);
                    } else if (status.equals("false")) {
                        JSONObject data = Tool.getJsonObjectFromJsonO(json, "data");
                        String message = Tool.getStringFromJson(data, "message");//报错
                        if (message != null) {
                            Tool.startToash(getContext(), message);
                            ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(message),"CODELOGIN 接口");
                        }

                    }
                }
                return null;
            }
        });


    }

    /**
     * Checks run in order (number empty, number format, code empty), and each failure clears
     * isClickLogin so the button works again; only the path that calls Login leaves it set until a
     * callback clears it.
     */
    private void clickLogin() {
        if (Tool.editIsEmpty(codeLoginEditNum)) {
            Tool.startToash(getContext(), "请输入手机号");
            isClickLogin = false;
        } else {
            if (Tool.isMobileNO(codeLoginEditNum.getText().toString())) {
                phoneNum = codeLoginEditNum.getText().toString();
                if (Tool.editIsEmpty(codeLoginEditCode)) {
                    Tool.startToash(getContext(), "请输入验证码！");
                    isClickLogin = false;
                } else {
                    Login();
                }
            } else {
                Tool.startToash(getContext(), "手机格式不正确！");
                isClickLogin = false;
            }
        }
    }

    /**
     * Starts the countdown and clears isred before the code is requested, so the button stops
     * following the text watcher's colouring until the countdown ends.
     */
    private void clickGetCode() {
        if (!Tool.editIsEmpty(codeLoginEditNum)) {
            phoneNum = codeLoginEditNum.getText().toString();
            if (Tool.isMobileNO(phoneNum)) {
                mBtnCode.start();
                isred = false;
                codeLoginEditNum.clearFocus();
                codeLoginEditCode.requestFocus();
                LoginTool.getCode(phoneNum, getContext(), mBtnCode);
            } else {
                Tool.startToash(getContext(), "手机号格式不正确，请从新输入！");
                // Clearing an invalid number triggers the watcher, which hides the clear button
                // and, when no countdown is running, greys the code button.
                codeLoginEditNum.setText("");
            }
        } else {
            Tool.startToash(getContext(), "请输入手机号码！");
        }

    }

    /**
     * Only the back area, the next button, the code button and the clear button get click
     * listeners; the other views are looked up without one.
     */
    private void initView(View rootView) {
        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        codeLoginEditNum = (EditText) rootView.findViewById(R.id.codeLogin_edit_Num);
        codeLoginEditCode = (EditText) rootView.findViewById(R.id.codeLogin_edit_code);
        codeLoginBtnLogin = (Button) rootView.findViewById(R.id.codeLogin_btn_login);
        codeLoginBtnLogin.setOnClickListener(this);
        // The shared login layout is relabelled for this screen: the button reads as the next step
        // and the title as password reset.
        codeLoginBtnLogin.setText("下一步");
        baseTitle.setText("重置密码");
        TextPaint tp = baseTitle.getPaint();
        tp.setFakeBoldText(true);
        mBtnCode = (VerifyCodeButton) rootView.findViewById(R.id.btn_code);
        mBtnCode.setOnClickListener(this);
        codeLoginBtnClear = (LinearLayout) rootView.findViewById(R.id.codeLogin_btn_clear);
        codeLoginBtnClear.setOnClickListener(this);
    }
}
