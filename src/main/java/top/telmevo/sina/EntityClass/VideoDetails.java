/*
 * Video detail response, parsed by field name into a list of items. Each item carries the title,
 * text and cover image URL used to fill the editor for an uploaded video.
 */
package top.telmevo.sina.EntityClass;

import java.util.List;

/**
 * 视频详情 (VideoDetail 接口), 编辑已上传视频时读取
 */
public class VideoDetails {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of data; all three values are plain strings with both getters and setters, so the
     * editor can also write changes back into the entry.
     */
    public static class DataBean {
        private String title;
        private String content;
        private String imageUrl;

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

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
