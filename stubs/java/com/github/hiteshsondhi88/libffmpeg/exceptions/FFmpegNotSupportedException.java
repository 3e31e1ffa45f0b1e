/* Stand-in for FFmpegAndroid (its Android binary cannot run here): declared by loadBinary, which reports a missing ffmpeg through onFailure instead. */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}
