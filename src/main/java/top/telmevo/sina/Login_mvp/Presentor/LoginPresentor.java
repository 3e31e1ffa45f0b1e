/*
 * Links an Ilogin view to an ILoingMode model. It reads the phone number and code from the view
 * each time an action runs and hands them to the model with callbacks. The navigation actions
 * start other screens from the Context they are given.
 */
package top.telmevo.sina.Login_mvp.Presentor;

import android.content.Context;
import android.content.Intent;

import top.telmevo.sina.Login_mvp.Model.ILoingMode;
import top.telmevo.sina.Login_mvp.Model.LoginModel;
import top.telmevo.sina.Login_mvp.Model.OnLoginListent;
import top.telmevo.sina.Login_mvp.View.Ilogin;
import top.telmevo.sina.ToolsClass.WeiXinTool;
import top.telmevo.sina.UI.MiMaLogin_activity;
import top.telmevo.sina.UI.RegisterUser;

public class LoginPresentor {
    Ilogin loginActivity;
    ILoingMode loginModel;

    public LoginPresentor(Ilogin loginActivity) {
        this.loginActivity = loginActivity;
        // The model is always a LoginModel created here; it cannot be injected.
        loginModel = new LoginModel();
    }

    public void 登录() {
        // The view's getters are read when 登录 is called, so the request uses the current field
        // contents.
        loginModel.login(loginActivity.得到手机号(), loginActivity.得到验证码(), new OnLoginListent() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onError(Throwable eg) {

            }
        });
    }

    public void 获取验证码() {
        loginModel.getCode(loginActivity.得到手机号(), new OnLoginListent() {
            @Override
            public void onSuccess(String object) {

            }

            @Override
            public void onError(Throwable eg) {

            }
        });
    }

    public void 微信登录(Context context) {
        new WeiXinTool().loginWeiXin(context, new WeiXinTool.LoginCallBack() {
            @Override
            public void call(String string, Boolean aBoolean) {

            }

            @Override
            public void error() {

            }
        });
    }

    public void 密码登录(Context context){
        // The caller passes an Activity here, so starting the screen needs no
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context,MiMaLogin_activity.class));
    }

    public void 注册(Context context){
        context.startActivity(new Intent(context, RegisterUser.class));
    }
}
