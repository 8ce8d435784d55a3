// Stand-in replacement for the app's server (which is not part of the project), written from the app's calls.
package com.gardevio.jw.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side of the server replacement: binds 127.0.0.1, parses query strings, url-encoded and
 * multipart bodies, and answers {code, message, data} JSON from {@link JwStore}. Besides the
 * /JW/... endpoints it serves GET /img/NAME, /img/portrait/NAME, the detail page and the update
 * package (GET /apk/NAME, announced by androidVersion).
 */
public final class JwServer {
    private final JwStore store = new JwStore();
    private final File dataDir;
    private final Map<String, Function<JwStore.Req, Object>> routes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Gson htmlGson = new Gson(); // escapes <, >, & so the JSON is safe inside <script>
    private HttpServer http;
    private ExecutorService pool;
    private String versionCode = "0", versionName = "", versionContent = "";  // "0": nothing newer to offer
    private File apk;

    /** A server keeping its data in memory. */
    public JwServer() { this(null); }

    /** As {@link #JwServer()}; if dataDir is not null, uploaded pictures are also written there (img/, img/portrait/). */
    public JwServer(File dataDir) {
        this.dataDir = dataDir;
        JwStore s = store;
        route("JWController/getNonEmptyJWType", s::getNonEmptyJWType);
        route("JWController/getJWList", s::getJWList);
        route("JWController/getFavoriteJWList", s::getFavoriteJWList);
        route("JWController/getFocusJWListByUserId", s::getFocusJWListByUserId);
        route("JWController/getJWListByPos", s::getJWListByPos);
        route("JWController/getCelebJWList", s::getCelebJWList);
        route("UserController/getUserInfo", s::getUserInfo);
        route("UserController/getUserJWList", s::getUserJWList);
        route("UserController/getUserUDList", s::getUserUDList);
        route("UserController/getUserWeiboList", s::getUserWeiboList);
        route("UserController/getFocusList", s::getFocusList);
        route("UserController/getFansList", s::getFansList);
        route("UserController/getUserStatistics", s::getUserStatistics);
        route("PublishController/getJWLeftTimes", s::getJWLeftTimes);
        route("PublishController/insertJW", r -> saved(s.insertJW(r), "img"));
        route("PublishController/publishCMT", s::publishCMT);
        route("PublishController/publishAttitude", s::publishAttitude);
        route("PublishController/publishFavorite", s::publishFavorite);
        route("PublishController/publishFocus", s::publishFocus);
        route("PublishController/publishRubbish", s::publishRubbish);
        route("PublishController/publishReport", s::publishReport);
        route("PublishController/publishClass", s::publishClass);
        route("PublishController/publishDeleteJW", s::publishDeleteJW);
        route("PublishController/publishPortrait", r -> saved(s.publishPortrait(r), "img/portrait"));
        route("PublishController/updateUserInfo", s::updateUserInfo);
        route("CMTController/getTimeCMTList", s::getTimeCMTList);
        route("CMTController/getHotCMTList", s::getHotCMTList);
        route("CMTController/getDisputeCMTList", s::getDisputeCMTList);
        route("CMTController/getCelebrityCMTList", s::getCelebrityCMTList);
        route("CMTController/getCMTMessageList", s::getCMTMessageList);
        route("CMTController/getMoreCMTList", s::getMoreCMTList);
        route("CMTController/getCelebrityCMTCount", s::getCelebrityCMTCount);
        route("SundryController/getBadgeMessage", s::getBadgeMessage);
        route("SundryController/getMessageListByUId", s::getMessageListByUId);
        route("SundryController/getUDUserList", s::getUDUserList);
        route("loginController/thirdLogin", s::thirdLogin);
        route("loginController/loginByNamePW", s::loginByNamePW);
    }

    private void route(String path, Function<JwStore.Req, Object> op) { routes.put("/JW/" + path, op); }

    /** Copies the store's pictures into dataDir/sub (when a dataDir was given). */
    private Object saved(Object answer, String sub) {
        if (dataDir == null) return answer;
        Map<String, byte[]> src = sub.equals("img") ? store.pics : store.portraits;
        File dir = new File(dataDir, sub);
        dir.mkdirs();
        synchronized (store) {
            src.forEach((name, bytes) -> {
                File f = new File(dir, name);
                try { if (!f.exists()) Files.write(f.toPath(), bytes); } catch (IOException e) { throw new RuntimeException(e); }
            });
        }
        return answer;
    }

    /** Binds 127.0.0.1 on port (0 = any free port) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (http != null) throw new IllegalStateException("already started");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** The version androidVersion announces (strVersionCode is compared with the app's versionCode). */
    public synchronized void setVersion(int code, String name, String content) {
        versionCode = String.valueOf(code); versionName = name; versionContent = content;
    }

    /** Operations from now on take this time (null: the real time again): for back-dated posts, votes and comments. */
    public void setTime(Long millis) { store.setTime(millis); }

