/*
 * Holds one video file as an immutable value: its path, duration and size are set once in the
 * constructor and are only read afterwards.
 */
package top.telmevo.sina.model.entity;

/**
 * 本地视频
 */
public class LocalVideoResponse {
    private String path;
    private long duration;
    private long size;

    public LocalVideoResponse(String path, long duration, long size) {
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
