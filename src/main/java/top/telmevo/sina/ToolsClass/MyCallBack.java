/*
 * One no-argument callback method, implemented by callers that need notifying.
 */
package top.telmevo.sina.ToolsClass;

public interface MyCallBack {
	void call();


}
