/* Stand-in for FFmpegAndroid (its Android binary cannot run here): the answer to loadBinary, on the main thread. */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
