/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of PROFILE's area: the head picture (StudentHeadImg), the daily sign-in (SignUp: once a day,
 * +1 integration, the streak counts on from yesterday; table signIns {studentID, date}), the rankings
 * (StudentNoticeRankingList / SchoolNoticeRankingList / ReadNoticeRankingList by period `type`: 0 total,
 * 1 this week, 2 this month, 3 today, 4 last week; the older RankingList), the points mall's URL and
 * page, and the star rules page (phoneSinaRule). A student's seed isSign/continuityCount stand until
 * his first sign-in here.
 */
public class ProfileApi {
    private static final String RANK = "/TelmeVoInterface/Ranking/Interface/V1/";
    private static final String MALL = "/TelmeVoAgency/Shopping/Mall";

    static void register(StubServer server) {
        Store db = server.store();
        server.route("/TelmeVoInterface/Students/Interface/V1/StudentHeadImg", req -> {
            JSONObject me = me(db, req);
            if (me == null) return Reply.fail("请重新登录");
            Request.Upload file = req.files.get("file");
            if (file == null || file.data.length == 0) return Reply.fail("请选择头像图片");
            me.put("headImg", db.saveFile(file.fileName, file.data));
            return Reply.ok(message("修改成功"));
        });
        server.route("/TelmeVoInterface/Students/Interface/V1/SignUp", req -> {
            JSONObject me = me(db, req);
            if (me == null) return Reply.fail("请重新登录");
            signState(db, me);
            if (me.getIntValue("isSign") == 1) return Reply.fail("今天已经签到过了");
            String last = lastSign(db, me.getString("iD"));
            boolean onFromYesterday = last == null || last.equals(LocalDate.now().minusDays(1).toString());
            me.put("continuityCount", (onFromYesterday ? me.getIntValue("continuityCount") : 0) + 1);
            me.put("integration", me.getIntValue("integration") + 1);
            me.put("isSign", 1);
            db.table("signIns").add(new JSONObject(true).fluentPut("studentID", me.getString("iD"))
                    .fluentPut("date", LocalDate.now().toString()));
            return Reply.ok(message("签到成功"));
        });
        server.route(RANK + "StudentNoticeRankingList", req -> {
            Map<String, List<JSONObject>> byStudent = group(news(db, req.intValue("type", 0)), "studentID");
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : byStudent.entrySet()) {
                JSONObject s = db.student(e.getKey());
                if (s == null) continue;
                JSONObject row = new JSONObject(true);
                row.put("studentID", e.getKey());
                row.put("author", s.getString("name"));
                row.put("school", s.getString("school"));
                row.put("levelIcon", s.getString("levelIcon"));
                row.put("positionIcon", s.getString("positionIcon"));
                row.put("imageUrl", s.getString("headImg"));
                row.put("readCount", e.getValue().size());
                rows.add(row);
            }
            return ranked(rows, "readCount", req);
        });
        server.route(RANK + "SchoolNoticeRankingList", req -> {
            Map<String, List<JSONObject>> bySchool = new LinkedHashMap<>();
            for (JSONObject n : news(db, req.intValue("type", 0))) {
                JSONObject s = db.student(n.getString("studentID"));
                if (s != null && s.getString("areaID") != null && !s.getString("areaID").isEmpty()) {
                    bySchool.computeIfAbsent(s.getString("areaID"), k -> new ArrayList<>()).add(n);
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : bySchool.entrySet()) {
                // the school's most active student in the period stands for it in the row
                Map<String, List<JSONObject>> byStudent = group(e.getValue(), "studentID");
                String top = byStudent.keySet().iterator().next();
                for (String id : byStudent.keySet()) if (byStudent.get(id).size() > byStudent.get(top).size()) top = id;
                JSONObject s = db.student(top);
                JSONObject row = new JSONObject(true);
                row.put("id", e.getKey());
                row.put("title", s.getString("school"));
                row.put("school", s.getString("school"));
                row.put("author", s.getString("name"));
                row.put("imageUrl", s.getString("headImg"));
                row.put("readCount", e.getValue().size());
                rows.add(row);
            }
            return ranked(rows, "readCount", req);
        });
        server.route(RANK + "ReadNoticeRankingList", req -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject n : news(db, req.intValue("type", 0))) {
                JSONObject row = StartApi.newsItem(db, n);
                row.put("author", row.getString("name"));
                row.put("imageUrl", row.getString("headImg"));
                row.put("readCount", n.getIntValue("clickCount"));
                rows.add(row);
            }
            return ranked(rows, "readCount", req);
        });
        // the older lists (all time): 2 = news by likes, 1 = students by stars, 3 = news by reads
        server.route(RANK + "RankingList", req -> {
            int type = req.intValue("type", 0);
            List<JSONObject> rows = new ArrayList<>();
            if (type == 1) {
                for (JSONObject s : db.rows("students")) {
                    rows.add(new JSONObject(true).fluentPut("studentID", s.getString("iD")).fluentPut("studentName", s.getString("name"))
                            .fluentPut("studentHead", s.getString("headImg")).fluentPut("school", s.getString("school"))
                            .fluentPut("count", s.getIntValue("integration")));
                }
            } else if (type == 2 || type == 3) {
                for (JSONObject n : db.rows("news")) {
                    JSONObject s = db.student(n.getString("studentID"));
                    JSONObject row = StartApi.newsItem(db, n);
                    row.put("noticeName", n.getString("title"));
                    row.put("count", n.getIntValue(type == 2 ? "likeCount" : "clickCount"));
                    row.put("studentName", s == null ? "" : s.getString("name"));
                    row.put("studentHead", s == null ? "" : s.getString("headImg"));
                    rows.add(row);
                }
            }
            return ranked(rows, "count", req);
        });
        server.route("/TelmeVoInterface/Shopping/Interface/V1/ShoppingURL", req -> {
            JSONObject me = me(db, req);
            JSONObject o = new JSONObject(true);
            o.put("status", me != null);
            if (me == null) {
                o.put("message", "请重新登录");
            } else {
                o.put("ShoppingURL", "http://www.telmevo.example" + MALL + "?StudentID=" + me.getString("iD"));
            }
            return Reply.json(o);
        });
        server.route(MALL, req -> page(db, req.get("StudentID"), "积分商城",
                "<p>积分可在这里兑换礼品，商品正在上架中。</p>"));
        StubServer.Handler rule = req -> page(db, req.get("StudentID"), "积分规则",
                "<p>每日签到：+1 积分（每天一次，连续签到累计天数）。</p>");
        server.route("/TelmeVoAgency/Students/phoneSinaRule", rule);
        server.route("/Students/phoneSinaRule", rule);
    }

    /** the token's student, if `param` ID names him */
    private static JSONObject me(Store db, Request req) {
        JSONObject me = db.studentByToken(req.token());
        return me != null && me.getString("iD").equals(req.value("ID")) ? me : null;
    }

    /** isSign and continuityCount as of today (called for the profile too) */
    static void signState(Store db, JSONObject s) {
        String last = lastSign(db, s.getString("iD"));
        if (last == null) return;
        LocalDate day = LocalDate.parse(last);
        s.put("isSign", day.equals(LocalDate.now()) ? 1 : 0);
        if (day.isBefore(LocalDate.now().minusDays(1))) s.put("continuityCount", 0);
    }

    private static String lastSign(Store db, String studentId) {
        String last = null;
        for (JSONObject r : db.rows("signIns")) {
            if (r.getString("studentID").equals(studentId) && (last == null || r.getString("date").compareTo(last) > 0)) {
                last = r.getString("date");
            }
        }
        return last;
    }

    /** the news published in the period `type` (server drafts left out) */
    private static List<JSONObject> news(Store db, int type) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        LocalDate from = type == 1 ? monday : type == 2 ? today.withDayOfMonth(1) : type == 3 ? today
                : type == 4 ? monday.minusWeeks(1) : LocalDate.MIN;
        LocalDate to = type == 4 ? monday : today.plusDays(1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : db.rows("news")) {
            if ("0".equals(n.getString("noticeType"))) continue; // a server draft (EditorApi)
            String day = n.getString("createTime").substring(0, 10);
            if (day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) < 0) list.add(n);
        }
        return list;
    }

    private static Map<String, List<JSONObject>> group(List<JSONObject> rows, String field) {
        Map<String, List<JSONObject>> map = new LinkedHashMap<>();
        for (JSONObject r : rows) map.computeIfAbsent(r.getString(field), k -> new ArrayList<>()).add(r);
        return map;
    }

    /** the rows by count, highest first, one page of them */
    private static Reply ranked(List<JSONObject> rows, String count, Request req) {
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue(count)).reversed());
        return StartApi.list(Store.page(rows, req.intValue("page", 1)), "排行榜为空");
    }

    private static Reply page(Store db, String studentId, String title, String body) {
        JSONObject s = db.student(studentId);
        String who = s == null ? "" : "<p>" + s.getString("name") + "：" + s.getIntValue("level") + " 星，积分 "
                + s.getIntValue("integration") + "</p>";
        return Reply.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + who + body + "</body></html>");
    }

    private static JSONObject message(String text) {
        return new JSONObject(true).fluentPut("message", text);
    }
}
