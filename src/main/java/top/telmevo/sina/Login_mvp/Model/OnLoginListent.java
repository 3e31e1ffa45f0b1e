/*
 * Callback for ILoingMode calls: onSuccess receives the raw response text and onError the failure.
 */
package top.telmevo.sina.Login_mvp.Model;

public interface OnLoginListent {
    void onSuccess(String object);
    void onError(Throwable eg);
}
