/*
 * Plain bean with three string fields and their accessors. endtime is kept as text, and url is the
 * link that AdDialog hands to its callback.
 */
package top.telmevo.sina.EntityClass;

/**
 * 广告 (AdvertList 接口的 data), endtime 格式 yyyy-MM-dd HH:mm:ss
 */
public class AdRespnose {
    private String imageurl;
    private String url;
    private String endtime;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
