/*
 * Carries the result once the opening/closing merge ends: the id of the notification to update,
 * and the merged video's path, stored under the name key.
 */
package top.telmevo.sina.EntityClass.event;

/**
 * 片头片尾合成结束: 通知的 id 与合成后视频的路径
 */
public class VideoTitleEvent {
    private int notifyId;
    private String key;

    public VideoTitleEvent(int notifyId, String key) {
        this.notifyId = notifyId;
        this.key = key;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public String getKey() {
        return key;
    }
}
