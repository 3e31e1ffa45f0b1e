/*
 * Holds one banner entry as plain data: a title and image, an int type, and two possible click
 * targets, clickUrl and resourceID, of which a reader uses one. Nothing here checks that the
 * target matching the type is actually filled.
 */
package top.telmevo.sina.model.entity;

/**
 * 广告/活动 (BannerList 接口 data[]); type 0 打开 clickUrl, type 1 打开活动 resourceID
 */
public class NearActivityResponse {
    private String title;
    private String imageUrl;
    private int type;
    private String clickUrl;
    private String resourceID;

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

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }
}
