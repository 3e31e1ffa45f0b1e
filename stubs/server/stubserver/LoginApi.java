/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints of LOGIN's area: check codes (SendCheckCode for a known or any phone, getPhoneCode for a
 * phone no account has yet, Verify), code, password and WeChat logins (Verify with isLogin=1,
 * PhoneLoginStudent, LoginStudent: a phone or unionID without an account gets a new one), setPassWord,
 * StudentInfoEdit, the school search (QueryRegionList over the leaf rows of `regions`), the version check
 * and its APK, feedback and the help pages. A student's `password` is plain in the seed and MD5 (as the
 * app sends it) once set; a phone may be bound once Verify has passed for it (table verifiedPhones).
 */
public class LoginApi {
    private static final String U = "/TelmeVoInterface/User/Interface/V1/";
    private static final String S = "/TelmeVoInterface/Students/Interface/V1/";

    static void register(StubServer server) {
        Store db = server.store();
        server.route(U + "SendCheckCode", req -> sendCode(db, req.get("mobile"), false));
        server.route(U + "getPhoneCode", req -> sendCode(db, req.get("mobile"), true));
        server.route(U + "Verify", req -> {
            String phone = req.get("mobile");
            if (!db.takeCode(phone, req.get("code"))) return Reply.fail("验证码错误");
            if (!"1".equals(req.get("isLogin"))) {
                db.table("verifiedPhones").add(phone);
                return Reply.ok("验证成功");
            }
            JSONObject s = db.find("students", "phone", phone);
            if (s == null) {
                s = newStudent(db);
                s.put("phone", phone);
            }
            return login(db, s);
        });
        server.route(S + "PhoneLoginStudent", req -> {
            JSONObject in = JSON.parseObject(req.get("student"));
            JSONObject s = in == null ? null : db.find("students", "phone", in.getString("Phone"));
            String pw = s == null ? null : s.getString("password");
            String sent = in == null ? null : in.getString("PassWord");
            if (pw == null || pw.isEmpty() || sent == null || !(sent.equals(pw) || sent.equals(md5(pw)))) {
                return Reply.fail("手机号或密码错误");
            }
            return login(db, s);
        });
        server.route(S + "LoginStudent", req -> {
            JSONObject in = JSON.parseObject(req.get("student"));
            String union = in == null ? null : in.getString("UnionID");
            if (union == null || union.isEmpty()) return Reply.fail("微信登录信息出错");
            JSONObject s = db.find("students", "unionID", union);
            if (s == null) {
                s = newStudent(db);
                s.put("unionID", union);
                s.put("name", in.getString("Name"));
                s.put("headImg", in.getString("HeadImg"));
            }
            return login(db, s);
        });
        server.route(S + "setPassWord", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null || !me.getString("iD").equals(req.value("ID"))) return Reply.fail("请重新登录");
            String pw = req.value("PassWord");
            if (!me.getString("phone").equals(req.value("Phone"))) return Reply.fail("手机号与账号不一致");
            if (pw == null || pw.isEmpty()) return Reply.fail("密码不能为空");
            me.put("password", pw);
            return Reply.ok(message("设置密码成功"));
        });
        server.route(S + "StudentInfoEdit", req -> edit(db, req));
        server.route("/TelmeVoInterface/Region/Interface/V1/QueryRegionList", req -> {
            String search = URLDecoder.decode(req.get("search") == null ? "" : req.get("search"), "UTF-8");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : db.rows("regions")) {
                if (db.find("regions", "parentID", r.get("iD")) != null || !r.getString("name").contains(search)) continue;
                JSONObject row = new JSONObject(true);
                row.put("iD", r.getString("iD"));
                row.put("name", r.getString("name"));
                JSONArray regin = new JSONArray();
                for (JSONObject p = db.find("regions", "iD", r.get("parentID")); p != null; p = db.find("regions", "iD", p.get("parentID"))) {
                    regin.add(new JSONObject(true).fluentPut("iD", p.getString("iD")).fluentPut("name", p.getString("name")));
                }
                row.put("regin", regin);
                rows.add(row);
            }
            return StartApi.list(Store.page(rows, req.intValue("page", 1)), "没有找到学校");
        });
        server.route("/TelmeVoInterface/Version/Interface/V1/CheckVersion", req -> {
            JSONObject o = new JSONObject(true);
            o.put("status", true);
            o.putAll(db.object("version"));
            return Reply.json(o);
        });
        // the APK that the version row names
        server.route("/files/app.apk", req -> new Reply(200, "application/vnd.android.package-archive", apk(db.object("version"))));
        server.route("/TelmeVoInterface/FeedBack/Interface/V1/SendFeedBack", req -> {
            JSONObject me = db.studentByToken(req.token());
            if (me == null) return Reply.fail("请重新登录");
            String content = req.value("Content");
            if (content == null || content.trim().isEmpty()) return Reply.fail("反馈内容为空");
            JSONObject row = new JSONObject(true);
            row.put("studentID", me.getString("iD"));
            row.put("content", content);
            row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            db.table("feedback").add(row);
            return Reply.ok(message("感谢您的反馈"));
        });
        for (JSONObject page : db.rows("helpPages")) {
            server.route("/acvitity/" + page.getString("page"), req -> Reply.text("text/html;charset=UTF-8",
                    "<html><head><meta charset=\"utf-8\"><title>" + page.getString("title") + "</title></head><body><h3>"
                            + page.getString("title") + "</h3><p>" + page.getString("text") + "</p></body></html>"));
        }
    }

    /** a code to a valid phone; forNew refuses a phone that already has an account */
    private static Reply sendCode(Store db, String phone, boolean forNew) {
        if (phone == null || !phone.matches("1\\d{10}")) return Reply.fail("手机号格式不正确");
        if (forNew && db.find("students", "phone", phone) != null) return Reply.fail("该手机号已注册");
        db.issueCode(phone);
        return Reply.ok(message("验证码已发送,请注意查收!"));
    }

    /** Tool.getInfor's reply: message "登录成功", a new session and the student (no school or areaID until one is bound) */
    private static Reply login(Store db, JSONObject s) {
        JSONObject student = studentReply(s);
        student.put("signCount", s.get("continuityCount"));
        JSONObject data = message("登录成功");
        data.put("session", db.issueToken(s));
        data.put("student", student);
        return Reply.ok(data);
    }

    /** a student as replies show it: no password or token, and no school or areaID until one is bound */
    static JSONObject studentReply(JSONObject s) {
        JSONObject student = new JSONObject(true);
        student.putAll(s);
        student.remove("password");
        student.remove("token");
        for (String k : new String[]{"school", "areaID"}) {
            if ("".equals(student.getString(k))) student.remove(k);
        }
        return student;
    }

    private static JSONObject newStudent(Store db) {
        JSONObject s = new JSONObject(true);
        s.put("iD", db.nextId("students", "iD"));
        for (String k : new String[]{"phone", "password", "name", "age", "school", "areaID", "grade", "parentName",
                "email", "habit", "unionID", "headImg", "levelIcon", "positionIcon"}) {
            s.put(k, "");
        }
        for (String k : new String[]{"sex", "weMoney", "integration", "continuityCount", "isSign"}) s.put(k, 0);
        s.put("level", 1);
        s.put("honourIcon", new JSONArray());
        db.table("students").add(s);
        return s;
    }

    /** param {ID, one or more of Name, Sex, Age, Phone, AreaID, Grade, ParentName, Email, Habit} */
    private static Reply edit(Store db, Request req) {
        JSONObject me = db.studentByToken(req.token());
        JSONObject p = req.param();
        if (me == null || !me.getString("iD").equals(p.getString("ID"))) return Reply.fail("请重新登录");
        if (p.containsKey("Name") && (p.getString("Name") == null || p.getString("Name").trim().isEmpty())) {
            return Reply.fail("姓名不能为空");
        }
        String email = p.getString("Email");
        if (email != null && !email.isEmpty() && !email.matches("[\\w.\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+")) {
            return Reply.fail("邮箱格式不正确");
        }
        JSONObject school = null;
        if (p.containsKey("AreaID")) {
            school = db.find("regions", "iD", p.get("AreaID"));
            if (school == null || db.find("regions", "parentID", school.get("iD")) != null) return Reply.fail("学校不存在");
        }
        String phone = p.getString("Phone");
        if (phone != null) {
            JSONObject other = db.find("students", "phone", phone);
            if (!db.table("verifiedPhones").contains(phone)) return Reply.fail("手机号未验证");
            if (other != null && other != me) return Reply.fail("该手机号已被其他账号绑定");
            me.put("phone", phone);
        }
        if (school != null) {
            me.put("areaID", school.getString("iD"));
            me.put("school", school.getString("name"));
        }
        String[][] fields = {{"Name", "name"}, {"Age", "age"}, {"Grade", "grade"}, {"ParentName", "parentName"},
                {"Email", "email"}, {"Habit", "habit"}};
        for (String[] f : fields) {
            if (p.containsKey(f[0])) me.put(f[1], p.getString(f[0]));
        }
        // UserSexSetFragment sends 1 for 女, 2 for 男 (Tool.resetConstant shows 1 as 女)
        if (p.containsKey("Sex")) me.put("sex", p.getIntValue("Sex"));
        return Reply.ok(message("修改成功"));
    }

    /** a small archive in the APK's place: its manifest names the package and the version's build */
    private static byte[] apk(JSONObject version) throws Exception {
        // An Android installer would refuse this archive: it holds a plain-text manifest and no
        // code or signature, while an installable package needs a binary manifest and a signature.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"top.telmevo.sina\" versionCode=\"" + version.getString("build") + "\"/>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private static JSONObject message(String text) {
        return new JSONObject(true).fluentPut("message", text);
    }
}
