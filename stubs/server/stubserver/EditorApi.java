/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Endpoints of EDITOR's area: news pictures, posting news (old editor AddNotices, block editor
 * AddNewNotices), the old editor's one server draft per student, deleting one's news.
 * Posts live in the shared "news" table (the table NoticeList, MyNoticeList and NoticeDetail read):
 * noticeType 1 = published (no reviewer here: a post is approved at once), 0 = a server draft of the
 * block editor (AddNewNotices Type 0), which the news feed leaves out. Tables: noticePics (pictureID,
 * studentID, url), noticeDrafts (the old editor's draft: studentID, title, content, imageIDList,
 * imageUrl). A student's first post of a day earns a lottery chance (reply field "chance").
 */
public class EditorApi {
    private static final String P = "/TelmeVoInterface/Notices/Interface/V1/";

    static void register(StubServer server) {
        Store db = server.store();
        // multipart: file, token, param{ID}
        server.route(P + "uploadNoticePic", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            Request.Upload file = req.files.get("file");
            if (file == null || file.data.length == 0) return Reply.fail("请选择图片");
            JSONObject pic = new JSONObject(true);
            pic.put("pictureID", String.valueOf(db.nextId("noticePics", "pictureID")));
            pic.put("studentID", me.getString("iD"));
            pic.put("url", db.saveFile(file.fileName, file.data));
            db.table("noticePics").add(pic);
            JSONObject data = new JSONObject(true);
            data.put("PictureID", pic.getString("pictureID"));
            data.put("PictureUrl", pic.getString("url"));
            return Reply.ok(data);
        });
        // old editor: param{StudentID, Content, Title (both URL-encoded), ImageIDList?}
        server.route(P + "AddNotices", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String title = decode(req.value("Title")).trim();
            if (title.isEmpty()) return Reply.fail("标题不能为空");
            JSONArray imgs = new JSONArray();
            String ids = req.value("ImageIDList");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JSONObject pic = db.find("noticePics", "pictureID", id.trim());
                if (pic != null) imgs.add(pic.getString("url"));
            }
            JSONObject news = newNotice(db, me);
            news.put("title", title);
            news.put("contentType", 0);
            news.put("content", decode(req.value("Content")));
            news.put("imgs", imgs);
            news.put("noticeType", 1);
            db.table("noticeDrafts").remove(db.find("noticeDrafts", "studentID", me.getString("iD")));
            return published(db, me, news, "发布成功");
        });
        // block editor: param{StudentID, Content (HTML), Title, Type 0 draft / 1 publish, ImageIDList, NoticeID?}
        server.route(P + "AddNewNotices", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String title = req.value("Title") == null ? "" : req.value("Title").trim();
            if (title.isEmpty()) return Reply.fail("标题不能为空");
            String content = req.value("Content") == null ? "" : req.value("Content");
            boolean publish = req.intValue("Type", 0) == 1;
            JSONObject news;
            String noticeID = req.value("NoticeID");
            if (noticeID != null && !noticeID.isEmpty()) {
                news = db.find("news", "noticeID", noticeID);
                if (news == null) return Reply.fail("新闻不存在");
                if (!me.getString("iD").equals(news.getString("studentID"))) return Reply.fail("只能修改自己的新闻");
                news.put("modifyTime", now());
            } else {
                news = newNotice(db, me);
            }
            JSONArray imgs = new JSONArray();
            Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher(content);
            while (m.find()) imgs.add(m.group(1));
            news.put("title", title);
            news.put("contentType", 1);
            news.put("content", content);
            news.put("imgs", imgs);
            news.put("noticeType", publish ? 1 : 0);
            if (!publish) {
                if (!db.table("news").contains(news)) db.table("news").add(news);
                return Reply.ok(new JSONObject().fluentPut("message", "保存成功"));
            }
            return published(db, me, news, "发布成功");
        });
        // the old editor's draft: param{StudentID, Content, Title (URL-encoded), ImageIDList?, ImageUrl?}
        server.route(P + "AddNoticeDraft", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            JSONObject draft = db.find("noticeDrafts", "studentID", me.getString("iD"));
            if (draft == null) {
                draft = new JSONObject(true);
                draft.put("studentID", me.getString("iD"));
                db.table("noticeDrafts").add(draft);
            }
            draft.put("title", decode(req.value("Title")));
            draft.put("content", decode(req.value("Content")));
            draft.put("imageIDList", req.value("ImageIDList"));
            draft.put("imageUrl", req.value("ImageUrl"));
            return Reply.ok(new JSONObject().fluentPut("message", "保存成功"));
        });
        server.route(P + "NoticeDraftDetail", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            JSONObject draft = db.find("noticeDrafts", "studentID", me.getString("iD"));
            return draft == null ? Reply.fail("草稿为空") : Reply.ok(draft);
        });
        // param{NoticeID}: only the author may delete
        server.route(P + "DeleteNotices", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            JSONObject news = db.find("news", "noticeID", req.value("NoticeID"));
            if (news == null) return Reply.fail("新闻不存在");
            if (!me.getString("iD").equals(news.getString("studentID"))) return Reply.fail("只能删除自己的新闻");
            db.table("news").remove(news);
            return Reply.ok(new JSONObject().fluentPut("message", "删除成功"));
        });
    }

    private static JSONObject newNotice(Store db, JSONObject me) {
        JSONObject news = new JSONObject(true);
        news.put("noticeID", NewsApi.nextId(db));
        news.put("studentID", me.getIntValue("iD"));
        news.put("createTime", now());
        news.put("likeCount", 0);
        news.put("clickCount", 0);
        return news;
    }

    /** stores a published post; the author's first post of the day earns a lottery chance */
    private static Reply published(Store db, JSONObject me, JSONObject news, String message) {
        if (!db.table("news").contains(news)) db.table("news").add(news);
        boolean chance = NewsApi.earnChance(db, me.getString("iD"), "post");
        return NewsApi.okWithChance(new JSONObject().fluentPut("message", message), chance);
    }

    private static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
