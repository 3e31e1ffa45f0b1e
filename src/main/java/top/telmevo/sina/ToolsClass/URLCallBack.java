/*
 * Callback whose success receives the response text and returns parsed objects, and whose error
 * receives the failure.
 */
package top.telmevo.sina.ToolsClass;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class URLCallBack {
    public abstract ArrayList<JSONObject> success(String s);

    public abstract void error(Throwable e);
}
