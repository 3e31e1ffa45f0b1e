/*
 * Reply of the notice picture upload, read through getData(); the nested DataBean carries the new
 * picture's id and URL.
 */
package top.telmevo.sina.EntityClass;

import com.google.gson.annotations.SerializedName;

/**
 * uploadNoticePic 的回复(Gson)
 */
public class UploadImageBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("PictureID")
        private String pictureID;
        @SerializedName("PictureUrl")
        private String pictureUrl;

        public String getPictureID() {
            return pictureID;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }
    }
}
