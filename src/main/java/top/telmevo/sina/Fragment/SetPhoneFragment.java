/*
 * Binds a phone number to the current user in two network steps: an SMS code check, then a profile
 * update. Tapping the code button checks the typed number, stores it in phoneNum and calls
 * getCode; a "true" reply starts the countdown on btnCode. Tapping bind runs clickLogin, which
 * calls codeLogin to post the number and code. A "true" reply sends message 0 to handler, which
 * calls sentChange to write the number to the user record, store it in Constant.UserPhone, return
 * it to the host activity and finish it. phoneNum, isred and isLoain are shared across these
 * callbacks.
 */
package top.telmevo.sina.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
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
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.CustomerUI.VerifyCodeButton;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.KeyboardUtils;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class SetPhoneFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the number from the last code request that passed isMobileNO, and is set back to null
     * when an invalid number is tried. codeLogin, sentChange and the result intent all use this
     * value, not the current text of the number field.
     */
    private String phoneNum;
    private View rootView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_bind_school2, null);
        initView(rootView);
        initData();
        return rootView;
    }
    private void initData() {
        // When the countdown ends, recoloring is allowed again, and the button turns red at once
        // if the field already holds a valid number.
        btnCode.setTimeOverClick(new VerifyCodeButton.TimeOverClick() {
            @Override
            public void over() {
                // getResources() throws when the fragment is not attached, so a late timer or text
                // callback must stop here.
                if(isAdded()){
                    isred=true;
                    if(Tool.isMobileNO(codeLoginEditNum.getText().toString())){
                        btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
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
                if(isAdded()){
                    // While a countdown runs, isred is false, so edits leave the button's color
                    // alone. Otherwise a valid number gives red and an invalid one gives gray.
                    if (isred){
                        if(Tool.isMobileNO(s.toString())){
                            btnCode.setBackgroundColor(getResources().getColor(R.color.redbg));
                        }else{
                            btnCode.setBackgroundColor(getResources().getColor(R.color.gray));
                        }
                    }

                    // The clear control is shown only while the number field has text.
                    if(Tool.editIsEmpty(codeLoginEditNum)){
                        codeLoginBtnClear.setVisibility(View.GONE);
                    }else{
                        codeLoginBtnClear.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.base_layout_back){
            getActivity().finish();
        }else if(view.getId()==R.id.btn_code){
            if(Tool.editIsEmpty(codeLoginEditNum)){
                Tool.startToash(getContext(),"请输入手机号！");
            }else{
                // The number is captured here, so a later edit to the field does not change what
                // codeLogin sends unless a new code is requested.
                phoneNum=codeLoginEditNum.getText().toString();
                if(Tool.isMobileNO(phoneNum)){
                    // Focus moves to the code field so the user can type the SMS code next.
                    codeLoginEditNum.clearFocus();
                    codeLoginEditCode.requestFocus();
                    getCode(phoneNum);
                }else {
                    phoneNum=null;
                    Tool.startToash(getContext(),"手机号格式不正确，请从新输入！");
                }
            }
        }else if(view.getId()==R.id.codeLogin_btn_login){
            clickLogin();
        }else if(view.getId()==R.id.codeLogin_btn_clear){
            codeLoginEditNum.setText("");
        }
    }

    /**
     * True whenever no countdown is running: at first, and again after over() fires. getCode sets
     * it to false on a successful send, which freezes the button color until the timer ends.
     */
    boolean isred=true;
    private void getCode(String phoneNums){
        RequestParams requestParams = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/getPhoneCode");
        requestParams.addBodyParameter("mobile",phoneNums);
        // A network error only shows a toast and reports the exception. The countdown does not
        // start, so the user can tap again at once.
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                Tool.startToash(getContext(), "获取验证码失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "PHONECODEURL 接口");
            }
            @Override
            public ArrayList<JSONObject> success(String s) {
                LogUser.e("得到验证码" + s);
                JSONObject json = Sington.getJson(s);
                if (json == null) {
                    Tool.startToash(getContext(), "获取验证码失败");
                } else {
                    String status = Tool.getStringFromJson(json, "status");
                    // Only a status of exactly "true" starts the countdown. A "false" status shows
                    // the server's data.message if one is present, and any other status shows
                    // nothing.
                    if ("true".equals(status)) {
                        Tool.startToash(getContext(), "获取验证码成功，请注意查收");
                        btnCode.start();
                        isred=false;
                    } else if ("false".equals(status)) {
                        JSONObject jsonObjectFromJsonO = Tool.getJsonObjectFromJsonO(json, "data");
                        String message = Tool.getStringFromJson(jsonObjectFromJsonO, "message");
                        if (message != null) {
                            Tool.startToash(getContext(), message);
                        }
                    }
                }
                return null;
            }
        });
    }
    /**
     * Set while a code check is in flight, so repeated taps on bind send only one request. Both
     * codeLogin callbacks clear it.
     */
    boolean isLoain=false;
    /**
     * Checks run in order: number field empty, number format, code field empty, then whether a
     * code was requested for a valid number. For example, with a valid number typed and a code
     * entered but no code requested, phoneNum has never been set and the user is asked to get a
     * code.
     */
    private void clickLogin(){
        if(Tool.editIsEmpty(codeLoginEditNum)){
            Tool.startToash(getContext(),"请输入手机号");
        }else if(Tool.isMobileNO(codeLoginEditNum.getText().toString())){
            if(Tool.editIsEmpty(codeLoginEditCode)){
                Tool.startToash(getContext(),"请获取验证码！");
            }else if(Tool.isMobileNO(phoneNum)){
                if(!isLoain){
                    isLoain=true;
                    codeLogin();
                }
            }else{
                Tool.startToash(getContext(),"请获取验证码！");
            }
        }else{
            Tool.startToash(getContext(),"手机格式不正确！");
        }
    }

    /**
     * isLogin is always sent as "0" by this fragment.
     */
    private void codeLogin(){
        RequestParams requestParams = new RequestParams("https://api.example/TelmeVoInterface/User/Interface/V1/Verify");
        requestParams.addBodyParameter("mobile",phoneNum);
        String s = codeLoginEditCode.getText().toString();
        requestParams.addBodyParameter("code",s);
        requestParams.addBodyParameter("isLogin","0");
        XUtils.postSent(requestParams, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // The flag is cleared on failure too, or the bind button would ignore every later
                // tap.
                isLoain=false;
                Tool.startToash(getContext(), "验证失败");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                isLoain=false;
                LogUser.e(s);
                JSONObject json = Sington.getJson(s);
                if(json!=null){
                    String status = Tool.getStringFromJson(json, "status");
                    // On any other status, the message is taken from data.message, with a generic
                    // failure toast when data or its message is absent. A reply that does not
                    // parse as JSON shows nothing.
                    if(status!=null&&status.equals("true")){
                        // The profile update goes through handler, so it runs on the handler's
                        // Looper and not in the network callback.
                        handler.sendEmptyMessage(0);
                    }else{
                        JSONObject jsonObjectFromJsonO = Tool.getJsonObjectFromJsonO(json, "data");
                        if(jsonObjectFromJsonO==null){
                            Tool.startToash(getContext(),"验证失败");
                        }else{
                            String message = Tool.getStringFromJson(jsonObjectFromJsonO, "message");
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
    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment. Message 0 is
     * the only case handled, and it means the code check succeeded.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Intent intent=new Intent();
                    intent.putExtra("values",phoneNum);
                    // setResult(RESULT_OK) carries the number under "values". It is
                    // set in sentChange's success path before finish, so the caller receives
                    // it only after binding succeeds.
                    if(!TextUtils.isEmpty(phoneNum)){
                        sentChange("Phone",phoneNum);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 底部
     */
    protected Button codeLoginBtnLogin;
    protected LinearLayout codeLoginBtnClear;

    protected EditText codeLoginEditNum;
    protected EditText codeLoginEditCode;
    protected VerifyCodeButton btnCode;
    /**
     * Title
     */
    protected LinearLayout baseLayout;
    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected RelativeLayout baseLayoutSent;
    /**
     * Sets the screen's title and the bind button's text, wires four click targets to onClick, and
     * opens the soft keyboard on the number field.
     */
    private void initView(View view) {
        baseBack = (ImageView) view.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) view.findViewById(R.id.base_layout_back);
        baseTitle = (TextView) view.findViewById(R.id.base_title);
        baseTitle.setText("绑定手机号");
        baseSent = (TextView) view.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) view.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) view.findViewById(R.id.base_layout);

        codeLoginEditNum = (EditText) view.findViewById(R.id.codeLogin_edit_Num);
        codeLoginEditCode = (EditText) view.findViewById(R.id.codeLogin_edit_code);
        btnCode=(VerifyCodeButton)view.findViewById(R.id.btn_code);
        codeLoginBtnLogin = (Button)view.findViewById(R.id.codeLogin_btn_login);
        codeLoginBtnLogin.setText("绑定");
        codeLoginBtnClear=(LinearLayout)view.findViewById(R.id.codeLogin_btn_clear);
        codeLoginBtnClear.setOnClickListener(this);

        baseLayoutBack.setOnClickListener(this);
        codeLoginBtnLogin.setOnClickListener(this);
        btnCode.setOnClickListener(this);
        KeyboardUtils.showSoftInput(codeLoginEditNum);

    }
    /**
     * 请求数据上传用户修改
     */

    public void sentChange(String key,String values) {
        // Sends the token and a param string built by Tool.getParam from a map holding the user ID
        // and one key/value pair. Here the key is "Phone".
        RequestParams entity = new RequestParams(MyURL.SETUSER);
        entity.addBodyParameter("token", Constant.UserToken);
        HashMap<String,Object>hashMap=new HashMap<String,Object>();
        hashMap.put("ID", Constant.UserID);
        hashMap.put(key, values);
        String param = Tool.getParam(hashMap);
        entity.addBodyParameter("param", param);
        XUtils.postSent(entity, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("个人信息修改失败  " + ex.getMessage());
                Tool.startToash(getContext(), "绑定失败");
                ExceptionPushUtil.getInstance().sendErrorLog(ex, "SETUSER 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String s) {
                JSONObject json = Sington.getJson(s);
                if (json == null) {
                    Tool.startToash(getContext(), "绑定失败");
                } else {
                    String status = Tool.getStringFromJson(json, "status");
                    // Constant.UserPhone is written only on a "true" status, and the number is
                    // returned under "values" with RESULT_OK.
                    if ("true".equals(status)) {
                        Constant.UserPhone=phoneNum;
                        Tool.startToash(getContext(), "绑定成功");
                        // The reply can arrive after the fragment is detached, so the result and
                        // finish are skipped when no activity is left.
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("values", phoneNum));
                            getActivity().finish();
                        }

                    } else {
                        Tool.startToash(getContext(), "绑定失败");
                    }
                }
                // Error reporting uses JsonUtil on the raw string, apart from the toast logic
                // above, so it also runs when the reply did not parse.
                if(!JsonUtil.getStatus(s)){
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(s)),"SETUSER 接口");
                }
                return null;
            }
        });
    }
}
