/*
 * Runs a phone-binding screen in two steps: the user enters a mobile number (or is shown one
 * passed in beforehand) and requests a code over HTTP, then submits the number and code for
 * verification. onCreateView inflates the layout. initView binds the widgets and click listeners
 * and locks in any preset number, and initData wires the countdown and text listeners. onClick
 * routes taps to getCode or clickLogin, and a successful verify posts message 0 to the handler,
 * which swaps the host activity to a SetPhoneFragment. The isred flag lets the code button's
 * colour follow the number field only while no countdown runs, and isLoain holds off a second
 * verify request until the first one answers.
 */
package top.telmevo.sina.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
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
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.SetBindPhone;

public class SetPhoneClearFragment extends Fragment implements View.OnClickListener{
    private View rootView;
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
    protected LinearLayout codeLoginBtnClear;
    /**
     * True while the code button's colour may follow the number field; getCode sets it false once
     * a code is sent, and the countdown's over callback sets it back to true.
     */
    boolean isred = true;
    /**
     * Set just before a verify request and cleared in both of its callbacks, so repeated taps on
     * the submit button send only one request at a time.
     */
    boolean isLoain = false;//登录状态
    /**
     * Number that the code was requested for, and the one codeLogin sends; editing the field after
     * requesting a code does not change it until the code button is tapped again.
     */
    private String phoneNum;//手机号

