/*
 * Stores a saved draft as a Realm-managed object: a key, a title, content, an image source and a
 * time, each with a plain getter and setter.
 */
package top.telmevo.sina.EntityClass;

import io.realm.RealmObject;

public class RelamDraft extends RealmObject {
    /**
     * `key` has no primary-key annotation, so Realm does not enforce its uniqueness.
     */
    private long key;

    private String title;
    private String content;
    private String imgSrc;
    private long time;

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
