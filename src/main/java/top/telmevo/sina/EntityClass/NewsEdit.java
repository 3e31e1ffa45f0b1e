/*
 * Represents one block of an edited news article: a title, a styled text paragraph or an image. It
 * serves as an item in a multi-type list adapter, where `getItemType` returns `type`. It is
 * `Parcelable`, so blocks can be passed between Android components. The two-argument constructor
 * fills defaults for the chosen type: a text block starts unstyled with size 1, alignment 2 and
 * color 1, and an image block starts in `STATE_LOAD`. An image block carries a network path, a
 * local path, `lubanPath`, an ID and its dimensions. `state` tracks image loading through
 * `STATE_LOAD`, `STATE_OVER` and `STATE_ERROR` (10, 11, 12).
 */
package top.telmevo.sina.EntityClass;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NewsEdit implements MultiItemEntity, Parcelable {
    /**
     * The block type codes also act as the adapter's view types through `getItemType`.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_IMAGE = 2;

    //加载
    public static final int STATE_LOAD = 10;
    //完毕
    public static final int STATE_OVER = 0xB;
    //错误
    public static final int STATE_ERROR = 0xC;

    /**
     * Chooses which fields matter: `title` for a title block, `content` and the style fields for a
     * text block, and the path, ID, size and `state` fields for an image block.
     */
    private int type;
    //是否加粗
    private boolean isBold;
    //是否斜线
    private boolean isItalic;
    //是否下划线
    private boolean isUnderline;
    //字体大小
    private int typeSize;
    //对齐
    private int typeAlgin;
    //颜色
    private int typeColor;
    /**
     * 标题或是图片的描述信息
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    //网络地址
    private String httpPath;

    //本地地址
    private String originPath;
    private String lubanPath;

    /**
     * Set to `STATE_LOAD` only by the two-argument constructor for images. Every other
     * construction path leaves it at 0, which matches none of the STATE constants.
     */
    private int state;

    private String imgId;

    /**
     * Stored as doubles, and 0 until the setters are called.
     */
    private double imageWidth;
    private double imageHeight;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public int getTypeSize() {
        return typeSize;
    }

    public void setTypeSize(int typeSize) {
        this.typeSize = typeSize;
    }

    public int getTypeAlgin() {
        return typeAlgin;
    }

    public void setTypeAlgin(int typeAlgin) {
        this.typeAlgin = typeAlgin;
    }

    public int getTypeColor() {
        return typeColor;
    }

    public void setTypeColor(int typeColor) {
        this.typeColor = typeColor;
    }

    /**
     * Creates an image block with `state` 0 and every path null. It differs from `new
     * NewsEdit(TYPE_IMAGE, text)`, which sets `STATE_LOAD`.
     */
    public NewsEdit() {
        type = TYPE_IMAGE;
    }

    /**
     * For a type other than 0–2, only `type` is stored. `text` is ignored, and every other field
     * keeps its default.
     */
    public NewsEdit(int type, String text) {
        this.type = type;
        switch (type) {
            case TYPE_TITLE:
                this.title = text;
                break;
            case TYPE_CONTENT:
                this.content = text;
                isBold = false;
                isItalic = false;
                isUnderline = false;
                // These style defaults are set only for text blocks. Title and image blocks keep 0
                // for size, alignment and color.
                typeSize = 1;
                typeAlgin = 2;
                typeColor = 1;
                break;
            case TYPE_IMAGE:
                this.state = STATE_LOAD;
                break;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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


    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public String getLubanPath() {
        return lubanPath;
    }

    public void setLubanPath(String lubanPath) {
        this.lubanPath = lubanPath;
    }

    /**
     * Returns the same field as `getType`, so `setType` also changes the view the adapter uses for
     * this block.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }
    public double getImageWidth() {
        return imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here must match the read order in the `Parcel` constructor exactly, so
        // a new field has to be added at the same position in both. Booleans travel as bytes 1 or
        // 0.
        dest.writeInt(this.type);
        dest.writeByte(this.isBold ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isItalic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUnderline ? (byte) 1 : (byte) 0);
        dest.writeInt(this.typeSize);
        dest.writeInt(this.typeAlgin);
        dest.writeInt(this.typeColor);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.httpPath);
        dest.writeString(this.originPath);
        dest.writeString(this.lubanPath);
        dest.writeString(this.imgId);
        dest.writeDouble(this.imageWidth);
        dest.writeDouble(this.imageHeight);
        dest.writeInt(this.state);
    }

    protected NewsEdit(Parcel in) {
        this.type = in.readInt();
        // Any nonzero byte reads back as true, which reverses the 1-or-0 encoding used in
        // `writeToParcel`.
        this.isBold = in.readByte() != 0;
        this.isItalic = in.readByte() != 0;
        this.isUnderline = in.readByte() != 0;
        this.typeSize = in.readInt();
        this.typeAlgin = in.readInt();
        this.typeColor = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.httpPath = in.readString();
        this.originPath = in.readString();
        this.lubanPath = in.readString();
        this.imgId = in.readString();
        this.imageWidth = in.readDouble();
        this.imageHeight = in.readDouble();
        this.state = in.readInt();
    }

    /**
     * `Parcelable` requires this factory, which rebuilds blocks through the protected `Parcel`
     * constructor.
     */
    public static final Creator<NewsEdit> CREATOR = new Creator<NewsEdit>() {
        @Override
        public NewsEdit createFromParcel(Parcel source) {
            return new NewsEdit(source);
        }

        @Override
        public NewsEdit[] newArray(int size) {
            return new NewsEdit[size];
        }
    };
}
