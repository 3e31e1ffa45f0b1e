/*
 * One voter from the vote list, holding the avatar URL and the student's name. The no-arg
 * constructor allows field-by-field parsing, and the two-argument one allows direct construction.
 */
package top.telmevo.sina.EntityClass;

/**
 * 投票人（VoteList 接口 data[] 的一项）
 */
public class VoteResponse {
    private String headImg;
    private String studentName;

    public VoteResponse() {
    }

    public VoteResponse(String headImg, String studentName) {
        this.headImg = headImg;
        this.studentName = studentName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
