/*
 * Plain record of ten fields that Android can pass between components as a Parcelable.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor reads them back
 * in that same order. CREATOR is how the framework reaches that constructor. Getters and setters
 * only read and replace fields.
 */
package top.telmevo.sina.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RedPacketResponse implements Parcelable {

    private String byPhone;
    private String byUrl;
    private long belongid;
    private String byName;
    private long iD;
    private int source;
    private String time;
    private int type;
    private long userId;
    private int status;

    public String getByPhone() {
        return byPhone;
    }

    public void setByPhone(String byPhone) {
        this.byPhone = byPhone;
    }

    public String getByUrl() {
        return byUrl;
    }

    public void setByUrl(String byUrl) {
        this.byUrl = byUrl;
    }

    public long getBelongid() {
        return belongid;
    }

    public void setBelongid(long belongid) {
        this.belongid = belongid;
    }

    public String getByName() {
        return byName;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public long getID() {
        return iD;
    }

    public void setID(long iD) {
        this.iD = iD;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 0 means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly: string, string, long, string, long,
        // int, string, int, long, int. A new field must go at the same position in both, or every
        // later read takes the wrong bytes.
        dest.writeString(this.byPhone);
        dest.writeString(this.byUrl);
        dest.writeLong(this.belongid);
        dest.writeString(this.byName);
        dest.writeLong(this.iD);
        dest.writeInt(this.source);
        dest.writeString(this.time);
        dest.writeInt(this.type);
        dest.writeLong(this.userId);
        dest.writeInt(this.status);
    }

    /**
     * Public no-argument constructor for building an instance field by field through the setters.
     */
    public RedPacketResponse() {
    }

    /**
     * Reads in write order; readString gives null where null was written.
     */
    protected RedPacketResponse(Parcel in) {
        this.byPhone = in.readString();
        this.byUrl = in.readString();
        this.belongid = in.readLong();
        this.byName = in.readString();
        this.iD = in.readLong();
        this.source = in.readInt();
        this.time = in.readString();
        this.type = in.readInt();
        this.userId = in.readLong();
        this.status = in.readInt();
    }

    /**
     * The framework looks up this public static CREATOR field to rebuild instances; newArray makes
     * arrays of the requested size.
     */
    public static final Parcelable.Creator<RedPacketResponse> CREATOR = new Parcelable.Creator<RedPacketResponse>() {
        @Override
        public RedPacketResponse createFromParcel(Parcel source) {
            return new RedPacketResponse(source);
        }

        @Override
        public RedPacketResponse[] newArray(int size) {
            return new RedPacketResponse[size];
        }
    };
}