    /** The package served at GET /apk/&lt;its file name&gt;, the announced strDownloadUrl. */
    public synchronized void setApk(File apk) { this.apk = apk; }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, JwStore.Upload> files = new HashMap<>();
            Map<String, String> p = params(ex, files);
            if (path.startsWith("/img/portrait/")) image(ex, store.portraits, path.substring(14));
            else if (path.startsWith("/img/")) image(ex, store.pics, path.substring(5));
            else if (path.startsWith("/apk/")) apk(ex, path.substring(5));
            else if (path.equals("/JW/JWController/getJWDetail")) detail(ex, p.get("jw_id"));
            else if (path.equals("/JW/UserController/androidVersion")) send(ex, 200, "application/json; charset=utf-8", gson.toJson(versions(ex)));
            else {
                Function<JwStore.Req, Object> op = routes.get(path);
                if (op == null) { json(ex, 404, envelope(404, "没有这个接口: " + path)); return; }
                JsonObject out;
                try {
                    Object r = op.apply(new JwStore.Req(p, files));
                    out = envelope(200, "成功");
                    if (r instanceof JwStore.Flag f) out.addProperty("isTrue", f.isTrue());
                    else if (r != null) out.add("data", (JsonElement) r);
                } catch (JwStore.Bad b) {
                    out = envelope(b.code, b.getMessage());
                }
                json(ex, 200, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, envelope(500, "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private static JsonObject envelope(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private void image(HttpExchange ex, Map<String, byte[]> from, String name) throws IOException {
        byte[] b;
        synchronized (store) { b = from.get(URLDecoder.decode(name, StandardCharsets.UTF_8)); }
        if (b == null) send(ex, 404, "text/plain; charset=utf-8", "no such image");
        else send(ex, 200, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    private void apk(HttpExchange ex, String name) throws IOException {
        File f;
        synchronized (this) { f = apk; }
        if (f == null || !f.getName().equals(name) || !f.isFile()) send(ex, 404, "text/plain; charset=utf-8", "no such package");
        else send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
    }

    /** androidVersion: a bare array of one VersionPO; the download URL uses the Host the app asked. */
    private synchronized JsonArray versions(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + http.getAddress().getPort();
        JsonObject v = new JsonObject();
        v.addProperty("strVersionCode", versionCode);
        v.addProperty("strVersionName", versionName);
        v.addProperty("strContent", versionContent);
        v.addProperty("strStatus", apk == null ? "0" : "1");
        v.addProperty("strDownloadUrl", "http://" + host + "/apk/" + (apk == null ? "jw.apk" : apk.getName()));
        JsonArray a = new JsonArray();
        a.add(v);
        return a;
    }

    /** The detail page: hands the post's JWPO to window.Android.getJWPO_json on load; the author opens AcUser. */
    private void detail(HttpExchange ex, String id) throws IOException {
        JsonObject po = store.detail(id);
        if (po == null) { send(ex, 404, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>见闻不存在</p></body></html>"); return; }
        boolean cmt = po.get("cmt_is").getAsString().equals("1");
        String title = cmt ? "" : str(po, "jw_title"), text = str(po, cmt ? "cmt_content" : "jw_content");
        StringBuilder imgs = new StringBuilder();
        if (!cmt) for (JsonElement e : com.google.gson.JsonParser.parseString(str(po, "jw_pics")).getAsJsonArray())
            imgs.append("<img src=\"/img/").append(esc(e.getAsString())).append("\" style=\"max-width:100%\">");
        String place = str(po, "pub_province") + str(po, "pub_city") + str(po, "pub_district") + " " + str(po, "pub_location");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body>"
                + (po.get("pub_isDeleted").getAsString().equals("1") ? "<p>该见闻已经被删除^_^</p>" :
                   "<h3>" + esc(title) + "</h3>"
                + "<p><a id=\"author\" href=\"javascript:void(0)\" onclick=\"openAuthor()\">" + esc(str(po, "user_name")) + "</a> "
                + esc(str(po, "pub_datetime")) + "</p>"
                + "<p>" + esc(text).replace("\n", "<br>") + "</p>" + imgs
                + "<p>" + esc(place.trim()) + "</p>"
                + "<p>赞 " + str(po, "pub_numup") + " · 踩 " + str(po, "pub_numdown") + " · 评论 " + str(po, "pub_numview_total") + "</p>")
                + "<script>var post = " + htmlGson.toJson(po) + ";\n"
                + "function openAuthor(){ if (window.Android) window.Android.skipToAcUser(post.user_id); }\n"
                + "window.onload = function(){ if (window.Android) window.Android.getJWPO_json(JSON.stringify(post)); };</script>"
                + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html);
    }

    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- parameters

    /** Query string plus url-encoded or multipart body; body values win. Files go to {@code files}. */
    private static Map<String, String> params(HttpExchange ex, Map<String, JwStore.Upload> files) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), p, files);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, JwStore.Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int end = indexOf(body, next, headEnd + 4);
            if (end < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String disposition = "";
            for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
            Matcher n = NAME.matcher(disposition), f = FILENAME.matcher(disposition);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
            if (n.find()) {
                if (f.find()) files.put(n.group(1), new JwStore.Upload(f.group(1), content));
                else p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- seed and main

    /**
     * A small seed made through the endpoints' own operations: two users with filled profiles
     * (password "123456" for loginByNamePW), three posts of different topic types, one with a
     * picture, one only to followers, a comment, a reply, an up-vote, a follow and a favourite. They are
     * dated before now: the posts two hours back (the newer public one leads the rankings at first),
     * the comment, reply and vote half an hour back (the first post overtakes it), so that the rank
     * bars of the first screen have different widths.
     */
    public void seed() {
        long now = System.currentTimeMillis(), min = 60_000;
        setTime(now - 125 * min);
        Map<String, String> a = call("loginController/thirdLogin", Map.of("thirdId", "seed-wx-1", "logType", "3",
                "nickName", "小明", "sex", "1", "country", "中国", "province", "广东省", "city", "深圳市"), Map.of());
        Map<String, String> b = call("loginController/thirdLogin", Map.of("thirdId", "13800000000", "logType", "1",
                "nickName", "小红", "sex", "2", "country", "中国", "province", "浙江省", "city", "杭州市"), Map.of());
        String ua = a.get("id"), ub = b.get("id");
        synchronized (store) { store.users.get(ua).password = "123456"; store.users.get(ub).password = "123456"; }
        call("PublishController/updateUserInfo", Map.of("user_id", ua, "name_nick", "小明", "sex", "1", "birthday", "1990-01-01", "intro", "爱拍照"), Map.of());
        call("PublishController/updateUserInfo", Map.of("user_id", ub, "name_nick", "小红", "sex", "2", "birthday", "1992-06-01", "intro", "喜欢旅行"), Map.of());
        setTime(now - 120 * min);
        String p1 = call("PublishController/insertJW", Map.of("user_id", ua, "jw_at", "1", "jw_type", "[\"3\"]",
                "jw_title", "深圳湾的日落", "jw_content", "傍晚的海边很美。", "pub_country", "中国", "pub_province", "广东省",
                "pub_city", "深圳市", "pub_district", "南山区", "pub_location", "深圳湾公园"),
                Map.of("jw_pic0", new JwStore.Upload("seed.jpg", tinyJpeg()))).get("id");
        setTime(now - 115 * min);
        String p2 = call("PublishController/insertJW", Map.of("user_id", ub, "jw_at", "3", "jw_type", "[\"1\",\"7\"]",
                "jw_title", "西湖边的早餐", "jw_content", "一碗片儿川。", "pub_country", "中国", "pub_province", "浙江省",
                "pub_city", "杭州市", "pub_district", "西湖区", "pub_location", "西湖"), Map.of()).get("id");
        setTime(now - 110 * min);
        call("PublishController/insertJW", Map.of("user_id", ua, "jw_at", "2", "jw_type", "[\"6\"]",
                "jw_title", "只给关注的人看", "jw_content", "今天的笑话。", "pub_city", "深圳市"), Map.of());
        setTime(now - 30 * min);
        call("PublishController/publishCMT", Map.of("user_id", ub, "cmt_jw_id", p1, "cmt", "真好看！", "attitude", "0", "pub_city", "杭州市"), Map.of());
        String c1;
        synchronized (store) { c1 = String.valueOf(store.items.keySet().stream().mapToInt(i -> i).max().getAsInt()); } // that comment
        setTime(now - 28 * min);
        call("PublishController/publishCMT", Map.of("user_id", ua, "cmt_jw_id", p1, "cmt_cmt_id", c1, "cmt", "谢谢！", "attitude", "0"), Map.of());
        setTime(now - 25 * min);
        call("PublishController/publishAttitude", Map.of("user_id", ub, "jw_id", p1, "attitudeType", "1"), Map.of());
        call("PublishController/publishFocus", Map.of("user_id", ub, "user_id_focus", ua), Map.of());
        call("PublishController/publishFavorite", Map.of("user_id", ua, "jw_id", p2, "isPublish", "1"), Map.of());
        setTime(null);
    }

    /** Runs an endpoint's operation in-process; answers data's (or isTrue's) string fields. */
    private Map<String, String> call(String path, Map<String, String> p, Map<String, JwStore.Upload> files) {
        Object r = routes.get("/JW/" + path).apply(new JwStore.Req(new HashMap<>(p), files));
        Map<String, String> out = new HashMap<>();
        if (r instanceof JwStore.Flag f) out.put("isTrue", f.isTrue());
        else if (r instanceof JsonObject o) o.entrySet().forEach(e -> { if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString()); });
        return out;
    }

    private static byte[] tinyJpeg() {
        try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, new Color(255 - y * 20, 120 + x * 10, 60).getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) { throw new RuntimeException(e); }
    }

    /** Usage: JwServer [port (default 8080)] [--seed] [--data DIR]. Runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        boolean seed = false;
        File data = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--seed")) seed = true;
            else if (args[i].equals("--data") && i + 1 < args.length) data = new File(args[++i]);
            else port = Integer.parseInt(args[i]);
        }
        JwServer s = new JwServer(data);
        if (seed) s.seed();
        System.out.println("JW server replacement on http://127.0.0.1:" + s.start(port) + (seed ? " (seeded)" : ""));
    }
}
