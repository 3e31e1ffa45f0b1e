/*
 * Read-only model of the notice detail response: a list of entries, each holding title, content
 * and createTime as strings. There are no setters, so only the parser sets these fields.
 */
package top.telmevo.sina.EntityClass;

import java.util.List;

/**
 * NoticeDetail 的回复(Gson)
 */
public class NewsContent {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String content;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
