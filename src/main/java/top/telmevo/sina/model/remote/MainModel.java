/*
 * Fetches four remote lists over HTTP and reports each result to an IServiceCallBack: image
 * banners, video banners, paged notices and paged videos. Each method calls onStart, then starts
 * the call with OkHttpUtils and returns the RequestCall. Every response handler parses the JSON
 * body and asks JsonUtil.getStatus whether it succeeded. On success it maps the "data" array into
 * entity objects for onSuccess. Otherwise it wraps the "data" object's "message" in an
 * ApiException for onFail. onEnd follows onSuccess or onFail on each path that reaches it.
 */
package top.telmevo.sina.model.remote;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.List;

import okhttp3.Call;

import top.telmevo.sina.EntityClass.Constant;
import top.telmevo.sina.ToolsClass.JsonUtil;
import top.telmevo.sina.ToolsClass.MyURL;
import top.telmevo.sina.config.ApiException;
import top.telmevo.sina.model.IServiceCallBack;
import top.telmevo.sina.model.entity.MainNewsResponse;
import top.telmevo.sina.model.entity.MainVideoResponse;
import top.telmevo.sina.model.entity.NearActivityResponse;
import top.telmevo.sina.model.entity.VideoBannerResponse;

public class MainModel {
    /**
     * Requests the banner list with a GET to a fixed address and sends no parameters; entries are
     * mapped to NearActivityResponse.
     */
    public RequestCall getBannerList(final IServiceCallBack<List<NearActivityResponse>> serviceCallBack) {
        // onStart runs on the calling thread before the request is even built, so the caller
        // always sees it before any result callback.
        serviceCallBack.onStart();
        RequestCall requestCall = OkHttpUtils.get().url("https://www.news-service.example/TelmeVoInterface/ProdPictures/Interface/V1/BannerList").build();
        // execute hands the request off with this callback, and the method returns without waiting
        // for the reply.
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //获取失败
                serviceCallBack.onFail(e);
                // A transport error skips parsing entirely and goes straight to onFail and then
                // onEnd.
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObj = JSON.parseObject(response);
                // Success is judged by JsonUtil.getStatus on the raw text, not from jsonObj. The
                // two branches expect "data" in different shapes: an array on success, and an
                // object holding "message" on failure.
                boolean isSuccess = JsonUtil.getStatus(response);
                if (isSuccess) {
                    //获取成功
                    List<NearActivityResponse> list = JSON.parseArray(jsonObj.getJSONArray("data").toString(), NearActivityResponse.class);
                    serviceCallBack.onSuccess(list);
                } else {
                    String message = jsonObj.getJSONObject("data").getString("message");
                    serviceCallBack.onFail(new ApiException(message));
                }
                // onEnd runs after either branch, so each call ends with onStart, one of onSuccess
                // or onFail, and then onEnd.
                serviceCallBack.onEnd();
            }
        });
        // Returning the call lets the caller keep a handle on the request, for example to cancel
        // it later.
        return requestCall;
    }

    /**
     * Follows the same flow as getBannerList. The address comes from MyURL.HotVideoBannerList and
     * the list is mapped to VideoBannerResponse.
     */
    public RequestCall getVideoBannerList(final IServiceCallBack<List<VideoBannerResponse>> serviceCallBack) {
        serviceCallBack.onStart();
        RequestCall requestCall = OkHttpUtils.get().url(MyURL.HotVideoBannerList).build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //获取失败
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObj = JSON.parseObject(response);
                boolean isSuccess = JsonUtil.getStatus(response);
                if (isSuccess) {
                    //获取成功
                    List<VideoBannerResponse> list = JSON.parseArray(jsonObj.getJSONArray("data").toString(), VideoBannerResponse.class);
                    serviceCallBack.onSuccess(list);
                } else {
                    String message = jsonObj.getJSONObject("data").getString("message");
                    serviceCallBack.onFail(new ApiException(message));
                }
                serviceCallBack.onEnd();
            }
        });
        return requestCall;
    }

    /**
     * Posts for one page of notices and maps the result to MainNewsResponse. page is sent as
     * decimal text, so page 2 goes out as "2".
     */
    public RequestCall getMainNewsList(final int page, final IServiceCallBack<List<MainNewsResponse>> serviceCallBack) {
        serviceCallBack.onStart();
        // The token parameter falls back to an empty string when Constant.UserToken is null, so a
        // missing token is sent as an empty value rather than left out.
        RequestCall requestCall = OkHttpUtils.post().url("https://www.news-service.example/TelmeVoInterface/Notices/Interface/V1/NoticeList")
                .addParams("token", Constant.UserToken == null ? "" : Constant.UserToken)
                .addParams("page", page + "")
                .build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //获取失败
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObj = JSON.parseObject(response);
                boolean isSuccess = JsonUtil.getStatus(response);
                if (isSuccess) {
                    //获取成功
                    List<MainNewsResponse> list = JSON.parseArray(jsonObj.getJSONArray("data").toString(), MainNewsResponse.class);
                    serviceCallBack.onSuccess(list);
                } else {
                    String message = jsonObj.getJSONObject("data").getString("message");
                    serviceCallBack.onFail(new ApiException(message));
                }
                serviceCallBack.onEnd();
            }
        });
        return requestCall;
    }

    /**
     * Posts for one page of videos, optionally narrowed by parentId, and maps the result to
     * MainVideoResponse.
     */
    public RequestCall getVideoList(final int page, final long parentId, final IServiceCallBack<List<MainVideoResponse>> serviceCallBack) {
        serviceCallBack.onStart();
        // A parentId of 0 is sent as an empty ParentID. Any other value is sent as its decimal
        // text, so 15 becomes "15".
        RequestCall requestCall = OkHttpUtils.post().url("https://www.news-service.example/TelmeVoInterface/Video/Interface/V1/VideoList")
                .addParams("page", page + "")
                .addParams("ParentID", parentId == 0 ? "" : parentId + "")
                .build();
        requestCall.execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //获取失败
                serviceCallBack.onFail(e);
                serviceCallBack.onEnd();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObj = JSON.parseObject(response);
                boolean isSuccess = JsonUtil.getStatus(response);
                if (isSuccess) {
                    //获取成功
                    List<MainVideoResponse> list = JSON.parseArray(jsonObj.getJSONArray("data").toString(), MainVideoResponse.class);
                    serviceCallBack.onSuccess(list);
                } else {
                    String message = jsonObj.getJSONObject("data").getString("message");
                    // The server's message text becomes the ApiException's message, so a failing
                    // page request reaches onFail with that text rather than a transport
                    // exception.
                    serviceCallBack.onFail(new ApiException(message));
                }
                serviceCallBack.onEnd();
            }
        });
        return requestCall;
    }
}
