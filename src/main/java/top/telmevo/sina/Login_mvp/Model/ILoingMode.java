/*
 * Contract for the login requests, each reporting its outcome through an OnLoginListent callback.
 */
package top.telmevo.sina.Login_mvp.Model;

public interface ILoingMode {

    void wxLogin(String OpenID,String UnionID,String headimgurl,OnLoginListent onLoginListent);

    void login(String phone, String code, OnLoginListent onLoginListent);

    void getCode(String phoneNums, OnLoginListent onLoginListent);
}
