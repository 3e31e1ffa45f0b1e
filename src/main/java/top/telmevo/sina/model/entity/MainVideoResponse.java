/*
 * Holds one video list entry as plain data, with a private field and a getter/setter pair per
 * property and no logic. Alongside the video's id, title, cover URL and like/comment counts, it
 * carries the author's id, avatar, level and position icons, honour icon list, name and school.
 */
package top.telmevo.sina.model.entity;

import java.util.List;

/**
 * 视频列表的一条 (VideoList 接口 data[])
 */
public class MainVideoResponse {
    private String videoID;
    private String studentID;
    private String headImg;
    private String levelIcon;
    private String positionIcon;
    /**
     * Stays null until set. setHonourIcon keeps the list it is given rather than a copy.
     */
    private List<String> honourIcon;
    private String name;
    private String school;
    private String createTime;
    /**
     * The counts are ints that start at 0, so an entry never given a value reads as zero rather
     * than as absent.
     */
    private int likeCount;
    private int commentCount;
    private String title;
    /**
     * Unlike a news item, there is no content or image list; this single URL is the entry's own
     * picture.
     */
    private String imageUrl;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getPositionIcon() {
        return positionIcon;
    }

    public void setPositionIcon(String positionIcon) {
        this.positionIcon = positionIcon;
    }

    public List<String> getHonourIcon() {
        return honourIcon;
    }

    public void setHonourIcon(List<String> honourIcon) {
        this.honourIcon = honourIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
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
}
