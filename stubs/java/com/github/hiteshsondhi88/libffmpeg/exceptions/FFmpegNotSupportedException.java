/* Stand-in for FFmpegAndroid (its Android binary cannot run here): thrown when ffmpeg cannot run on this machine. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
