/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;

/** A response of the stub server; the helpers build the app's envelope {status, data}. */
public class Reply {
    public final int code;
    public final String contentType;
    public final byte[] body;

    public Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** {"status":true,"data":data} */
    public static Reply ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", true);
        o.put("data", data);
        return json(o);
    }

    /** {"status":false,"data":{"message":message}} (JsonUtil.getMessage, ParseJsonUtil.getMessage) */
    public static Reply fail(String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", false);
        o.put("data", new JSONObject().fluentPut("message", message));
        return json(o);
    }

    /** any object as JSON, for replies outside the envelope (top-level fields, WeChat) */
    public static Reply json(Object o) {
        // no "$ref" shortcuts: the app's parsers read plain JSON
        String s = JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
        return text("application/json;charset=UTF-8", s);
    }

    public static Reply text(String contentType, String s) {
        return new Reply(200, contentType, s.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain", "no such path on the stub server".getBytes(StandardCharsets.UTF_8));
    }
}
