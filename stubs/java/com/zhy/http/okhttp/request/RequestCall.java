/* Stand-in for the OkHttpUtils library (not served by any registry): one built request, run on the real okhttp3. */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {
    public interface Progress {
        void onProgress(long written, long total);
    }

    private final OkHttpRequestBuilder<?> builder;
    private long connTimeOut, readTimeOut, writeTimeOut;
    private volatile Call call;
    private volatile boolean canceled;

    public RequestCall(OkHttpRequestBuilder<?> builder) {
        this.builder = builder;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    /**
     * After cancel(), this stub drops every pending and later callback, onError included, where
     * the library only cancels the okhttp call, so a cancelled request can still end in onError.
     */
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Every callback here gets id 0, and onBefore and onAfter are never called, where the library
     * passes the id set on its request builder and calls both around the request.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        final Progress progress = new Progress() {
            @Override
            public void onProgress(final long written, final long total) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.inProgress(total > 0 ? written * 1f / total : 1f, total, 0);
                    }
                });
            }
        };
        call = client.newCall(builder.createRequest(progress));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        fail(c, new IOException("HTTP " + response.code() + " from " + c.request().url()), callback);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    fail(c, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(final Call c, final Exception e, final Callback<?> callback) {
        deliver(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, 0);
            }
        });
    }

    private void deliver(final Runnable r) {
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    r.run();
                }
            }
        });
    }

    /** Wraps a body so that every written chunk reports (written, total). */
    public static RequestBody countingBody(final RequestBody body, final Progress progress) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long count) throws IOException {
                        super.write(source, count);
                        written += count;
                        if (progress != null) {
                            progress.onProgress(written, total);
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }
}
