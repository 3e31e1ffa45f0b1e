/*
 * Carries one news item for a grid of cells, either filled from the server's notice list by
 * matching field names or built locally as a draft. The location flag marks a local draft and key
 * identifies it. The int constructor builds an empty placeholder cell whose only set field is
 * type.
 */
package top.telmevo.sina.EntityClass;

/**
 * 文稿格子: 服务器的新闻稿(MyNoticeList 的 data[], 字段名即JSON键)或本地草稿
 */
public class TextBean {
    private String noticeID;
    private String title;
    private String content;
    private String createTime;
    private String modifyTime;
    private String headImg;
    // 本地草稿的标记和Realm key
    private boolean location;
    private long key;
    /**
     * Has no setter, so it is set only by the placeholder constructor and stays 0 for items built
     * with the no-arg constructor.
     */
    private int type;

    public TextBean() {
    }

    // 占位格子(新建)
    public TextBean(int type) {
        this.type = type;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }
}
