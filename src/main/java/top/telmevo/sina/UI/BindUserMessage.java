/*
 * Collects a user's name, school, class, guardian and email, and submits them to the server. After
 * a successful submit it reloads the profile and opens the main screen. The school is chosen in a
 * separate picker activity started for a result; the returned JSON fills the school label and the
 * area id used in the request. Focus listeners remember the last edited field so it can lose focus
 * before the picker opens. The isSent flag stops a second submit while one request is pending.
 */
package top.telmevo.sina.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import top.telmevo.sina.Base.BaseActivity;
import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.R;
import top.telmevo.sina.ToolsClass.ActivitysManager;
import top.telmevo.sina.ToolsClass.ExceptionPushUtil;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;
import top.telmevo.sina.config.ApiException;

public class BindUserMessage extends BaseActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected LinearLayout baseLayout;
    protected EditText bindUserEditName;
    protected LinearLayout bindUserLayoutName;
    protected TextView bindUserTvSchool;
    protected LinearLayout bindUserLayoutSchool;
    protected EditText bindUserEditClass;
    protected LinearLayout bindUserLayoutClass;
    protected LinearLayout activityBindUserMessage;
    protected Button bindUserBtnSend;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    /**
     * Guards against duplicate submits. clickSent sets it before the request starts, and both
     * request callbacks and onRestart clear it.
     */
    boolean isSent=false;
    protected EditText bindUserEditParent;
    protected LinearLayout bindUserLayoutParent;
    protected EditText bindUserEditEmail;
    protected LinearLayout bindUserLayoutEmail;
    int count=0;


    /**
     * Area id of the chosen school, taken from the picker's result JSON. It stays null until a
     * school has been returned, and it is sent as AreaID.
     */
    private String areaid=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_bind_user_message);
        ActivitysManager.getInstance().addActivity(this);
        Intent intent=getIntent();
        style=intent.getStringExtra("style");
        initView();
        initData();
    }

    private void initData() {
        baseTitle.setText("信息绑定");
        baseTitle.getPaint().setFakeBoldText(true);
        // Each of the four listeners works the same way. On focus loss with an empty field it
        // shows a toast. In every other case, whether gaining focus or losing it with text, it
        // records the field's number (name 1, class 2, guardian 3, email 4) in selectEdit for
        // clearFouce.
        bindUserEditParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //b为false表示失去焦点，校验是否为空
                if(!b&&Tool.editIsEmpty(bindUserEditParent)){
                  showToash("监护人为空");
                }else{
                    selectEdit=3;
                }
            }
        });
        bindUserEditClass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //b为false表示失去焦点，校验是否为空
                if(!b&&Tool.editIsEmpty(bindUserEditClass)){
                    showToash("班级为空");
                }else{
                    selectEdit=2;
                }
            }
        });
        bindUserEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //b为false表示失去焦点，校验是否为空
                if(!b&&Tool.editIsEmpty(bindUserEditEmail)){
                    showToash("邮箱为空");
                }else{
                    selectEdit=4;
                }
            }
        });
        bindUserEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                //b为false表示失去焦点，校验是否为空
                if(!b&&Tool.editIsEmpty(bindUserEditName)){
                    showToash("姓名为空");
                }else{
                    selectEdit=1;
                }
            }
        });
    }
    /**
     * Thin wrapper so the anonymous focus listeners can show a toast through Tool.startToash.
     */
    public void showToash(String string){
        Tool.startToash(this,string);
    }
    /**
     * Created once and reused for every school-picker launch, so a "key" extra put on an earlier
     * launch stays on later ones.
     */
    private Intent intent;
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.bindUser_layout_school){
            //弹出学校选择
            clearFouce();
            if (intent==null){
                 intent=new Intent();
            }
            intent.setClass(this,UserSchoolSet_Activity.class);
            CharSequence text = bindUserTvSchool.getText();
            // The current school name is passed as "key" only when the label is non-empty, so the
            // first pick starts with no preset.
            if (text!=null&&text.toString().length()!=0){
                intent.putExtra("key",text.toString());
            }
            // Request code 0 is the value onActivityResult checks to recognise the picker's reply.
            startActivityForResult(intent,0);
        }else if (view.getId()==R.id.bindUser_btn_send){
            clickSent();
        }else if (view.getId()==R.id.base_layout_back){
            finish();
        }
    }

    private void clickSent() {
        //做 空检测
        if(Tool.editIsEmpty(bindUserEditName)){
            Tool.startToash(this,"姓名为空");
        }else if(bindUserTvSchool.getText()==null){
            Tool.startToash(this,"学校为空");
        }else if(bindUserTvSchool.getText().length()==0){
            Tool.startToash(this,"学校为空");
        }else if ( Tool.editIsEmpty(bindUserEditEmail)){
            Tool.startToash(this,"邮箱为空");
        }else if(!Tool.isEmail(bindUserEditEmail.getText().toString())){
            Tool.startToash(this,"邮箱格式不正确");
        }else if(!isSent){
            // The flag is set before the request goes out, so taps made while it is pending do
            // nothing. Failed validation leaves the flag unchanged.
            isSent=true;
            sendUserMessage();
        }
    }

    /**清除焦点*/
    int selectEdit=-1;
    /**
     * Uses the field number stored by the focus listeners. Any other value, including the initial
     * -1, clears nothing.
     */
    public void clearFouce(){
        switch (selectEdit){
            case 1:
                bindUserEditName.clearFocus();
                break;
            case 2:
                bindUserEditClass.clearFocus();
                break;
            case 3:
                bindUserEditParent.clearFocus();
                break;
            case 4:
                bindUserEditEmail.clearFocus();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the school picker, which was started with request code 0.
        if (requestCode==0){
            // -1 is Activity.RESULT_OK. Any other code, such as a back press in the picker, shows
            // the "school empty" toast and leaves areaid and the label unchanged.
            if (resultCode==-1){
                String values = data.getStringExtra("values");
                if (values!=null){
                    Log.e("返回码5",requestCode+"");
                    values= data.getStringExtra("values");
                    JSONObject json = Sington.getJson(values);
                    LogUser.e("学校信息"+values);
                    // The picker's JSON supplies the school id under "iD", which becomes areaid,
                    // and the display name under "name", which goes into the label.
                    areaid = Tool.getStringFromJson(json, "iD");
                    Tool.textsetString(bindUserTvSchool,json,"name");
                }else{
                    Tool.startToash(this,"返回数据为空，请从新选择学校");
                }
            }else{
                Tool.startToash(this,"学校为空");
            }
        }
    }

    private void initView() {


        baseBack = (ImageView) findViewById(R.id.base_back);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        bindUserEditName = (EditText) findViewById(R.id.bindUser_edit_name);
        bindUserLayoutName = (LinearLayout) findViewById(R.id.bindUser_layout_name);
        bindUserTvSchool = (TextView) findViewById(R.id.bindUser_tv_school);
        bindUserLayoutSchool = (LinearLayout) findViewById(R.id.bindUser_layout_school);
        bindUserLayoutSchool.setOnClickListener(this);
        bindUserEditClass = (EditText) findViewById(R.id.bindUser_edit_class);
        bindUserLayoutClass = (LinearLayout) findViewById(R.id.bindUser_layout_class);
        activityBindUserMessage = (LinearLayout) findViewById(R.id.activity_bind_user_message);
        bindUserBtnSend = (Button) findViewById(R.id.bindUser_btn_send);
        bindUserBtnSend.setOnClickListener(this);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        bindUserEditParent = (EditText) findViewById(R.id.bindUser_edit_parent);
        bindUserLayoutParent = (LinearLayout) findViewById(R.id.bindUser_layout_parent);
        bindUserEditEmail = (EditText) findViewById(R.id.bindUser_edit_email);
        bindUserLayoutEmail = (LinearLayout) findViewById(R.id.bindUser_layout_email);
    }

    String style;

    public void sendUserMessage() {
        // Builds the map of ID, Name, Email, ParentName, Grade and AreaID, and uses Tool.getParam
        // to turn it into one string for the request's "param" field. The user id comes from
        // Constant.UserID, so it must already be set.
        count=0;
        //修改个人信息，需要提交的参数
        //ID、Name、Email、ParentName、Grade、AreaID
        String AreaID=areaid;
        String ID=Constant.UserID;

        String name=bindUserEditName.getText().toString();
        HashMap<String,Object> map=new HashMap<>();
        map.put("ID",ID);
        map.put("Name",name);
        Editable text = bindUserEditEmail.getText();
        // Optional text fields are added only when their Editable is non-null. Class and guardian
        // can be sent as empty strings because clickSent never checks them.
        if (text!=null){
            map.put("Email",bindUserEditEmail.getText().toString());
        }
        if (bindUserEditParent.getText()!=null){
            map.put("ParentName",bindUserEditParent.getText().toString());
        }
        if (bindUserEditClass.getText()!=null){
            map.put("Grade",bindUserEditClass.getText().toString());
        }
        // Put without a check, so AreaID is null if no school was returned from the picker.
        map.put("AreaID",AreaID);
        String param = Tool.getParam(map);
        sentSchoolChange("param", param);
    }
    /**发送个人信息修改请求*/
    public void sentSchoolChange(String key, String values){
        // Posts the token and the parameter string to MyURL.SETUSER. The value goes into "param"
        // whatever key is passed in.
        RequestParams params=new RequestParams(MyURL.SETUSER);
        params.addBodyParameter("token", Constant.UserToken);
        params.addBodyParameter("param",values);
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                // Clearing the flag on failure lets the user tap submit again.
                isSent = false;
                LogUser.e("个人信息修改失败  " + ex.getMessage());
                ExceptionPushUtil.getInstance().sendErrorLog(ex,"SETUSER 接口");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                // The flag is cleared before the status is checked, so either outcome allows
                // another submit.
                isSent = false;
                LogUser.e("个人信息修改成功  " + result);
                // startMain runs only when the status is true. A false status is shown to the user
                // and sent to the error log.
                if (!JsonUtil.getStatus(result)){
                    Tool.startToash(BindUserMessage.this,"信息绑定失败");
                    ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),"SETUSER 接口");
                    return null;
                }
                startMain();

                return null;
            }

        });
    }

    /**
     * Starts the profile reload first; the success toast is shown at once, before that reload
     * answers.
     */
    public void startMain(){
        loadingUserInfo();
        Tool.startToash(this,"信息绑定成功");
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity from another one, such as the main screen, re-enables
        // submitting.
        isSent=false;
    }

    /**
     * Reloads the profile for Constant.UserID from MyURL.GETUSERURL. The reply then updates the
     * global Constant values and the saved login, and the main screen is opened.
     */
    public void loadingUserInfo(){
        try {
            HashMap<String,Object> map=new HashMap<>();
            map.put("ID", Constant.UserID);
            RequestParams requestParams=new RequestParams(MyURL.GETUSERURL);
            requestParams.addBodyParameter("param",Tool.getParam(map));
            requestParams.addBodyParameter("token",Constant.UserToken);
            XUtils.postSent(requestParams, new URLCallBack() {
                @Override
                public void error(Throwable ex) {
                    ExceptionPushUtil.getInstance().sendErrorLog(ex,"GETUSERURL 接口");
                }

                @Override
                public ArrayList<JSONObject> success(String result) {
                    JSONObject json = Sington.getJson(result);
                    try {
                        // A false "status" sends the user to phone login and stops there. If
                        // "status" is missing or not a boolean, the JSONException is only printed
                        // and the method carries on as if the status were true.
                        boolean status = json.getBoolean("status");
                        if (!status){
                            startActivity(new Intent(BindUserMessage.this,PhoneLoginActivity.class));
                            return null;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Tool.resetConstant refreshes the global user fields from the reply. The
                    // following save uses those refreshed values.
                    Tool.resetConstant(result);
                    Tool.saveMMLoginStatus(BindUserMessage.this,Constant.UserID,Constant.UserToken,Constant.UserAreaID);
                    Intent intent=new Intent(BindUserMessage.this,MainActivity.class);
                    // MainActivity gets the extra "key" = "key" on this path.
                    intent.putExtra("key","key");
                    startActivity(intent);
                    if (!JsonUtil.getStatus(result)){
                        ExceptionPushUtil.getInstance().sendErrorLog(new ApiException(JsonUtil.getMessage(result)),"GETUSERURL 接口");
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
