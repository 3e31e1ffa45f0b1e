/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Endpoints of NEWS's area: a post's detail (a fetch counts as a read), a student's own posts, a
 * student's card, and the comments, likes, votes, rewards (weimi moves from reader to author) and
 * shares of a post or a video, plus the teacher review and share pages. Tables: news and videos
 * (StartApi), comments (noticeID or videoID), likes and votes ({ID, Type 0 news / 1 video, StudentID},
 * VideoApi reads them too), rewards, shares, chancesEarned, teacherReviews. News and videos share one
 * ID space (the seed numbers videos from 101), because CommentList, VoteList, AddReWard and Share send
 * the ID without its type. The first read, reward and share of a day each earn a lottery chance.
 */
public class NewsApi {
    private static final String N = "/TelmeVoInterface/Notices/Interface/V1/";

    static void register(StubServer server) {
        Store db = server.store();
        server.route(N + "NoticeDetail", req -> detail(db, req));
        server.route(N + "MyNoticeList", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String id = req.param().getString("ID");
            String student = id == null || id.isEmpty() ? me.getString("iD") : id;
            boolean drafts = "0".equals(req.param().getString("Type")); // the editor's draft box
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : db.rows("news")) {
                if (drafts && !"0".equals(n.getString("noticeType"))) continue;
                if (student.equals(n.getString("studentID"))) rows.add(newsRow(db, n));
            }
            rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "新闻为空");
        });
        server.route("/TelmeVoInterface/Students/Interface/V1/StudentInfo", req -> {
            JSONObject s = db.student(req.get("sid"));
            if (s == null) return Reply.fail("学生不存在");
            JSONObject card = db.author(s.getString("iD"));
            card.remove("honourIcon");
            return Reply.ok(card);
        });
        server.route("/TelmeVoInterface/Comment/Interface/V1/CommentList", req -> {
            String id = req.value("ID");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : db.rows("comments")) {
                if (id != null && (id.equals(c.getString("noticeID")) || id.equals(c.getString("videoID")))) {
                    JSONObject row = db.author(c.get("studentID"));
                    row.put("iD", c.getLongValue("iD"));
                    row.put("content", c.getString("content"));
                    row.put("fromtTime", c.getString("createTime").substring(5, 16));
                    rows.add(0, row);
                }
            }
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "评论列表为空");
        });
        server.route("/TelmeVoInterface/Comment/Interface/V1/AddComment", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String content = req.value("Content");
            if (content == null || content.trim().isEmpty()) return Reply.fail("评论内容不能为空");
            String type = type(req);
            JSONObject item = target(db, type, req.value("NoticesID"));
            if (item == null) return Reply.fail("作品不存在");
            JSONObject c = new JSONObject(true);
            c.put("iD", db.nextId("comments", "iD"));
            c.put("1".equals(type) ? "videoID" : "noticeID", item.getLongValue("1".equals(type) ? "videoID" : "noticeID"));
            c.put("studentID", me.getLongValue("iD"));
            c.put("content", content.trim());
            c.put("createTime", now());
            db.table("comments").add(c);
            return Reply.ok("评论成功");
        });
        server.route("/TelmeVoInterface/Like/Interface/V1/AddLike", req -> {
            String me = req.value("StudentID");
            if (db.student(me) == null) return Reply.fail("请先登录");
            String type = type(req);
            JSONObject item = target(db, type, req.value("ID"));
            if (item == null) return Reply.fail("作品不存在");
            JSONObject like = mark(db, "likes", req.value("ID"), type, me);
            boolean liked = like == null;
            if (liked) {
                db.table("likes").add(new JSONObject(true).fluentPut("ID", req.value("ID")).fluentPut("Type", type).fluentPut("StudentID", me));
            } else {
                db.table("likes").remove(like);
            }
            item.put("likeCount", Math.max(0, item.getIntValue("likeCount") + (liked ? 1 : -1)));
            return Reply.ok(new JSONObject(true).fluentPut("isLike", liked ? "1" : "0").fluentPut("likeCount", item.getIntValue("likeCount")));
        });
        server.route("/TelmeVoInterface/Vote/Interface/V1/AddVote", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String id = req.value("NoticeID");
            String type = type(req);
            JSONObject item = target(db, type, id);
            if (item == null) return Reply.fail("作品不存在");
            if (item.getIntValue("isActivity") != 1) return Reply.fail("该作品没有参加投票活动");
            if (mark(db, "votes", id, type, me.getString("iD")) != null) return Reply.fail("您已经投过票了");
            db.table("votes").add(new JSONObject(true).fluentPut("ID", id).fluentPut("Type", type).fluentPut("StudentID", me.getString("iD")));
            return Reply.ok(new JSONObject(true).fluentPut("isVote", "1").fluentPut("voteCount", count(db, "votes", id)));
        });
        server.route("/TelmeVoInterface/Vote/Interface/V1/VoteList", req -> {
            String id = req.value("NoticeID");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : db.rows("votes")) {
                JSONObject s = db.student(v.getString("StudentID"));
                if (s != null && v.getString("ID").equals(id)) {
                    rows.add(0, new JSONObject(true).fluentPut("headImg", s.getString("headImg")).fluentPut("studentName", s.getString("name")));
                }
            }
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "列表为空");
        });
        server.route("/TelmeVoInterface/ReWard/Interface/V1/AddReWard", req -> reward(db, req));
        server.route("/TelmeVoInterface/ReWard/Interface/V1/ReWardList", req -> {
            String id = req.value("NoticeID");
            JSONArray rows = new JSONArray();
            for (JSONObject r : db.rows("rewards")) {
                if (r.getString("ID").equals(id)) {
                    JSONObject row = db.author(r.get("fromID"));
                    row.put("weMoney", r.getIntValue("weMoney"));
                    row.put("createTime", r.getString("createTime"));
                    rows.add(0, row);
                }
            }
            return Reply.ok(rows);
        });
        server.route("/TelmeVoInterface/User/Interface/V1/Share", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            String id = me.getString("iD");
            db.table("shares").add(new JSONObject(true).fluentPut("ID", req.value("NoticeID")).fluentPut("StudentID", id).fluentPut("createTime", now()));
            return okWithChance("分享成功", earnChance(db, id, "share"));
        });
        server.route("/TelmeVoAgency/Activity/phoneTeacherReview", req -> {
            JSONObject n = db.find("news", "noticeID", req.get("nid"));
            JSONObject r = db.find("teacherReviews", "noticeID", req.get("nid"));
            if (n == null) return page("老师点评", "<p>新闻不存在</p>");
            return page("老师点评", "<h3>" + n.getString("title") + "</h3>"
                    + (r == null ? "<p>老师还没有点评这篇新闻</p>" : "<p>" + r.getString("review") + "</p><p>—— " + r.getString("teacher") + "</p>"));
        });
        // the link CustomPopupForShare sends to WeChat (Tool.getNewsUrl): _type_ 2 a news post, 3 a video
        server.route("/TelmeVoAgency/Product/phoneweChatPordDetail", req -> {
            JSONObject item = target(db, "3".equals(req.get("_type_")) ? "1" : "0", req.get("_pid_"));
            if (item == null) return page("微新闻社", "<p>作品不存在</p>");
            String body = item.containsKey("videoUrl") ? "<video src=\"" + item.getString("videoUrl") + "\" controls></video>" : "";
            return page(item.getString("title"), body + "<div>" + (item.getString("content") == null ? "" : item.getString("content")) + "</div>");
        });
    }

    /** data[0]: the post, its author, reads (counted here), likes, votes and whether the reader liked or voted */
    static Reply detail(Store db, Request req) {
        String id = req.value("noticeID") != null ? req.value("noticeID") : req.value("NoticeID");
        JSONObject n = db.find("news", "noticeID", id);
        if (n == null) return Reply.fail("新闻不存在");
        n.put("clickCount", n.getIntValue("clickCount") + 1);
        String me = req.value("StudentID") != null ? req.value("StudentID") : req.value("studentID");
        JSONObject row = newsRow(db, n);
        JSONObject author = db.student(n.getString("studentID"));
        row.put("areaID", author == null ? "" : author.getString("areaID"));
        row.put("isActivity", n.getIntValue("isActivity") == 1 ? "1" : "0");
        row.put("voteCount", count(db, "votes", id));
        row.put("isVote", mark(db, "votes", id, "0", me) != null ? "1" : "0");
        row.put("isLike", mark(db, "likes", id, "0", me) != null ? "1" : "0");
        boolean chance = db.student(me) != null && earnChance(db, me, "read");
        return okWithChance(new JSONArray().fluentAdd(row), chance);
    }

    /** weimi moves from the token's student to the author of the post or video; the balance must cover it */
    static Reply reward(Store db, Request req) {
        JSONObject me = db.studentByToken(req.token());
        if (me == null) return Reply.fail("登录已失效，请重新登录");
        int amount;
        try {
            amount = (int) Double.parseDouble(req.value("WeMoney"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) return Reply.fail("打赏金额不正确");
        String id = req.value("NoticeID");
        JSONObject item = db.find("news", "noticeID", id);
        String type = "0";
        if (item == null) {
            item = db.find("videos", "videoID", id);
            type = "1";
        }
        if (item == null) return Reply.fail("作品不存在");
        JSONObject author = db.student(item.getString("studentID"));
        if (author == null) return Reply.fail("作者不存在");
        if (author.getString("iD").equals(me.getString("iD"))) return Reply.fail("不能打赏自己");
        if (me.getIntValue("weMoney") < amount) return Reply.fail("微米不足");
        WalletApi.move(db, me, -amount, "打赏给" + author.getString("name"), 3);
        WalletApi.move(db, author, amount, "收到" + me.getString("name") + "的打赏", 2);
        JSONObject r = new JSONObject(true);
        r.put("ID", id);
        r.put("Type", type);
        r.put("fromID", me.getString("iD"));
        r.put("toID", author.getString("iD"));
        r.put("weMoney", amount);
        r.put("createTime", now());
        db.table("rewards").add(r);
        return okWithChance("打赏成功", earnChance(db, me.getString("iD"), "reward"));
    }

    /** a news row with its author and comment count, and its review state (1 = published) */
    static JSONObject newsRow(Store db, JSONObject n) {
        JSONObject row = StartApi.newsItem(db, n);
        if (!row.containsKey("noticeType")) row.put("noticeType", 1);
        return row;
    }

    /** the next ID of a new post or video: news and videos share one ID space */
    static long nextId(Store db) {
        return Math.max(db.nextId("news", "noticeID"), db.nextId("videos", "videoID"));
    }

    /** the news (Type 0) or video (Type 1) of an ID */
    static JSONObject target(Store db, String type, String id) {
        return "1".equals(type) ? db.find("videos", "videoID", id) : db.find("news", "noticeID", id);
    }

    /** the student's row of likes or votes for the item, or null */
    static JSONObject mark(Store db, String table, String id, String type, String student) {
        for (JSONObject r : db.rows(table)) {
            if (r.getString("ID").equals(id) && r.getString("Type").equals(type) && r.getString("StudentID").equals(student)) return r;
        }
        return null;
    }

    static int count(Store db, String table, String id) {
        int n = 0;
        for (JSONObject r : db.rows(table)) if (r.getString("ID").equals(id)) n++;
        return n;
    }

    /** the first read, reward, share or post of the day earns a lottery chance */
    static boolean earnChance(Store db, String student, String kind) {
        String day = now().substring(0, 10);
        for (JSONObject c : db.rows("chancesEarned")) {
            if (c.getString("studentID").equals(student) && c.getString("kind").equals(kind) && c.getString("day").equals(day)) return false;
        }
        db.table("chancesEarned").add(new JSONObject(true).fluentPut("studentID", student).fluentPut("kind", kind).fluentPut("day", day));
        WalletApi.grantChance(db, student);
        return true;
    }

    /** {status:true, data, chance} */
    static Reply okWithChance(Object data, boolean chance) {
        return Reply.json(new JSONObject(true).fluentPut("status", true).fluentPut("data", data).fluentPut("chance", chance));
    }

    /** Type 1 = a video, anything else a news post */
    private static String type(Request req) {
        return "1".equals(req.value("Type")) ? "1" : "0";
    }

    private static Reply page(String title, String body) {
        return Reply.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
