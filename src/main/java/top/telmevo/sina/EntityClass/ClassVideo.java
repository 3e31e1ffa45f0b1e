/*
 * Holds the video category response: a status flag and a list of categories. Each category is
 * Parcelable, so it can be put in a Bundle or Intent. Its Parcel constructor and writeToParcel
 * must read and write the same fields in the same order.
 */
package top.telmevo.sina.EntityClass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频分类 (VideoClassList 接口)
 */
public class ClassVideo {
    private boolean status;
    private List<DataBean> data;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Parcelable {
        private long iD;
        private long parentID;
        private int isEnd;
        private String title;
        private String imageUrl;

        /**
         * The public no-argument constructor lets a JSON parser or a caller build an instance
         * without a Parcel.
         */
        public DataBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: iD, parentID, isEnd, title, imageUrl. A
         * new field has to go in the same place in both methods, or every later value is read from
         * the wrong slot.
         */
        protected DataBean(Parcel in) {
            iD = in.readLong();
            parentID = in.readLong();
            isEnd = in.readInt();
            title = in.readString();
            imageUrl = in.readString();
        }

        /**
         * Required by Parcelable; the platform uses it to rebuild single instances and arrays from
         * a Parcel.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public long getID() {
            return iD;
        }

        public void setID(long iD) {
            this.iD = iD;
        }

        public long getParentID() {
            return parentID;
        }

        public void setParentID(long parentID) {
            this.parentID = parentID;
        }

        public int getIsEnd() {
            return isEnd;
        }

        public void setIsEnd(int isEnd) {
            this.isEnd = isEnd;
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

        @Override
        public int describeContents() {
            // The contents hold no file descriptors, so this returns 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(iD);
            dest.writeLong(parentID);
            dest.writeInt(isEnd);
            dest.writeString(title);
            dest.writeString(imageUrl);
        }
    }
}
