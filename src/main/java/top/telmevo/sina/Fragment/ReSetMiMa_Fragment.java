/*
 * Password reset screen inside MiMaLogin_activity: two password fields, each with a clear button
 * that shows only while the field has text, plus a back button and a submit button. Submit
 * requires both fields to be filled and equal, then posts the MD5 of the password with the user
 * id, the phone number from the host activity and the token. isClickLoagin blocks repeat submits
 * while a request is in flight, and both callbacks clear it. After a success the host either swaps
 * to the password-login fragment or finishes, depending on whether its key is null.
 */
package top.telmevo.sina.Fragment;

import android.os.Bundle;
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
import java.util.HashMap;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.LoginTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.UI.MiMaLogin_activity;
import top.telmevo.sina.config.ApiException;

// 密码重置fragment
public class ReSetMiMa_Fragment extends Fragment implements View.OnClickListener {
   protected View rootView;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;

    protected EditText reSetEditNum1;
    /**
     * Set when a request is sent and cleared in its callback; while it is true, submit taps do
     * nothing.
     */
    boolean isClickLoagin=false;
    protected EditText reSetEditNum2;
    protected Button MiMaLoginBtnLogin;
    /**
     * Host activity, cast in onCreateView; attaching this fragment to any other activity type
     * throws a ClassCastException there.
     */
    MiMaLogin_activity activity;
    protected LinearLayout reSetBtnClear;
    protected LinearLayout reSetBtnReClear;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.resetmima_fragment, null);
        activity = (MiMaLogin_activity) getActivity();
        initView(rootView);
        initData();
        return rootView;
    }
    private void initData(){
        reSetEditNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear button, which
                // hides the button again.
                if (Tool.editIsEmpty(reSetEditNum1)) {
                    reSetBtnClear.setVisibility(View.GONE);
                } else {
                    reSetBtnClear.setVisibility(View.VISIBLE);
                }
            }
        });
        reSetEditNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule for the confirmation field and its own clear button.
                if (Tool.editIsEmpty(reSetEditNum2)) {
                    reSetBtnReClear.setVisibility(View.GONE);
                } else {
                    reSetBtnReClear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.base_layout_back){
            // Back closes the whole host activity, not just this fragment.
            activity.finish();
        }else if (view.getId()==R.id.MiMaLogin_btn_login){
            // Empty fields are checked in order, so only the first missing one is reported.
            if (Tool.editIsEmpty(reSetEditNum1)){
                Tool.startToash(getContext(),"请填写新的密码");
            }else if (Tool.editIsEmpty(reSetEditNum2)){
                Tool.startToash(getContext(),"请再次填写密码");
            }else if (!Tool.editIsEmpty(reSetEditNum1)&&!Tool.editIsEmpty(reSetEditNum2)){
                String num1 = reSetEditNum1.getText().toString();
                String num2 = reSetEditNum2.getText().toString();
                // Exact string comparison: "abc" and "abc " count as different and get the
                // mismatch toast.
                if (num1.equals(num2)){
                    // Ignores the tap while an earlier request has not answered yet.
                    if (!isClickLoagin){
                        isClickLoagin=true;
                        SetMiMa(num1);
                    }
                }else {
                    Tool.startToash(getContext(),"两次密码填写不一致，请从新填写");
                }
            }
        }else if (view.getId()==R.id.reSet_btn_clear){
            reSetEditNum1.setText("");
        }else if (view.getId()==R.id.reSet_btn_ReClear){
            reSetEditNum2.setText("");
        }

    }

    private void initView(View rootView) {
        baseBack = (ImageView) rootView.findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) rootView.findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) rootView.findViewById(R.id.base_title);
        baseSent = (TextView) rootView.findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) rootView.findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) rootView.findViewById(R.id.base_layout);
        reSetEditNum1 = (EditText) rootView.findViewById(R.id.reSet_edit_Num1);
        reSetEditNum2 = (EditText) rootView.findViewById(R.id.reSet_edit_Num2);
        MiMaLoginBtnLogin = (Button) rootView.findViewById(R.id.MiMaLogin_btn_login);
        MiMaLoginBtnLogin.setOnClickListener(this);
        baseTitle.setText("密码重置");
        baseTitle.getPaint().setFakeBoldText(true);
        // Puts the cursor in the first password field when the screen opens.
        reSetEditNum1.requestFocus();
        reSetBtnClear = (LinearLayout) rootView.findViewById(R.id.reSet_btn_clear);
        reSetBtnClear.setOnClickListener(this);
        reSetBtnReClear = (LinearLayout) rootView.findViewById(R.id.reSet_btn_ReClear);
        reSetBtnReClear.setOnClickListener(this);
    }
    // 设置密码的接口
    public void SetMiMa(String MiMa){
        RequestParams params = new RequestParams("http://api.example/TelmeVoInterface/Students/Interface/V1/setPassWord");
        // The token goes as its own body field; the other values are packed into "param" through
        // Tool.getParam.
        params.addBodyParameter("token", Constant.UserToken);
        HashMap<String, Object> paramIn = new HashMap<>();
        paramIn.put("ID", Constant.UserID);
        // The phone number is read from the host activity when submit runs.
        paramIn.put("Phone", activity.getPhoneNum());
        // Only the MD5 digest goes into the request; the plain password is not put in the params.
        String de= LoginTool.MD5(MiMa);
        paramIn.put("PassWord",de);
        params.addBodyParameter("param", Tool.getParam(paramIn));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("设置密码结果"+result);
               JSONObject object=Sington.getJson(result);
                String status= Tool.getStringFromJson(object,"status");
                // Success is decided by the "status" value read as a string and compared with
                // "true".
                if (status.equals("true")){
                    Tool.startToash(getContext(),"密码设置成功");
                    // The host's key picks the next step: null shows the password-login fragment
                    // in the same activity, anything else closes it.
                    String key=activity.getKey();
                    if (key==null){
                        activity.toFragment(new MiMaLogin_Fragment());
                    }else {
                        activity.finish();
                    }
                }else {
                    // On failure the message is read from the nested "data" object; when present
                    // it is shown and reported, otherwise a generic failure toast appears.
                    object=Tool.getJsonObjectFromJsonO(object,"data");
                    String msg= Tool.getStringFromJson(object,"message");
                    if (msg!=null){
                        Tool.startToash(getContext(),msg);
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(msg),"RESETMIMA 接口");
                    }else {
                        Tool.startToash(getContext(),"密码设置失败");
                    }
                }
                // Cleared after the reply is handled so the submit button works again.
                isClickLoagin=false;
                return null;
            }

            @Override
            public void error(Throwable ex) {
                // A network error also clears the guard; the user sees no toast here, only the
                // error report is sent.
                isClickLoagin=false;
                LogUser.e("设置密码结果"+"error：");
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"RESETMIMA 接口");
            }
        });
    }
}
