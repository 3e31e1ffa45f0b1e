/*
 * Describes an opening/closing effect by its name and two video paths, and implements Parcelable
 * so it can be passed in Intents and Bundles. writeToParcel and the Parcel constructor must handle
 * the three strings in the same order (title, start path, end path), or the fields come back
 * swapped.
 */
package top.telmevo.sina.EntityClass;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 片头片尾特效: 名称, 片头视频路径, 片尾视频路径
 */
public class VideoTitle implements Parcelable {
    private String title;
    private String startPath;
    private String endPath;

    public VideoTitle(String title, String startPath, String endPath) {
        this.title = title;
        this.startPath = startPath;
        this.endPath = endPath;
    }

    /**
     * Called only by CREATOR; reads the strings back in exactly the order writeToParcel wrote
     * them.
     */
    protected VideoTitle(Parcel in) {
        title = in.readString();
        startPath = in.readString();
        endPath = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getStartPath() {
        return startPath;
    }

    public String getEndPath() {
        return endPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(startPath);
        dest.writeString(endPath);
    }

    @Override
    public int describeContents() {
        // 0 means none of the parcelled contents is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild single instances
     * and arrays.
     */
    public static final Creator<VideoTitle> CREATOR = new Creator<VideoTitle>() {
        @Override
        public VideoTitle createFromParcel(Parcel in) {
            return new VideoTitle(in);
        }

        @Override
        public VideoTitle[] newArray(int size) {
            return new VideoTitle[size];
        }
    };
}
