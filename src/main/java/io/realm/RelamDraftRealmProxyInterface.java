/*
 * Getter and setter pairs, in Realm's realmGet$/realmSet$ form, for a draft record's long key,
 * title, content, image source and long time.
 */
package io.realm;

public interface RelamDraftRealmProxyInterface {
    public long realmGet$key();
    public void realmSet$key(long value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$imgSrc();
    public void realmSet$imgSrc(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
}
