/*
 * Wraps the wallet's backend calls as asynchronous HTTP requests made through OkHttpUtils. These
 * calls cover red packets, draws, coupons, pay passwords, verification codes, the balance and
 * withdrawal. Most methods put string fields in a HashMap, serialize it with fastjson into one
 * "param" value, and send it with the session token, reading both the user ID and the token from
 * the static Constant fields. Each method calls onStart on the given callback before the request
 * is built. Later, from the response callback, it calls onSuccess or onFail and then onEnd.
 * Success is decided by JsonUtil.getStatus on the raw body, and server rejections reach onFail as
 * ApiException. The class keeps no state, so one instance can serve any number of requests.
 */
package top.telmevo.sina.model.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.ToolsClass.ParseJsonUtil;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.CouponResponse;
import top.telmevo.sina.model.entity.ImmediateRedPacketResponse;
import top.telmevo.sina.model.entity.RedPacketResponse;

/**
 * Has no fields; the user ID and token are read from Constant on every call, so a changed login
 * takes effect on the next request without a new model.
 */
public class WalletModel {
    /**
     * 获取红包列表
     */
    public RequestCall getRedPacketList(int page, final IServiceCallBack<List<RedPacketResponse>> serviceCallBack) {
        // Request fields travel as one JSON object instead of separate query parameters; for page
        // 2 the map holds userId, page "2" and size "10", all as strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        params.put("page", page + "");
        // The page size is fixed at ten here; callers only choose the page number.
        params.put("size", "10");
        String paramJson = JSON.toJSONString(params);
        // onStart fires synchronously before the request is built, so a loading view can show at
        // once; the matching onEnd comes later from the asynchronous callback.
        serviceCallBack.onStart();
        // A null token is sent as an empty string so the "token" parameter is always present; the
        // serialized map goes under the single key "param".
        RequestCall call = OkHttpUtils.get().url(MyURL.RedPacketList).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        // execute with a callback runs the request asynchronously and returns at once, so this
        // method returns before any result exists.
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport failures reach onFail with the library's own exception, not an
                // ApiException, and onEnd still follows.
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                // Success is judged on the raw text by JsonUtil.getStatus; the parsed object is
                // only used afterwards to pull out the data.
                if (JsonUtil.getStatus(response)) {
                    // The "redpackets" array is turned back into text and parsed again so each
                    // element becomes a typed RedPacketResponse.
                    List<RedPacketResponse> list = JSON.parseArray(jsonObject.getJSONArray("redpackets").toString(), RedPacketResponse.class);
                    serviceCallBack.onSuccess(list);
                } else {
                    // The server's message is extracted and wrapped in ApiException so callers can
                    // tell API rejections apart from transport exceptions in onFail.
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                // onEnd runs after both outcomes, so cleanup such as hiding a progress view
                // belongs there.
                serviceCallBack.onEnd();
            }
        });
        // The RequestCall is returned so the caller keeps a handle on the running request, for
        // example to cancel it when the screen closes.
        return call;
    }

    /**
     * 开红包
     */
    public RequestCall openRedPacket(long redpacketId, final IServiceCallBack serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        // The long id is sent as text inside the JSON, e.g. 1234567890123 becomes "1234567890123",
        // so the value is not passed as a JSON number.
        params.put("redpacketId", "" + redpacketId);
        String paramJson = JSON.toJSONString(params);

        serviceCallBack.onStart();
        // The packet id travels inside param, not as its own query parameter.
        RequestCall call = OkHttpUtils.get().url(MyURL.RedPacketOpen).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Opening reports success with a null value; the raw IServiceCallBack type
                    // accepts any payload, so callers get no opened amount here.
                    serviceCallBack.onSuccess(null);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 赠送红包
     */
    public RequestCall sendRedPacket(String phone, String name, String belongNum, int type, final IServiceCallBack serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        // Concatenating with "" means a null phone or belongNum is sent as the text "null" rather
        // than left out.
        params.put("phone", "" + phone);
        params.put("type", "" + type);
        params.put("belongNum", "" + belongNum);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        // The gift goes to the GrantAward URL as a GET with the same token and param pair as the
        // other wallet calls.
        RequestCall call = OkHttpUtils.get().url(MyURL.GrantAward).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Success carries no payload; the caller only learns that the server accepted
                    // the gift.
                    serviceCallBack.onSuccess(null);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取即刻抽入口
     */
    public RequestCall getImmediatelyLotter(int page, final IServiceCallBack<String> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        params.put("page", page + "");
        // Paged like the red packet list: the caller's page number with a fixed size of ten.
        params.put("size", "10");
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.ExtractUI).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // The whole response text is passed on unparsed, so the caller does its own
                    // parsing of the draw entry data.
                    serviceCallBack.onSuccess(response);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取抽奖记录
     */
    public RequestCall getLotterList(int page, int type, final IServiceCallBack<List<ImmediateRedPacketResponse.User>> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        params.put("page", page + "");
        // Both page and type are sent, so one endpoint serves several record lists; size stays at
        // ten.
        params.put("type", type + "");
        params.put("size", "10");
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.DrawRecord).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Each element of the "users" array becomes an ImmediateRedPacketResponse.User
                    // by re-serializing the array and parsing it into typed objects.
                    List<ImmediateRedPacketResponse.User> users = JSON.parseArray(jsonObject.getJSONArray("users").toString(), ImmediateRedPacketResponse.User.class);
                    serviceCallBack.onSuccess(users);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 判断是否设置支付密码
     */
    public RequestCall isSetPassword(final IServiceCallBack<Boolean> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Only the user ID is needed to ask whether a pay password exists.
        params.put("userId", "" + Constant.UserID);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.detectionSet).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // fastjson's getBoolean yields null when "exist" is missing or null, so the
                    // callback can receive null instead of false; callers unboxing to boolean must
                    // allow for that.
                    serviceCallBack.onSuccess(jsonObject.getBoolean("exist"));
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取验证码
     */
    public RequestCall getVerifyCode(String phone, final IServiceCallBack<String> serviceCallBack) {
        // Unlike the other calls, neither the token nor the JSON param wrapper is used; the phone
        // goes as a plain "mobile" query parameter to a fixed address.
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().
                url("http://www.backend.example/TelmeVoInterface/User/Interface/V1/SendCheckCode").
                addParams("mobile", phone).build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // The success value is the text at data.message, one level below the top-level
                    // object.
                    serviceCallBack.onSuccess(jsonObject.getJSONObject("data").getString("message"));
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 验证验证码
     */
    public RequestCall verifyCode(String phone, String code, final IServiceCallBack serviceCallBack) {
        serviceCallBack.onStart();
        // Sends mobile, code and a constant isLogin of "0" as plain query parameters, again
        // without the token.
        RequestCall call = OkHttpUtils.get().
                url("http://www.backend.example/TelmeVoInterface/User/Interface/V1/Verify").
                addParams("mobile", phone).
                addParams("code", code).
                addParams("isLogin", "0").
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Success carries no value; a rejected code reaches the caller through onFail
                    // as an ApiException with the server's message.
                    serviceCallBack.onSuccess(null);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 设置支付密码
     */
    public RequestCall setPayPassword(String userId, String paypwd, final IServiceCallBack serviceCallBack) {
        // The user ID comes from the argument here instead of Constant.UserID, so the caller
        // decides which account the password is set for.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + userId);
        params.put("paypwd", "" + paypwd);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        // post() sends token and param as a form body rather than in the query string, so the
        // password does not appear in the URL.
        RequestCall call = OkHttpUtils.post().url(MyURL.setPayPassword).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Success carries no value; the caller only learns the password was stored.
                    serviceCallBack.onSuccess(null);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取微米数
     */
    public RequestCall getWeiMiNum(String userId, final IServiceCallBack<Integer> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // This endpoint takes the user ID under the key "ID", not "userId" as the other calls do.
        params.put("ID", "" + userId);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.GETUSERURL).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // The count is read from data.student.weMoney; getInteger yields null when
                    // that field is missing, so an Integer rather than an int reaches the
                    // callback.
                    serviceCallBack.onSuccess(jsonObject.getJSONObject("data").getJSONObject("student").getInteger("weMoney"));
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 根据手机号获取用户名
     */
    public RequestCall getNameFromPhone(String phone, IServiceCallBack<String> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Only the phone is sent inside param; no user ID is included for this lookup.
        params.put("phone", "" + phone);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.detectionPhone).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // The name is read from the top-level "name" field, not from a nested data
                    // object, and is null when the field is absent.
                    serviceCallBack.onSuccess(jsonObject.getString("name"));
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }


    /**
     * 抽奖
     */
    public RequestCall lotto(IServiceCallBack<String> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // A draw needs only the user ID; no page, type or size is sent.
        params.put("userId", "" + Constant.UserID);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.Extract).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // The raw body is handed on so the caller can read the draw result from it.
                    serviceCallBack.onSuccess(response);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取优惠卷列表
     */
    public RequestCall getRollList(int page, int type, final IServiceCallBack<List<CouponResponse>> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        params.put("page", page + "");
        // Coupons are paged like red packets, with type choosing which list is returned and size
        // fixed at ten.
        params.put("type", type + "");
        params.put("size", "10");
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        RequestCall call = OkHttpUtils.get().url(MyURL.Rolls).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = null;
                jsonObject = JSON.parseObject(response);
                if (JsonUtil.getStatus(response)) {
                    // Coupons come from the "rolls" array, each mapped to a CouponResponse.
                    List<CouponResponse> couponResponses = JSON.parseArray(jsonObject.getJSONArray("rolls").toString(), CouponResponse.class);
                    serviceCallBack.onSuccess(couponResponses);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 验证支付密码
     */
    public RequestCall verifyPayPassword(String password, IServiceCallBack serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + Constant.UserID);
        // A null password would go out as the text "null" because of the "" concatenation.
        params.put("paypwd", "" + password);
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        // POST keeps the password in the form body, as in setPayPassword.
        RequestCall call = OkHttpUtils.post().url(MyURL.verifyPayPassword).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                // The raw body goes straight to the status check; nothing is read from it on
                // success.
                if (JsonUtil.getStatus(response)) {
                    // Only pass or fail matters here; a wrong password reaches onFail carrying the
                    // server's message.
                    serviceCallBack.onSuccess(null);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 获取当前钱包金额
     * （采用消息接口）
     */
    public RequestCall getWalletInfo(IServiceCallBack<String> serviceCallBack) {
        HashMap<String, String> params = new HashMap<>();
        // Constant.UserID+"" builds the same text as the "" + Constant.UserID used elsewhere.
        params.put("userId", Constant.UserID+"");
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        // The balance is fetched through the Messages URL.
        RequestCall call = OkHttpUtils.get().url(MyURL.Messages).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                if (JsonUtil.getStatus(response)) {
                    // The full response is passed on, so the caller must pull the wallet figures
                    // out of it.
                    serviceCallBack.onSuccess(response);
                } else {
                    String msg = ParseJsonUtil.getMessage(response);
                    serviceCallBack.onFail(new ApiException(msg));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }

    /**
     * 提现
     */
    public RequestCall withdraw(long rollid, IServiceCallBack<String> serviceCallBack){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", Constant.UserID+"");
        // The coupon id goes under "rollId" as text, e.g. 42 becomes "42".
        params.put("rollId",rollid+"");
        String paramJson = JSON.toJSONString(params);
        serviceCallBack.onStart();
        // Withdrawal uses GET like most calls here, with the same token and param pair.
        RequestCall call = OkHttpUtils.get().url(MyURL.WithdrawalRoll).
                addParams("token", (Constant.UserToken == null) ? "" : Constant.UserToken).
                addParams("param",paramJson).
                build();
        call.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                if (JsonUtil.getStatus(response)) {
                    // The raw body is passed on so the caller can show whatever the server
                    // returned for the withdrawal.
                    serviceCallBack.onSuccess(response);
                } else {
                    // Unlike the other methods, a rejection wraps the whole response text in
                    // ApiException instead of the message picked out by ParseJsonUtil, so the
                    // caller sees the raw body as the exception message.
                    serviceCallBack.onFail(new ApiException(response));
                }
                serviceCallBack.onEnd();
            }
        });
        return call;
    }
}