    /*
    * 设置手机号
    * */
    public void setPhoneNum(String phone){
        // Must be called before onCreateView, because initView reads this value only once, to
        // prefill and lock the number field.
        phoneNum = phone;
    }
    @SuppressLint("ResourceAsColor")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView =inflater.inflate(R.layout.activity_bind_school2,null);
        // initView must run first, since initData uses the btnCode and codeLoginEditNum fields
        // that it assigns.
        initView(rootView);
        initData();
        return rootView;
    }
    /*
    * 设置监听
    * */
    private void initData() {
        // When the countdown ends, the button turns red again only if the field still holds a
        // valid number; getResources throws when the fragment is no longer attached, so any
        // exception here is caught and ignored.
        btnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                isred=true;
                if(Tool.isMobileNO(codeLoginEditNum.getText().toString())){
                    try{
                        btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));

                    }catch (Exception e){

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
            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                // Recolours only while no countdown is running, so typing does not repaint the
                // button during the wait.
                if(isred){
                    if(Tool.isMobileNO(s.toString())){
                        btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                    }else{
                        btnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
                // The clear button shows only while the number field has text.
                if(Tool.editIsEmpty(codeLoginEditNum)){
                    codeLoginBtnClear.setVisibility(View.GONE);
                }else{
                    codeLoginBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.base_layout_back){
            getActivity().finish();
        }else if(view.getId() == R.id.btn_code){
            //获取验证码
            if(!Tool.editIsEmpty(codeLoginEditNum)){
                // The number is stored before it is checked; an invalid one is reset to null so
                // that clickLogin refuses to submit.
                phoneNum =codeLoginEditNum.getText().toString();
                if(Tool.isMobileNO(phoneNum)){
                    KeyboardUtils.showSoftInput(codeLoginEditCode);
                    getCode(phoneNum);
                }else{
                    phoneNum = null;
                    Tool.startToash(getContext(),"手机号格式不正确，请从新输入！");
                }
            }else{
                Tool.startToash(getContext(),"请输入手机号！");
            }
        }else if(view.getId() == R.id.codeLogin_btn_login){
            //登录
            clickLogin();
        }else if(view.getId() == R.id.codeLogin_btn_clear){
            codeLoginEditNum.setText("");
        }
    }

    /*
     * 获取验证码
     * */
    private void getCode(String phoneNums) {
        // Posts the mobile number to the code-sending endpoint.
        RequestParams requestParams = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/SendCheckCode");
        requestParams.addBodyParameter("mobile",phoneNums);
        XUtils.postSent(requestParams, new URLCallBack(){

            @Override
            public void error(Throwable ex) {
                // A network error is only reported through ExceptionPushUtil; no toast is shown
                // and the countdown does not start.
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"PHONECODEURL 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("得到验证码"+result);
                // A response that does not parse to JSON gives a failure toast.
                JSONObject json = Sington.getJson(result);
                if(json==null){
                    Tool.startToash(getContext(),"获取验证码失败");
                }else{
                    String status = Tool.getStringFromJson(json,"status");
                    // On "true" the countdown starts and isred goes false; on "false" the server's
                    // data.message is shown if present; any other status value shows nothing.
                    if(status.equals("true")){
                        Tool.startToash(getContext(),"获取验证码成功，请注意查收");
                        btnCode.start();
                        isred=false;
                    }else if(status.equals("false")){
                        JSONObject data = Tool.getJsonObjectFromJsonO(json,"data");
                        String message = Tool.getStringFromJson(data,"message");
                        if(message!=null){
                            Tool.startToash(getContext(),message);
                        }
                    }
                }
                return null;
            }
        });

    }

    /*
  * 验证码登录
  * */
    private void clickLogin() {
        // Checks run in order: number empty, number format, code empty, stored phoneNum valid,
        // then request in flight. A valid typed number with no code request behind it leaves
        // phoneNum null and yields the get-code toast.
        if(Tool.editIsEmpty(codeLoginEditNum)){
            Tool.startToash(getContext(),"请输入手机号");
        }else {
            if(Tool.isMobileNO(codeLoginEditNum.getText().toString())){
                if(Tool.editIsEmpty(codeLoginEditCode)){
                    Tool.startToash(getContext(),"请获取验证码！");
                }else {
                    if(Tool.isMobileNO(phoneNum)){
                        if(!isLoain){
                            // Set before the request is sent, so a tap made while it is pending
                            // falls through silently.
                            isLoain=true;
                            codeLogin();
                        }
                    }else{
                        Tool.startToash(getContext(),"请获取验证码！");
                    }
                }
            }else{
                Tool.startToash(getContext(),"手机格式不正确！");
            }
        }
    }

    /*
     * 跳转显示界面
     * */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled; it casts the host to SetBindPhone, so this fragment must
            // sit in that activity when a verify succeeds.
            switch (msg.what){
                case 0:
                    SetBindPhone activity = (SetBindPhone) getActivity();
                    activity.toFragment(new SetPhoneFragment());
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * 登录
     * */
    private void codeLogin() {
        // Sends the stored number, the typed code and isLogin "0" to the verify endpoint.
        RequestParams requestParams = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/Verify");
        requestParams.addBodyParameter("mobile",phoneNum);
        String s = codeLoginEditCode.getText().toString();
        requestParams.addBodyParameter("code",s);
        requestParams.addBodyParameter("isLogin","0");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // Clearing the flag lets the user try again after a network error.
                isLoain = false;
                Tool.startToash(getContext(),"验证失败");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // Reset before parsing, so any reply permits another attempt; a reply that does
                // not parse to JSON shows nothing.
                isLoain = false;//可以继续登录了
                LogUser.e(result);
                JSONObject json = Sington.getJson(result);
                if(json != null){
                    String status = Tool.getStringFromJson(json,"status");
                    if(status!=null){
                        if(status.equals("true")){
                            // Goes through the handler, which runs on the looper of the thread
                            // that built this fragment, instead of replacing the fragment inside
                            // the callback.
                            handler.sendEmptyMessage(0);
                        }else{
                            // A status other than "true" shows data.message, or a generic failure
                            // text when data or message is missing.
                            JSONObject data = Tool.getJsonObjectFromJsonO(json,"data");
                            if(data==null){
                                Tool.startToash(getContext(),"验证失败");
                            }else {
                                String message = Tool.getStringFromJson(data,"message");
                                if(message==null){
                                    Tool.startToash(getContext(),"验证失败");
                                }else{
                                    Tool.startToash(getContext(),message);
                                }
                            }
                        }
                    }else {
                        // A reply with no status at all is treated the same as a failed status.
                        JSONObject data = Tool.getJsonObjectFromJsonO(json,"data");
                        if(data==null){
                            Tool.startToash(getContext(),"验证失败");
                        }else {
                            String message = Tool.getStringFromJson(data,"message");
                            if(message==null){
                                Tool.startToash(getContext(),"验证失败");
                            }else{
                                Tool.startToash(getContext(),message);
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    /*
     * 绑定控件id
     * */
    private void initView(View rootView) {
        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);

        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        // The title and the submit label are set in code, overriding whatever the layout holds.
        baseTitle.setText("绑定手机号");
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        codeLoginEditNum = (EditText) rootView.findViewById(R.id.codeLogin_edit_Num);
        codeLoginEditCode = (EditText) rootView.findViewById(R.id.codeLogin_edit_code);
        btnCode = (VerifyCodeButton) rootView.findViewById(R.id.btn_code);
        codeLoginBtnLogin = (Button) rootView.findViewById(R.id.codeLogin_btn_login);

        codeLoginBtnLogin.setText("下一步");
        codeLoginBtnClear = (LinearLayout) rootView.findViewById(R.id.codeLogin_btn_clear);

        //设置监听
        codeLoginBtnClear.setOnClickListener(this);
        baseLayoutBack.setOnClickListener(this);
        codeLoginBtnLogin.setOnClickListener(this);
        btnCode.setOnClickListener(this);

        // A preset valid number is shown greyed and made non-focusable so it cannot be edited, and
        // the code button is enabled at once; because phoneNum is already valid, clickLogin then
        // only needs the code field to be filled.
        if(phoneNum!=null && Tool.isMobileNO(phoneNum)){
            codeLoginEditNum.setText(phoneNum);
            codeLoginEditNum.setTextColor(getResources().getColor(R.color.gray));
            codeLoginEditNum.setClickable(false);
            codeLoginEditNum.setFocusable(false);
            btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
            btnCode.setClickable(true);
        }

    }
}
