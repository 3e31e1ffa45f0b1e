/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of ACTIVITIES's area: the activity lists (type 1 running, 2 ended, by endTime), the detail
 * with the reader's sign-up, sign-up (payType 14 free, 16 weimi taken from the student's weMoney; 15 is
 * paid through WeChat Pay and signs up only when WeChat notifies payCallBack, the order's notify_url),
 * my sign-ups, and the activity's web page (banner and share links). Tables: activities,
 * activitySignups (studentID, activityID, createTime), wechatMerchants (the merchant's pay key).
 */
public class ActivityApi {
    private static final String A = "/TelmeVoInterface/Activity/Interface/V1/";

    static void register(StubServer server) {
        Store db = server.store();
        server.route(A + "ActivityList", req -> {
            boolean ended = "2".equals(req.get("type"));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject a : db.rows("activities")) if (ended(a) == ended) rows.add(0, item(db, a, null));
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "活动列表为空");
        });
        server.route(A + "ActivityDetail", req -> {
            JSONObject a = db.find("activities", "activityID", req.value("ActivityID"));
            if (a == null) return Reply.fail("活动不存在");
            return Reply.ok(new JSONArray().fluentAdd(item(db, a, db.studentByToken(req.token()))));
        });
        server.route(A + "ApplyActivity", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            JSONObject a = db.find("activities", "activityID", req.value("ActivityID"));
            if (a == null) return Reply.fail("活动不存在");
            if (signUp(db, me, a) != null) return Reply.fail("您已报名该活动");
            if (ended(a)) return Reply.fail("活动已结束");
            if (count(db, a) >= a.getIntValue("applyLimit")) return Reply.fail("报名人数已满");
            int fee = a.getIntValue("applyMoney");
            if (a.getIntValue("payType") == 15) return Reply.fail("请先完成微信支付");
            if (a.getIntValue("payType") == 16) {
                if (me.getIntValue("weMoney") < fee) return Reply.fail("微米不足");
                WalletApi.move(db, me, -fee, "活动报名：" + a.getString("title"), 3);
            }
            add(db, me, a);
            return Reply.ok("报名成功");
        });
        server.route(A + "MyActivityList", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("登录已失效，请重新登录");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : db.rows("activitySignups")) {
                if (me.getString("iD").equals(s.getString("studentID"))) {
                    rows.add(0, item(db, db.find("activities", "activityID", s.get("activityID")), me));
                }
            }
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "我的活动列表为空");
        });
        // WeChat's payment notice for an order the app made (attach: Type "1" = an activity's fee, StudentID, ID)
        server.route("/TelmeVoInterface/User/Interface/V1/payCallBack", req -> {
            Map<String, String> n = WeChatApi.xml(req.bodyText());
            JSONObject m = db.find("wechatMerchants", "mch_id", n.get("mch_id"));
            if (m == null || !WeChatApi.sign(n, m.getString("key")).equals(n.get("sign"))) return WeChatApi.answer("FAIL", "签名错误");
            JSONObject attach = JSON.parseObject(n.get("attach"));
            JSONObject me = db.student(attach.getString("StudentID"));
            JSONObject a = db.find("activities", "activityID", attach.getString("ID"));
            if (!"SUCCESS".equals(n.get("result_code")) || !"1".equals(attach.getString("Type")) || me == null || a == null) {
                return WeChatApi.answer("FAIL", "无效的支付通知");
            }
            if (!String.valueOf(Math.round(a.getDoubleValue("applyMoney") * 100)).equals(n.get("total_fee"))) return WeChatApi.answer("FAIL", "金额不符");
            if (signUp(db, me, a) == null) add(db, me, a);
            return WeChatApi.answer("SUCCESS", "OK");
        });
        // the page a banner (activityID) or a shared link (aid) opens
        server.route("/TelmeVoAgency/Activity/phoneSinaActivityDetail", req -> {
            JSONObject a = db.find("activities", "activityID", req.get("aid") != null ? req.get("aid") : req.get("activityID"));
            String body = a == null ? "<p>活动不存在</p>" : "<h3>" + a.getString("title") + "</h3><p>" + a.getString("sponsor") + "</p>" + a.getString("content");
            return Reply.text("text/html;charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + (a == null ? "活动" : a.getString("title"))
                    + "</title></head><body>" + body + "</body></html>");
        });
    }

    /** an activity as the lists and the detail show it: its sign-up count, imageUrl, isApply for the reader */
    static JSONObject item(Store db, JSONObject a, JSONObject reader) {
        JSONObject row = new JSONObject(true);
        row.putAll(a);
        JSONArray img = a.getJSONArray("img");
        row.put("imageUrl", img == null || img.isEmpty() ? "" : img.getString(0));
        row.put("applyCount", count(db, a));
        row.put("isApply", reader != null && signUp(db, reader, a) != null ? "1" : "0");
        return row;
    }

    static boolean ended(JSONObject a) {
        return a.getString("endTime").compareTo(now()) <= 0;
    }

    private static int count(Store db, JSONObject a) {
        int n = 0;
        for (JSONObject s : db.rows("activitySignups")) if (a.getString("activityID").equals(s.getString("activityID"))) n++;
        return n;
    }

    private static JSONObject signUp(Store db, JSONObject student, JSONObject a) {
        for (JSONObject s : db.rows("activitySignups")) {
            if (student.getString("iD").equals(s.getString("studentID")) && a.getString("activityID").equals(s.getString("activityID"))) return s;
        }
        return null;
    }

    private static void add(Store db, JSONObject student, JSONObject a) {
        db.table("activitySignups").add(new JSONObject(true).fluentPut("studentID", student.getLongValue("iD"))
                .fluentPut("activityID", a.getLongValue("activityID")).fluentPut("createTime", now()));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
