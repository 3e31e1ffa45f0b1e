/* Stand-in for FFmpegAndroid (its Android binary cannot run here): the answers to execute, on the main thread. */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String message) {
    }

    /** All of ffmpeg's output, after it exited with 0. */
    public void onSuccess(String message) {
    }

    /** All of ffmpeg's output, after it failed. */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
