/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Endpoints of WALLET's area: weimi records, red packets, giving weimi, the pay password, the lottery
 * and coupons. Tables (seed.json): weMoneyRecords, redPackets (status 1/3 unopened, 2 opened; type 1
 * from the system, 0 from a student), lotteryChances (per student: obtained, residue), lotteryPrizes
 * (the wheel's slots in order; type 0 nothing, 1 red packet of `discount` weimi, 2/3/4 a coupon of
 * that type), lotteryDraws, rolls (coupons: status 1 used), payPasswords (studentID, paypwd: the MD5
 * the app sends). weimi is the students' `weMoney`.
 */
public class WalletApi {
    private static final String P = "/TelmeVoInterface/Lottery/Interface/V2/";
    private static final String U = "/TelmeVoInterface/User/Interface/V2/";

    static void register(StubServer server) {
        Store st = server.store();
        server.route("/TelmeVoInterface/WeMoney/Interface/V1/WeMoneyRecordList", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : st.rows("weMoneyRecords")) {
                if (id(me).equals(r.getString("studentID"))) list.add(0, r);
            }
            int page = req.intValue("page", 1);
            list = Store.page(list, page);
            return list.isEmpty() && page == 1 ? Reply.fail("列表为空") : Reply.ok(list);
        });
        server.route(P + "RedPacketMessage", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject r : st.rows("redPackets")) {
                if (id(me).equals(r.getString("userId"))) list.add(0, r);
            }
            return top("redpackets", Store.page(list, req.intValue("page", 1)));
        });
        server.route(P + "RedPacketOpen", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            JSONObject p = st.find("redPackets", "iD", req.value("redpacketId"));
            if (p == null || !id(me).equals(p.getString("userId"))) return Reply.fail("红包不存在");
            if (!closed(p)) return Reply.fail("红包已拆开");
            p.put("status", 2);
            move(st, me, p.getIntValue("source"), "拆开红包", 4);
            return Reply.ok(msg("已存入微米钱包"));
        });
        server.route(P + "detectionPhone", req -> {
            JSONObject to = st.find("students", "phone", req.value("phone"));
            return to == null ? Reply.fail("该手机号未注册") : top("name", to.getString("name"));
        });
        server.route(P + "GrantAward", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            JSONObject to = st.find("students", "phone", req.value("phone"));
            if (to == null) return Reply.fail("该手机号未注册");
            if (to == me) return Reply.fail("不能赠送给自己");
            if (req.intValue("type", 0) == 1) {
                JSONObject p = st.find("redPackets", "iD", req.value("belongNum"));
                if (p == null || !id(me).equals(p.getString("userId")) || !closed(p)) return Reply.fail("该红包不能转赠");
                p.put("userId", id(to));
                p.put("status", 3);
                from(p, me);
            } else {
                int n = req.intValue("belongNum", 0);
                if (n <= 0) return Reply.fail("微米数量不正确");
                if (me.getIntValue("weMoney") < n) return Reply.fail("微米余额不足");
                move(st, me, -n, "赠送红包给" + to.getString("name"), 3);
                JSONObject p = new JSONObject(true);
                p.put("iD", st.nextId("redPackets", "iD"));
                p.put("userId", id(to));
                p.put("source", n);
                p.put("status", 1);
                from(p, me);
                st.table("redPackets").add(p);
            }
            return Reply.ok(msg("赠送成功"));
        });
        server.route(U + "detectionSet", req -> {
            JSONObject me = st.studentByToken(req.token());
            return me == null ? Reply.fail("请重新登录") : top("exist", payPwd(st, me) != null);
        });
        server.route(U + "setPayPassword", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            String pwd = req.value("paypwd");
            if (pwd == null || pwd.isEmpty()) return Reply.fail("支付密码不能为空");
            JSONObject row = st.find("payPasswords", "studentID", id(me));
            if (row == null) st.table("payPasswords").add(row = new JSONObject().fluentPut("studentID", id(me)));
            row.put("paypwd", pwd);
            return Reply.ok(msg("设置成功"));
        });
        server.route(U + "verifyPayPassword", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            String pwd = payPwd(st, me);
            if (pwd == null) return Reply.fail("未设置支付密码");
            return pwd.equals(req.value("paypwd")) ? Reply.ok(msg("验证成功")) : Reply.fail("支付密码错误");
        });
        server.route(P + "Messages", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            int packets = 0, expiring = 0;
            for (JSONObject p : st.rows("redPackets")) {
                if (id(me).equals(p.getString("userId")) && closed(p)) packets++;
            }
            String now = now(0), week = now(7);
            for (JSONObject c : st.rows("rolls")) {
                String end = c.getString("endTime");
                if (id(me).equals(c.getString("userId")) && c.getIntValue("status") != 1
                        && end.compareTo(now) > 0 && end.compareTo(week) <= 0) expiring++;
            }
            JSONObject d = new JSONObject(true);
            d.put("weMoney", me.getIntValue("weMoney"));
            d.put("redPacketCount", packets);
            d.put("pastNumber", expiring);
            d.put("pwdExist", payPwd(st, me) != null);
            return Reply.ok(d);
        });
        server.route(P + "ExtractUI", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            JSONObject c = chances(st, me);
            JSONObject d = new JSONObject(true);
            d.put("residuecount", c.getIntValue("residue"));
            d.put("obtainedcount", c.getIntValue("obtained"));
            d.put("users", draws(st, null, 1));
            d.put("prizes", st.table("lotteryPrizes"));
            d.put("lotteryURL", Store.BASE + "/img/lottery_wheel.png");
            return Reply.ok(d);
        });
        server.route(P + "Extract", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            JSONObject c = chances(st, me);
            if (c.getIntValue("residue") <= 0) return Reply.fail("抽奖次数已用完");
            c.put("residue", c.getIntValue("residue") - 1);
            List<JSONObject> prizes = st.rows("lotteryPrizes");
            double total = 0;
            for (JSONObject p : prizes) total += weight(p);
            double r = Math.random() * total;
            int index = 0;
            while (index < prizes.size() - 1 && (r -= weight(prizes.get(index))) >= 0) index++;
            JSONObject prize = prizes.get(index);
            String award = prize.getString("rolltitle");
            if (prize.getIntValue("type") != 0) {
                award = "恭喜您获得" + award;
                prize.put("residuecount", prize.getIntValue("residuecount") - 1);
                grant(st, me, prize);
                JSONObject d = new JSONObject(true);
                d.put("iD", st.nextId("lotteryDraws", "iD"));
                d.put("studentID", id(me));
                d.put("prizeRolltitle", prize.getString("rolltitle"));
                d.put("prizeCreatetime", now(0));
                d.put("prizeResiduecount", prize.getIntValue("residuecount"));
                st.table("lotteryDraws").add(d);
            }
            JSONObject l = new JSONObject(true);
            l.put("index", index);
            l.put("award", award);
            return top("lottery", l);
        });
        server.route(P + "DrawRecord", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            return top("users", draws(st, req.intValue("type", 0) == 1 ? id(me) : null, req.intValue("page", 1)));
        });
        server.route(P + "Rolls", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : st.rows("rolls")) {
                if (id(me).equals(c.getString("userId")) && c.getIntValue("type") == req.intValue("type", 0)) list.add(c);
            }
            return top("rolls", Store.page(list, req.intValue("page", 1)));
        });
        // a failure here is read as a whole body with a top-level message (CouponFragment)
        server.route(P + "WithdrawalRoll", req -> {
            JSONObject me = st.studentByToken(req.token());
            if (me == null) return refuse("请重新登录", null);
            JSONObject c = st.find("rolls", "iD", req.value("rollId"));
            if (c == null || !id(me).equals(c.getString("userId")) || c.getIntValue("type") != 4) return refuse("卡券不存在", null);
            if (c.getIntValue("status") == 1) return refuse("卡券已使用", null);
            if (c.getString("endTime").compareTo(now(0)) < 0) return refuse("卡券已过期", null);
            String unionID = me.getString("unionID");
            if (unionID == null || unionID.isEmpty()) {
                return refuse("未绑定微信,请先进行绑定在返利", Store.BASE + "/TelmeVoAgency/WeChat/BindRebate?studentID=" + id(me));
            }
            int need = (int) (c.getDoubleValue("discount") * 100);
            if (me.getIntValue("weMoney") < need) return refuse("微米不足", null);
            move(st, me, -need, "卡券提现", 10);
            c.put("status", 1);
            return Reply.ok(msg("提现成功"));
        });
    }

    /** one more lottery chance for the student (posting, reading, rewarding or sharing earns one) */
    public static void grantChance(Store st, String studentId) {
        JSONObject s = st.student(studentId);
        if (s == null) return;
        JSONObject c = chances(st, s);
        c.put("obtained", c.getIntValue("obtained") + 1);
        c.put("residue", c.getIntValue("residue") + 1);
    }

    private static String payPwd(Store st, JSONObject me) {
        JSONObject row = st.find("payPasswords", "studentID", id(me));
        return row == null ? null : row.getString("paypwd");
    }

    private static JSONObject chances(Store st, JSONObject me) {
        JSONObject c = st.find("lotteryChances", "studentID", id(me));
        if (c == null) {
            c = new JSONObject(true);
            c.put("studentID", id(me));
            c.put("obtained", 0);
            c.put("residue", 0);
            st.table("lotteryChances").add(c);
        }
        return c;
    }

    private static double weight(JSONObject prize) {
        return prize.getIntValue("type") != 0 && prize.getIntValue("residuecount") <= 0 ? 0 : prize.getDoubleValue("totalprobability");
    }

    private static void grant(Store st, JSONObject me, JSONObject prize) {
        int type = prize.getIntValue("type");
        if (type == 1) {
            JSONObject p = new JSONObject(true);
            p.put("iD", st.nextId("redPackets", "iD"));
            p.put("userId", id(me));
            p.put("byName", "微米抽奖");
            p.put("source", prize.getIntValue("discount"));
            p.put("time", now(0));
            p.put("type", 1);
            p.put("status", 1);
            st.table("redPackets").add(p);
        } else {
            JSONObject c = new JSONObject(true);
            c.put("iD", st.nextId("rolls", "iD"));
            c.put("userId", id(me));
            c.put("type", type);
            c.put("title", prize.getString("rolltitle"));
            c.put("detail", prize.getString("rolldetails"));
            c.put("startTime", prize.getString("vaildstarttime"));
            c.put("endTime", prize.getString("vaildendtime"));
            c.put("markId", String.format("%08d", (int) (Math.random() * 1e8)));
            c.put("discount", prize.getDoubleValue("discount"));
            c.put("status", 0);
            st.table("rolls").add(c);
        }
    }

    /** draw records, newest first, as winner rows (LottoAdapter); only the student's when studentId is given */
    private static List<JSONObject> draws(Store st, String studentId, int page) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : st.rows("lotteryDraws")) {
            if (studentId != null && !studentId.equals(d.getString("studentID"))) continue;
            JSONObject s = st.student(d.getString("studentID"));
            JSONObject u = new JSONObject(true);
            u.put("iD", d.getLongValue("iD"));
            u.put("name", s == null ? "" : s.getString("name"));
            u.put("phone", s == null ? "" : s.getString("phone"));
            u.put("imageUrl", s == null ? "" : s.getString("headImg"));
            u.put("prizeRolltitle", d.getString("prizeRolltitle"));
            u.put("prizeCreatetime", d.getString("prizeCreatetime"));
            u.put("prizeResiduecount", d.getIntValue("prizeResiduecount"));
            list.add(0, u);
        }
        return Store.page(list, page);
    }

    private static void from(JSONObject packet, JSONObject sender) {
        packet.put("byName", sender.getString("name"));
        packet.put("byPhone", sender.getString("phone"));
        packet.put("byUrl", sender.getString("headImg"));
        packet.put("belongid", sender.getLongValue("iD"));
        packet.put("time", now(0));
        packet.put("type", 0);
    }

    /** weimi in or out of the student's wallet, with its record (types 3 and 10 are deductions) */
    static void move(Store st, JSONObject s, int amount, String reason, int type) {
        s.put("weMoney", s.getIntValue("weMoney") + amount);
        JSONObject r = new JSONObject(true);
        r.put("iD", st.nextId("weMoneyRecords", "iD"));
        r.put("studentID", id(s));
        r.put("createTime", now(0));
        r.put("reson", reason);
        r.put("weMoney", Math.abs(amount));
        r.put("type", type);
        st.table("weMoneyRecords").add(r);
    }

    private static boolean closed(JSONObject packet) {
        int s = packet.getIntValue("status");
        return s == 1 || s == 3;
    }

    private static String id(JSONObject student) {
        return student.getString("iD");
    }

    private static String now(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static JSONObject msg(String message) {
        return new JSONObject().fluentPut("message", message);
    }

    /** {"status":true, key: value} (the app reads these replies' fields at the top level) */
    private static Reply top(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put("status", true);
        o.put(key, value);
        return Reply.json(o);
    }

    private static Reply refuse(String message, String data) {
        JSONObject o = new JSONObject(true);
        o.put("status", false);
        o.put("message", message);
        o.put("data", data);
        return Reply.json(o);
    }
}
