/*
 * Hands out Gson instances and parses strings into JSONObject, returning null instead of throwing
 * on bad input.
 */
package top.telmevo.sina.ToolsClass;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class Sington {
    /**
     * Both fields are final and null, so getGson builds a new Gson and getJson parses anew on
     * every call.
     */
    public static final Gson gson=null;
    public static final JSONObject json=null;
    public static Gson getGson(){
        if (gson==null){
            return new Gson();
        }else{
            return gson;
        }
    }
    public static JSONObject getJson(String str){
        // Null, or text shorter than two characters, returns null before parsing, since the
        // shortest JSON object, {}, has two.
        if (str==null||str.length()<2){
            return null;
        }
        if (json==null){
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                return null;
            }
        }else{
            return json;
        }
    }


}
