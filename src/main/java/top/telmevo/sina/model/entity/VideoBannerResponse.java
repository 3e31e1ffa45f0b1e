/*
 * Holds one video banner entry as plain data: a numeric id, title and image URL, plus two int
 * flags, type and isEnd, that a reader checks to decide what the id refers to. There is no logic
 * beyond getters and setters, and both flags default to 0.
 */
package top.telmevo.sina.model.entity;

/**
 * 视频轮播 (HotVideoBannerList 接口 data[]); type 0 为视频, 否则为分类 (isEnd 1 为二级)
 */
public class VideoBannerResponse {
    private long iD;
    private String title;
    private String imageUrl;
    private int type;
    private int isEnd;

    public long getID() {
        return iD;
    }

    public void setID(long iD) {
        this.iD = iD;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsEnd() {
        return isEnd;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }
}
