/*
 * Reads single values out of a JSON response string with org.json. When the text is not JSON, or
 * the key is missing or has the wrong type, it logs the stack trace and returns a fixed fallback
 * instead of throwing.
 */
package top.telmevo.sina.ToolsClass;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 判断成功与否
     */
    public static boolean getStatus(String s) {
        JSONObject job = null;
        boolean b = false;
        try {
            job = new JSONObject(s);

            // getBoolean also accepts the strings "true" and "false", and any failure leaves the
            // result false.
            b = job.getBoolean("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return b;

    }

    /**
     * 获得信息提示
     */
    public static String getMessage(String s) {
        JSONObject job = null;
        // This default message is returned when neither nested key can be read.
        String str = "服务器异常";
        try {
            job = new JSONObject(s);
            JSONObject j = job.getJSONObject("data");
            str = j.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The second lookup runs even when the first succeeded, so data.Messages wins over
        // data.message; for example {"data":{"message":"a","Messages":"b"}} returns b.
        try {
            job = new JSONObject(s);
            JSONObject j = job.getJSONObject("data");
            str = j.getString("Messages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getStringForKey(String s, String key) {
        JSONObject job = null;
        String str = "";
        try {
            job = new JSONObject(s);
            // getString converts non-string values, so a number 5 comes back as "5".
            str = job.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static int getIntForKey(String s, String key) {
        JSONObject job = null;
        // -1 marks a failed read, so callers cannot tell it from a stored -1; getInt also
        // truncates, turning 3.9 into 3.
        int i =-1;
        try {
            job = new JSONObject(s);
            i = job.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }
}
