/* Part of the API server stand-in (see StubServer): not part of the product. */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The stub server's state, in memory: the tables of seed.json (each top-level key is a table: a JSON
 * array of rows, or one object), login tokens, SMS codes and uploaded files. reset() reloads the seed.
 */
public class Store {
    public static final int PAGE_SIZE = 10;
    /** host used in the URLs the server hands out for its own files and pictures */
    public static final String BASE = "http://api.telmevo.example";

    private JSONObject data;
    private final Map<String, String> tokens = new HashMap<>();   // token -> student iD
    private final Map<String, String> codes = new HashMap<>();    // phone -> last code sent
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    private String seedText;

    synchronized void reset() {
        if (seedText == null) seedText = readSeed();
        data = JSON.parseObject(seedText, Feature.OrderedField);
        tokens.clear();
        codes.clear();
        files.clear();
        for (JSONObject s : rows("students")) {
            if (s.getString("token") != null) tokens.put(s.getString("token"), s.getString("iD"));
        }
    }

    private static String readSeed() {
        String given = System.getProperty("stubserver.seed");
        File f = given != null ? new File(given) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            File c = new File(dir, "stubs/server/seed.json");
            if (c.isFile()) f = c;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubs/server/seed.json not found (set -Dstubserver.seed=...)", e);
        }
    }

    // ---- tables

    /** the rows of a table (live: add, remove or change them to change the state); empty if the seed has none */
    public synchronized JSONArray table(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) data.put(name, a = new JSONArray());
        return a;
    }

    /** the rows of a table as JSONObjects */
    public List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : table(name)) list.add((JSONObject) o);
        return list;
    }

    /** a top-level object of the seed (e.g. "version") */
    public synchronized JSONObject object(String name) {
        return data.getJSONObject(name);
    }

    /** the first row whose field equals value (compared as text), or null */
    public JSONObject find(String table, String field, Object value) {
        if (value == null) return null;
        for (JSONObject row : rows(table)) {
            if (String.valueOf(value).equals(row.getString(field))) return row;
        }
        return null;
    }

    /** 1 + the largest numeric value of field in the table */
    public long nextId(String table, String field) {
        long max = 0;
        for (JSONObject row : rows(table)) max = Math.max(max, row.getLongValue(field));
        return max + 1;
    }

    /** page (from 1) of a list, PAGE_SIZE rows a page */
    public static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        return from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
    }

    // ---- students and tokens

    public JSONObject student(String id) {
        return find("students", "iD", id);
    }

    /** the student a token was issued to, or null */
    public synchronized JSONObject studentByToken(String token) {
        return token == null ? null : student(tokens.get(token));
    }

    /** a new login token for the student */
    public synchronized String issueToken(JSONObject student) {
        String token = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, student.getString("iD"));
        return token;
    }

    /** the fields a list row shows about its author (news, videos, comments) */
    public JSONObject author(Object studentId) {
        JSONObject s = student(String.valueOf(studentId));
        JSONObject a = new JSONObject(true);
        a.put("studentID", String.valueOf(studentId));
        if (s != null) {
            for (String k : new String[]{"name", "headImg", "school", "levelIcon", "positionIcon", "honourIcon"}) {
                a.put(k, s.get(k));
            }
        }
        return a;
    }

    // ---- SMS codes (there is no SMS: the code is written to the log)

    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        StubServer.log("SMS to " + phone + ": " + code);
        return code;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** true if code is the last one sent to phone; a code works once */
    public synchronized boolean takeCode(String phone, String code) {
        boolean ok = code != null && code.equals(codes.get(phone));
        if (ok) codes.remove(phone);
        return ok;
    }

    // ---- files

    /** keeps an upload and returns the URL it is served back at */
    public synchronized String saveFile(String fileName, byte[] bytes) {
        String name = (files.size() + 1) + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, bytes);
        return BASE + "/files/" + name;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** a plain PNG (one colour from the name) for any picture path of the seed: /img/<name>.png */
    synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, png = out.toByteArray());
        }
        return png;
    }
}
