/*
 * Read-only model of the hot video banner response, filled in from JSON by reflection. It has no
 * setters, so its fields change only through parsing. Each entry carries iD, title, imageUrl, type
 * and isEnd.
 */
package top.telmevo.sina.EntityClass;

import java.util.List;

/**
 * 热门视频轮播 (HotVideoBannerList 接口), Gson 解析
 */
public class HotVideoBanner {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private long iD;
        private String title;
        private String imageUrl;
        private int type;
        private int isEnd;

        public long getID() {
            return iD;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public int getIsEnd() {
            return isEnd;
        }
    }
}
