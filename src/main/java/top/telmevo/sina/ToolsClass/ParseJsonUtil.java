/*
 * Pulls a human-readable message out of a JSON response, checking the top-level message key and
 * then data.message.
 */
package top.telmevo.sina.ToolsClass;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtil {
    public static String getMessage(String responseStr) {
        JSONObject job = null;
        String str = "服务器异常";
        try {
            job = new JSONObject(responseStr);
            str =job.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The nested lookup runs second, so data.message overrides a top-level message; if both
        // fail, the server-error default is kept.
        try {
            job = new JSONObject(responseStr);
            JSONObject j = job.getJSONObject("data");
            str =  j.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }
}
