/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stub server endpoints the start path needs: adverts, banners, the news feed (NoticeList), video
 * classes, the video feed, hot video banners, the user profile (Students/.../Data) and the error log.
 * newsItem/videoItem give the row shape of a news or video list for other endpoints too.
 */
public class StartApi {
    static void register(StubServer server) {
        Store db = server.store();
        server.route("/TelmeVoInterface/Advert/Interface/V2/AdvertList", req -> advert(db, req));
        server.route("/TelmeVoInterface/ProdPictures/Interface/V1/BannerList", req -> list(db.rows("banners"), "广告列表为空"));
        server.route("/TelmeVoInterface/Notices/Interface/V1/NoticeList", req -> noticeList(db, req));
        server.route("/TelmeVoInterface/Video/Interface/V1/VideoClassList", req -> list(db.rows("videoClasses"), "视频分类列表为空"));
        server.route("/TelmeVoInterface/Video/Interface/V1/VideoList", req -> videoList(db, req));
        server.route("/TelmeVoInterface/Video/Interface/V1/HotVideoBannerList", req -> hotVideoBanners(db));
        server.route("/TelmeVoInterface/Students/Interface/V1/Data", req -> profile(db, req));
        // ExceptionPushUtil reports failed calls here (param: UserID, Name, ClassName, Messages, Type)
        server.route("/TelmeVoInterface/ErrorLog/Interface/V1/SendErrorLog", req -> {
            db.table("errorLogs").add(req.param());
            return Reply.ok("上传成功");
        });
    }

    /** `type` 1 = splash, 2 = home dialog: the newest advert of that type that has not ended */
    static Reply advert(Store db, Request req) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject found = null;
        for (JSONObject ad : db.rows("adverts")) {
            if (ad.getString("type").equals(req.get("type")) && ad.getString("endtime").compareTo(now) > 0) found = ad;
        }
        return found == null ? Reply.fail("暂无广告") : Reply.ok(found);
    }

    /** news feed, newest first; `param` ID = one student's news, else AreaID = a school's news */
    static Reply noticeList(Store db, Request req) {
        String student = req.param().getString("ID");
        String area = req.param().getString("AreaID");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : newest(db.rows("news"))) {
            if ("0".equals(n.getString("noticeType"))) continue; // a server draft (EditorApi)
            JSONObject author = db.student(n.getString("studentID"));
            if (student != null && !student.isEmpty() ? !student.equals(n.getString("studentID"))
                    : area != null && !area.isEmpty() && (author == null || !area.equals(author.getString("areaID")))) continue;
            rows.add(newsItem(db, n));
        }
        return list(Store.page(rows, req.intValue("page", 1)), "新闻列表为空");
    }

    /** video feed, newest first; ParentID = a class and its sub-classes, StudentID = one student's videos */
    static Reply videoList(Store db, Request req) {
        String parent = req.value("ParentID");
        String student = req.value("StudentID");
        Set<String> classes = new HashSet<>();
        if (parent != null && !parent.isEmpty()) {
            classes.add(parent);
            for (int size = 0; size != classes.size(); ) {
                size = classes.size();
                for (JSONObject c : db.rows("videoClasses")) {
                    if (classes.contains(c.getString("parentID"))) classes.add(c.getString("iD"));
                }
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : newest(db.rows("videos"))) {
            if (!classes.isEmpty() && !classes.contains(v.getString("classID"))) continue;
            if (student != null && !student.isEmpty() && !student.equals(v.getString("studentID"))) continue;
            rows.add(videoItem(db, v));
        }
        return list(Store.page(rows, req.intValue("page", 1)), "视频教学列表为空");
    }

    /** banner rows point at a video (type 0) or a video class (type 1): ID, title, picture, type, isEnd */
    static Reply hotVideoBanners(Store db) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : db.rows("hotVideoBanners")) {
            boolean video = b.getIntValue("type") == 0;
            JSONObject target = video ? db.find("videos", "videoID", b.get("ref")) : db.find("videoClasses", "iD", b.get("ref"));
            if (target == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("iD", b.getLongValue("ref"));
            row.put("title", target.getString("title"));
            row.put("imageUrl", target.getString("imageUrl"));
            row.put("type", b.getIntValue("type"));
            row.put("isEnd", video ? 1 : target.getIntValue("isEnd"));
            rows.add(row);
        }
        return list(rows, "热门视频列表为空");
    }

    /** the profile of `param` ID (default: the token's student) for Tool.resetConstant: {session, student} */
    static Reply profile(Store db, Request req) {
        JSONObject me = db.studentByToken(req.token());
        if (me == null) return Reply.fail("登录已失效，请重新登录");
        String id = req.param().getString("ID");
        JSONObject s = id == null || id.isEmpty() ? me : db.student(id);
        if (s == null) return Reply.fail("学生为空");
        ProfileApi.signState(db, s);
        JSONObject student = LoginApi.studentReply(s);
        JSONObject data = new JSONObject(true);
        data.put("session", req.token());
        data.put("student", student);
        return Reply.ok(data);
    }

    /** a news row as lists show it: the row, its author's fields, the comment count, string IDs */
    public static JSONObject newsItem(Store db, JSONObject news) {
        JSONObject item = new JSONObject(true);
        item.putAll(news);
        item.putAll(db.author(news.get("studentID")));
        item.put("noticeID", news.getString("noticeID"));
        item.put("commentCount", count(db, "noticeID", news.get("noticeID")));
        return item;
    }

    /** a video row as lists show it (videoID and studentID are strings, as VideoContentActivity reads them) */
    public static JSONObject videoItem(Store db, JSONObject video) {
        JSONObject item = new JSONObject(true);
        item.putAll(video);
        item.putAll(db.author(video.get("studentID")));
        item.put("videoID", video.getString("videoID"));
        item.put("commentCount", count(db, "videoID", video.get("videoID")));
        return item;
    }

    private static int count(Store db, String field, Object id) {
        int n = 0;
        for (JSONObject c : db.rows("comments")) if (String.valueOf(id).equals(c.getString(field))) n++;
        return n;
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createTime")).reversed());
        return rows;
    }

    /** {status:true, data:[rows]}, or the "...列表为空" failure the app's lists treat as "empty" */
    static Reply list(List<JSONObject> rows, String emptyMessage) {
        return rows.isEmpty() ? Reply.fail(emptyMessage) : Reply.ok(new JSONArray(new ArrayList<Object>(rows)));
    }
}
