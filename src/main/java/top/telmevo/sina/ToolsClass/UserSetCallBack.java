/*
 * Callback interface with one String method, used to return the result of a personal-info setting.
 */
package top.telmevo.sina.ToolsClass;

//对个人信息设置的回调
public interface UserSetCallBack {
    public void call(String dialog);
}
