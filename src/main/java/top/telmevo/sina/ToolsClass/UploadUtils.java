/*
 * Uploads one local file (an image, video or voice clip) as a POST to a given URL with
 * OkHttpUtils, and reports each outcome to a single UploadResponseMessage listener. The three
 * upload methods differ only in their static flag and type codes. Each resets its flag, then sends
 * the file through an anonymous callback. That callback reads the body as text, sets the flag and
 * hands the body to the listener. The listener must be set before any upload starts, because the
 * callbacks call it without a null check.
 */
package top.telmevo.sina.ToolsClass;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class UploadUtils {
    private final String tag = "UploadUtils";
    /**
     * These flags are static, so all instances share them. Each is cleared when its upload starts
     * and set once a body is read, so starting a second upload of the same kind wipes the first
     * one's result.
     */
    static boolean isImgUploadSuccess = false;
    static boolean isVideoUploadSuccess = false;
    static boolean isVoiceUploadSuccess = false;
    private UploadResponseMessage uploadResponseMessage;

    public void uploadImage(String url, String imgPath) {
        isImgUploadSuccess = false;
        OkHttpUtils.postFile().url(url).file(new File(imgPath)).
                build().execute(new Callback<String>() {
            // This flag belongs to one request. onError reports a failure only while it is still
            // false, so no failure code follows a success already sent for this request.
            private boolean uploadSuccess = false;

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // OkHttp's string() reads the whole body into memory and can be consumed only once
                // per response.
                String responseStr = response.body().string();
                uploadSuccess = true;
                isImgUploadSuccess = true;
                LogUser.e("uploadImage:" + responseStr);
                // Success is reported here in the parse step, because onResponse is empty. An
                // image upload therefore reaches the listener as (body, 1).
                uploadResponseMessage.uploadResponseMessage(responseStr, 1);
                return responseStr;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!uploadSuccess) {
                    // Failure sends an empty string with the success code's digit doubled, here
                    // 11.
                    uploadResponseMessage.uploadResponseMessage("", 11);
                }
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

    public void uploadVideo(String url, String videoPath) {
        isVideoUploadSuccess = false;
        OkHttpUtils.postFile().url(url).file(new File(videoPath)).
                build().execute(new Callback<String>() {
            private boolean uploadSuccess = false;

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                uploadSuccess = true;
                isVideoUploadSuccess = true;
                uploadResponseMessage.uploadResponseMessage(responseStr, 2);
                return responseStr;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!uploadSuccess) {
                    uploadResponseMessage.uploadResponseMessage("", 22);
                }
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    public void uploadVoice(String url, String voicePath) {
        isVoiceUploadSuccess = false;
        OkHttpUtils.postFile().url(url).file(new File(voicePath)).
                build().execute(new Callback<String>() {
            private boolean uploadSuccess = false;

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                uploadSuccess = true;
                isVoiceUploadSuccess = true;
                uploadResponseMessage.uploadResponseMessage(responseStr, 3);
                return responseStr;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (!uploadSuccess) {
                    // A voice upload that fails sends ("", 33), matching the success code 3 above.
                    uploadResponseMessage.uploadResponseMessage("", 33);
                }
            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    /**
     * This replaces any earlier listener. Running uploads read the field when their callback
     * fires, so they report to whichever listener is set at that moment.
     */
    public void setUploadResponseMessage(UploadResponseMessage uploadResponseMessage) {
        this.uploadResponseMessage = uploadResponseMessage;
    }

    /**
     * uploadType is 1, 2 or 3 for an image, video or voice success. It is 11, 22 or 33 for the
     * matching failure, which comes with an empty responseStr.
     */
    public interface UploadResponseMessage {
        void uploadResponseMessage(String responseStr, int uploadType);
    }
}
