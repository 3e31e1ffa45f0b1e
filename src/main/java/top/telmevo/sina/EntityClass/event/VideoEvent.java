/*
 * Carries a parent id and a smoothness flag as public fields, both set by the constructor.
 */
package top.telmevo.sina.EntityClass.event;

/**
 * 对视频进行修改后的相关操作
 */

public class VideoEvent {
    public VideoEvent(long praentId, boolean isSmooth) {
        this.praentId = praentId;
        this.isSmooth = isSmooth;
    }

    public long praentId;//父亲节点的Id
    public boolean isSmooth;//是否是流畅清晰
}
