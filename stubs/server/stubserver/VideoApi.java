/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Endpoints of VIDEO's area: a video's detail (a fetch counts as a read; the first read of a day
 * earns a lottery chance, as for news), the daily upload quota,
 * upload (the video file; the cover comes as a picture ID from uploadNoticePic; the first post of a day,
 * news or video, earns a chance: reply field "chance") or edit of the text,
 * and delete. Rows live in the "videos" table that VideoList (StartApi) serves.
 */
public class VideoApi {
    /** videos one student may upload a day */
    static final int DAILY_LIMIT = 3;

    static void register(StubServer server) {
        Store db = server.store();
        server.route("/TelmeVoInterface/Video/Interface/V1/VideoDetail", req -> detail(db, req));
        server.route("/TelmeVoInterface/Video/Interface/V1/CheckVideoCount", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            if (todayCount(db, me.getString("iD")) >= DAILY_LIMIT) {
                JSONObject o = new JSONObject(true);
                o.put("status", false);
                o.put("data", new JSONObject());
                return Reply.json(o);
            }
            return Reply.ok(new JSONObject().fluentPut("message", "可以上传"));
        });
        server.route("/TelmeVoInterface/Video/Interface/V1/AddVideo", req -> addVideo(db, req));
        server.route("/TelmeVoInterface/Video/Interface/V1/DeleteVideo", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            JSONObject video = db.find("videos", "videoID", req.value("VideoID"));
            if (video == null) return Reply.fail("视频不存在");
            if (!me.getString("iD").equals(video.getString("studentID"))) return Reply.fail("只能删除自己的视频");
            db.table("videos").remove(video);
            return Reply.ok(new JSONObject().fluentPut("message", "删除成功"));
        });
    }

    static Reply detail(Store db, Request req) {
        JSONObject video = db.find("videos", "videoID", req.value("VideoID"));
        if (video == null) return Reply.fail("视频不存在");
        video.put("clickCount", video.getIntValue("clickCount") + 1);
        String me = req.value("StudentID");
        JSONObject row = StartApi.videoItem(db, video);
        JSONObject author = db.student(video.getString("studentID"));
        row.put("areaID", author == null ? "" : author.getString("areaID"));
        row.put("url", video.getString("videoUrl"));
        row.put("type", video.containsKey("type") ? video.getIntValue("type") : 1);
        row.put("content", video.getString("content") == null ? "" : video.getString("content"));
        row.put("isLike", has(db, "likes", video, me) ? "1" : "0");
        row.put("isVote", has(db, "votes", video, me) ? "1" : "0");
        row.put("voteCount", count(db, "votes", video));
        row.put("isActivity", video.getIntValue("isActivity") == 1 ? "1" : "0");
        boolean chance = db.student(me) != null && NewsApi.earnChance(db, me, "read");
        return NewsApi.okWithChance(new JSONArray().fluentAdd(row), chance);
    }

    /** a row of table (likes, votes) by the student for this video: ID = the video, Type 1 */
    private static boolean has(Store db, String table, JSONObject video, String student) {
        if (student == null) return false;
        for (JSONObject r : db.rows(table)) {
            if (isVideo(r, video) && student.equals(r.getString("StudentID"))) return true;
        }
        return false;
    }

    private static int count(Store db, String table, JSONObject video) {
        int n = 0;
        for (JSONObject r : db.rows(table)) if (isVideo(r, video)) n++;
        return n;
    }

    private static boolean isVideo(JSONObject r, JSONObject video) {
        return video.getString("videoID").equals(r.getString("ID")) && "1".equals(r.getString("Type"));
    }

    private static int todayCount(Store db, String student) {
        String today = now().substring(0, 10);
        int n = 0;
        for (JSONObject v : db.rows("videos")) {
            if (student.equals(v.getString("studentID")) && v.getString("createTime").startsWith(today)) n++;
        }
        return n;
    }

    /** with VideoID: new title and text of the student's video; with a file part: a new video */
    static Reply addVideo(Store db, Request req) throws Exception {
        JSONObject me = db.studentByToken(req.token());
        if (me == null) return Reply.fail("登录已失效，请重新登录");
        String id = req.value("VideoID");
        if (id != null && !id.isEmpty()) {
            JSONObject video = db.find("videos", "videoID", id);
            if (video == null) return Reply.fail("视频不存在");
            if (!me.getString("iD").equals(video.getString("studentID"))) return Reply.fail("只能修改自己的视频");
            video.put("title", req.value("Title"));
            video.put("content", req.value("Content"));
            return Reply.ok(new JSONObject().fluentPut("message", "修改成功"));
        }
        Request.Upload file = req.files.get("file");
        if (file == null || file.data.length == 0) return Reply.fail("视频文件为空");
        if (todayCount(db, me.getString("iD")) >= DAILY_LIMIT) return Reply.fail("今天上传的视频已达上限");
        JSONObject picture = db.find("noticePics", "pictureID", req.value("ImageID"));
        JSONObject video = new JSONObject(true);
        video.put("videoID", NewsApi.nextId(db));
        video.put("studentID", me.getLongValue("iD"));
        video.put("classID", 0);
        // the upload sends Title and Content URL-encoded (the edit above sends them as typed)
        video.put("title", URLDecoder.decode(req.value("Title"), "UTF-8"));
        video.put("content", URLDecoder.decode(req.value("Content"), "UTF-8"));
        video.put("imageUrl", picture == null ? "" : picture.getString("url"));
        video.put("videoUrl", db.saveFile(file.fileName, file.data));
        video.put("createTime", now());
        video.put("likeCount", 0);
        video.put("clickCount", 0);
        db.table("videos").add(video);
        boolean chance = NewsApi.earnChance(db, me.getString("iD"), "post");
        return NewsApi.okWithChance(new JSONObject().fluentPut("message", "上传成功"), chance);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
