/*
 * Lets the user set a new password by typing it twice, then posts its MD5 hash with the user's
 * token, ID and phone from the static Constant values. In onCreate, views are bound and listeners
 * attached before the phone check runs. When Constant.UserPhone fails Tool.isMobileNO, a dialog
 * offers to go to UserSetActivity, and either button closes this screen. Submitting checks that
 * both fields are filled and equal before calling SetMiMa. SetMiMa's callback opens
 * MiMaLogin_activity only when the response's data field is exactly 设置密码成功, and shows a failure
 * toast otherwise.
 */
package top.telmevo.sina.UI;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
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
import top.telmevo.sina.ToolsClass.LogUser;
import top.telmevo.sina.ToolsClass.LoginTool;
import top.telmevo.sina.ToolsClass.Sington;
import top.telmevo.sina.ToolsClass.Tool;
import top.telmevo.sina.ToolsClass.URLCallBack;
import top.telmevo.sina.ToolsClass.XUtils;

public class ReSetMIMaActivity extends AppCompatActivity implements View.OnClickListener {

    protected ImageView baseBack;
    protected LinearLayout baseLayoutBack;
    protected RelativeLayout baseLayoutSent;
    protected LinearLayout baseLayout;
    protected TextView baseTitle;
    protected TextView baseSent;
    protected EditText reSetEditNum1;
    protected EditText reSetEditNum2;
    protected Button MiMaLoginBtnLogin;

    private SharedPreferences pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_re_set_mima);
        initView();
        initData();
    }


    private void initData() {
        // The check runs once per creation, against whatever Constant.UserPhone holds at that
        // moment.
        if (!Tool.isMobileNO(Constant.UserPhone)){
           dialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, because this activity is the single listener for both the
        // back area and the submit button.
        if (v.getId()==R.id.base_layout_back){
            finish();
        }else if (v.getId()==R.id.MiMaLogin_btn_login){
            //重置密码
            if (Tool.editIsEmpty(reSetEditNum1)||Tool.editIsEmpty(reSetEditNum2)){
                // This runs when either field is empty, and nothing is sent.
                Tool.startToash(this,"信息填写不完整");
            }else {
                // This is an exact, case-sensitive comparison of the two typed strings. For
                // example, "abc1" and "ABC1" do not match, so the mismatch toast appears instead.
                if (reSetEditNum1.getText().toString().equals(reSetEditNum2.getText().toString())){
                    //密码输入一致，将密码通过md5加密后提交
                    SetMiMa(reSetEditNum1.getText().toString());
                }else {
                    Tool.startToash(this,"您输入的密码不一致");
                }
            }

        }
    }


    private void initView() {
        baseBack = (ImageView) findViewById(R.id.base_back);
        baseLayoutBack = (LinearLayout) findViewById(R.id.base_layout_back);
        baseLayoutBack.setOnClickListener(this);
        baseTitle = (TextView) findViewById(R.id.base_title);
        baseSent = (TextView) findViewById(R.id.base_sent);
        baseLayoutSent = (RelativeLayout) findViewById(R.id.base_layout_sent);
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        reSetEditNum1 = (EditText) findViewById(R.id.reSet_edit_Num1);
        reSetEditNum2 = (EditText) findViewById(R.id.reSet_edit_Num2);
        MiMaLoginBtnLogin = (Button) findViewById(R.id.MiMaLogin_btn_login);
        MiMaLoginBtnLogin.setOnClickListener(this);

    }

    /**
     * Builds a two-part form body: the token goes as its own field, and the ID, phone and hashed
     * password go in a map packed by Tool.getParam into the "param" field.
     */
    public void SetMiMa(String pwd){
        RequestParams params = new RequestParams("http://www.server.example/TelmeVoInterface/Students/Interface/V1/setPassWord");
        params.addBodyParameter("token",Constant.UserToken);
        HashMap<String, Object> map = new HashMap<>();
        map.put("ID",Constant.UserID);
        map.put("Phone",Constant.UserPhone);
        // Only the hash goes into the map, so the typed password itself is never added to the
        // request.
        String myPwd=LoginTool.MD5(pwd);
        map.put("PassWord",myPwd);
        params.addBodyParameter("param", Tool.getParam(map));
        XUtils.postSent(params, new URLCallBack() {
            @Override
            public void error(Throwable ex) {
                LogUser.e("设置密码结果error："+ex.toString());
                // Network or transport failures show the same failure toast as a rejected
                // response.
                Tool.startToash(ReSetMIMaActivity.this,"密码设置失败");
            }

            @Override
            public ArrayList<JSONObject> success(String result) {
                LogUser.e("设置密码结果"+result);
                JSONObject json = Sington.getJson(result);
                String data = Tool.getStringFromJson(json, "data");
                // The literal is compared against data, so a null or missing data field gives
                // false and goes to the failure branch without throwing.
                if ("设置密码成功".equals(data)) {
                    // This activity is not finished here, so it stays on the back stack beneath
                    // the login screen.
                    startActivity(new Intent(ReSetMIMaActivity.this, MiMaLogin_activity.class));

                } else {
                    Tool.startToash(ReSetMIMaActivity.this,"密码设置失败");
                }

                // This callback builds no list from the response.
                return null;
            }
        });



    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您尚未绑定手机号码，是否前往设置手机号码？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The settings screen is started before finish(), so leaving it does not return to
                // this password form.
                startActivity(new Intent(ReSetMIMaActivity.this, UserSetActivity.class));
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also closes the screen, because a password cannot be set without a
                // valid phone.
                finish();
            }
        });
        builder.create().show();
    }

}
