/* Stand-in for the OkHttpUtils library (not served by any registry): POST of one file as the body. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {
    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public Request createRequest(RequestCall.Progress progress) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        return new Request.Builder().url(url).post(RequestCall.countingBody(body, progress)).build();
    }
}
