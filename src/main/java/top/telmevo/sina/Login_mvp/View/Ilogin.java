/*
 * View contract the presenter reads input from; LoginActivity returns the current text of its two
 * input fields.
 */
package top.telmevo.sina.Login_mvp.View;

public interface Ilogin {

    String 得到手机号();
    String 得到验证码();
}
