/*
 * Holds one coupon as plain fields with getters and setters, and makes it Parcelable so it can be
 * passed in an intent or bundle. writeToParcel and the Parcel constructor handle the same eight
 * fields in the same order, which is what lets the data read back into the right fields. CREATOR
 * is the hook Android uses to rebuild single instances and arrays.
 */
package top.telmevo.sina.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 卡券（Rolls 接口的 rolls[]）
 */
public class CouponResponse implements Parcelable {

    private long iD;
    private String title;
    private String detail;
    private String startTime;
    private String endTime;
    private String markId;
    private int status;
    private double discount;

    public CouponResponse() {
    }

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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. It must match the reads in the Parcel constructor
        // field for field, so any new field goes in at the same position in both.
        dest.writeLong(iD);
        dest.writeString(title);
        dest.writeString(detail);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(markId);
        dest.writeInt(status);
        dest.writeDouble(discount);
    }

    protected CouponResponse(Parcel in) {
        iD = in.readLong();
        title = in.readString();
        detail = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        markId = in.readString();
        status = in.readInt();
        discount = in.readDouble();
    }

    /**
     * Android looks up this public static CREATOR by name when unparcelling. newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<CouponResponse> CREATOR = new Parcelable.Creator<CouponResponse>() {
        @Override
        public CouponResponse createFromParcel(Parcel source) {
            return new CouponResponse(source);
        }

        @Override
        public CouponResponse[] newArray(int size) {
            return new CouponResponse[size];
        }
    };
}
