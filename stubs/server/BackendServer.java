// Stand-in for the app's backend (not part of the app): answers every HttpApi route over one
// in-memory Store, plus the OSS object upload, seeded images/videos and guide pages.
// Start: java -cp <classes>:gson-2.8.5.jar server.BackendServer [port]   (0 = any free port; default 8080)
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import server.Store.User;

public class BackendServer {
    static final String BUCKET = "yide";
    static final String[] ONLINE = {"未上架", "众筹中", "收藏中", "待交割", "已售出"};
    static final String[] PAINTER_LEVEL = {"新星", "超新星", "名家", "天才", "外星人"};

    interface Handler { Object on(Req r) throws Exception; }

    static class Route {
        String method;
        String[] segs;
        Handler h;
        int literals;
    }

    static class ApiError extends RuntimeException {
        final int status, code;
        ApiError(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    static ApiError err(int code, String msg) { return new ApiError(400, code, msg); }

    static ApiError notFound(String what) { return new ApiError(404, 100404, what + "不存在"); }

    /** One request: path ids in order, query and form fields together, and a JSON body if one came. */
    static class Req {
        final List<Integer> ids = new ArrayList<>();
        final Map<String, String> p = new HashMap<>();
        JsonObject json;

        int id(int i) { return ids.get(i); }

        String s(String k) {
            String v = p.get(k);
            if (v == null) throw err(100001, "缺少参数" + k);
            return v;
        }

        String s(String k, String def) { return p.containsKey(k) ? p.get(k) : def; }

        int i(String k) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { throw err(100001, "参数错误" + k); }
        }

        int i(String k, int def) { return p.containsKey(k) ? i(k) : def; }

        double d(String k) {
            try { return Double.parseDouble(s(k).trim()); } catch (NumberFormatException e) { throw err(100001, "参数错误" + k); }
        }
    }

    private final HttpServer http;
    private final String base;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Set<String> ossTokens = new HashSet<>();

    private BackendServer(int port) throws IOException {
        InetAddress lo = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        base = "http://" + lo.getHostAddress() + ":" + http.getAddress().getPort() + "/";
        store = new Store(base);
        routes();
        http.createContext("/", ex -> {
            try { handle(ex); } catch (Exception e) { e.printStackTrace(); } finally { ex.close(); }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        routeOssHosts();
        return s;
    }

    /**
     * The upload token names the OSS endpoint http://oss<port>.yide.test: a host name (for an IP endpoint the OSS SDK
     * sends no Host header unless configured for it) that, like OSS's own domains, takes no port. So the URL
     * AliossUploader hands back (presignPublicObjectURL: http://oss<port>.yide.test/yide/<ms>.jpg) loads as it is:
     * in this JVM a ProxySelector sends requests for such a host to that server's own port, where uploads are put
     * and served. No fixed port is bound; every other request goes on as before.
     */
    static final Pattern OSS_HOST = Pattern.compile("oss(\\d+)\\.yide\\.test");
    private static boolean routed;

    private static synchronized void routeOssHosts() {
        if (routed) return;
        routed = true;
        final ProxySelector next = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                Matcher m = OSS_HOST.matcher(String.valueOf(uri.getHost()));
                if (m.matches())
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(m.group(1)))));
                return next != null ? next.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                if (next != null) next.connectFailed(uri, sa, e);
            }
        });
    }

    public String baseUrl() { return base; }

    public Store store() { return store; }

    public String smsCode(String phone, int type) { return store.smsCode(phone, type); }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("^/+", "");
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (method.equals("PUT")) { // to the upload token's endpoint, a custom domain: the OSS SDK puts to /<key>
                // Any PUT whose x-oss-security-token header is one that GET v1/bases/uploadToken
                // issued is accepted here; the Authorization signature is not verified, and the
                // token never expires. Real OSS verifies the request signature made with the
                // access key secret, and rejects expired STS credentials.
                if (!ossTokens.contains(ex.getRequestHeaders().getFirst("x-oss-security-token"))) { // answered as OSS does, in XML
                    send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                            + "<Message>上传凭证无效</Message><RequestId>" + store.token() + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                // Uploads are kept only in this process's memory, keyed by the request path, and
                // are gone once the server stops. OSS stores objects durably in the named bucket.
                store.objects.put(path, body);
                // This ETag is a hex string of Arrays.hashCode over the body, not the MD5 of the
                // content that OSS returns for a simple PutObject. A client that compares the ETag
                // with its own MD5 will see a mismatch.
                ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", store.token());
                send(ex, 200, null, null);
                return;
            }
            if (method.equals("GET") && serveFile(ex, path)) return;
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            else if (type.startsWith("application/json")) r.json = store.gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            Route route = match(method, path.split("/"), r.ids);
            if (route == null) throw new ApiError(404, 100404, "接口不存在");
            Object out = route.h.on(r);
            send(ex, 200, "application/json; charset=utf-8", out == null ? null : store.gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            JsonObject o = o("code", e.code, "msg", e.getMessage());
            send(ex, e.status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", o("code", 500, "msg", "服务器错误").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An uploaded object, at /<bucket>/<key> (the path-style upload URL) or /<key> (the public URL). */
    private boolean serveObject(HttpExchange ex, String path) throws IOException {
        String key = path.startsWith(BUCKET + "/") && store.objects.containsKey(path.substring(BUCKET.length() + 1)) ? path.substring(BUCKET.length() + 1) : path;
        if (!store.objects.containsKey(key)) return false;
        // The Content-Type is guessed from the key: ".png" gives image/png and anything else gives
        // image/jpeg. OSS instead returns the Content-Type that was stored with the object at
        // upload time.
        send(ex, 200, key.endsWith(".png") ? "image/png" : "image/jpeg", store.objects.get(key));
        return true;
    }

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        byte[] b = null;
        String type = null;
        if (serveObject(ex, path)) return true;
        if (store.pages.containsKey(path)) {
            b = page(store.pages.get(path));
        } else if (path.matches("img/[\\w.-]+\\.png")) {
            b = Media.png(path);
            type = "image/png";
        } else if (path.matches("video/[\\w.-]+\\.mp4")) {
            b = Media.mp4(path);
            type = "video/mp4";
        } else if (path.matches("share/(painting|painter|course|activity)/\\d+")) {
            String[] s = path.split("/");
            JsonObject item = store.find(s[1].equals("activity") ? "activities" : s[1] + "s", Integer.parseInt(s[2]));
            if (item != null) b = page("<h3>" + str(item, item.has("name") ? "name" : "title") + "</h3>");
        }
        if (b == null) return false;
        send(ex, 200, type == null ? "text/html; charset=utf-8" : type, b);
        return true;
    }

    private static byte[] page(String html) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private void on(String spec, Handler h) {
        Route r = new Route();
        String[] mp = spec.split(" ");
        r.method = mp[0];
        r.segs = mp[1].split("/");
        r.h = h;
        for (String s : r.segs) if (!s.equals("{}")) r.literals++;
        routes.add(r);
    }

    /** The matching route with the most literal segments, so v1/painters/auth wins over v1/painters/{}. */
    private Route match(String method, String[] segs, List<Integer> ids) {
        Route best = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length || (best != null && best.literals >= r.literals)) continue;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) ok = r.segs[i].equals("{}") ? segs[i].matches("-?\\d+") : r.segs[i].equals(segs[i]);
            if (ok) best = r;
        }
        if (best != null) for (int i = 0; i < segs.length; i++) if (best.segs[i].equals("{}")) ids.add(Integer.parseInt(segs[i]));
        return best;
    }

    // ---------------------------------------------------------------- JSON helpers

    JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : store.gson.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    static int num(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }

    static long lng(JsonObject o, String k) { return o != null && o.has(k) ? o.get(k).getAsLong() : 0; }

    static double dbl(JsonObject o, String k) { return o != null && o.has(k) ? o.get(k).getAsDouble() : 0; }

    static JsonArray arr(JsonObject o, String k) { return o != null && o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    /** limit/offset paging, as the app asks (limit 15, offset 15·page; Int.MAX_VALUE for everything). */
    static JsonArray page(Stream<? extends JsonElement> s, Req r) {
        JsonArray a = new JsonArray();
        s.skip(Math.max(0, r.i("offset", 0))).limit(Math.max(0, r.i("limit", Integer.MAX_VALUE))).forEach(a::add);
        return a;
    }

    static <T> Stream<T> newestFirst(List<T> l) {
        List<T> c = new ArrayList<>(l);
        Collections.reverse(c);
        return c.stream();
    }

    /** -1 (or nothing) means "no filter". */
    static boolean filter(Req r, String k, int actual) {
        String v = r.s(k, "-1").trim();
        return v.isEmpty() || v.equals("-1") || v.equals(String.valueOf(actual));
    }

    Stream<JsonObject> seed(String key) { return list(store.seed(key)).stream(); }

    JsonObject must(String key, int id) {
        JsonObject o = store.find(key, id);
        if (o == null) throw notFound(key.equals("courses") ? "课程" : key.equals("painters") ? "艺术家" : key.equals("activities") ? "活动" : "画作");
        return o;
    }

    User me(int uid) {
        User u = store.user(uid);
        if (u == null) throw new ApiError(404, 100005, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        return store.users.values().stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    Stream<JsonObject> rows(String table, Predicate<JsonObject> p) { return store.t(table).stream().filter(p); }

    String cat(int type, int num) {
        for (JsonObject c : list(store.seed.getAsJsonObject("categories").getAsJsonArray(String.valueOf(type))))
            if (num(c, "num") == num) return str(c, "name");
        return "";
    }

    /** The app stores the URL that the OSS SDK's presignPublicObjectURL made; it drops the port, so own uploads are re-based here. */
    String own(String csv) {
        StringBuilder b = new StringBuilder();
        for (String s : csv.split(",")) {
            String key = s.contains("://") ? URI.create(s).getPath().replaceAll("^/+", "") : s;
            if (key.startsWith(BUCKET + "/") && !store.objects.containsKey(key)) key = key.substring(BUCKET.length() + 1);
            b.append(b.length() > 0 ? "," : "").append(store.objects.containsKey(key) ? base + key : s);
        }
        return b.toString();
    }

    String share(String kind, int id) { return base + "share/" + kind + "/" + id; }

    JsonObject user(User u) {
        return o("id", u.id, "avatar", u.avatar, "nickname", u.nickname, "phone", u.phone, "gender", u.gender, "status", u.status,
                "role", u.role, "aestheticTaste", u.aestheticTaste);
    }

    /** The latest comments as the JSON array string that Painter/Painting.comment hold, or null when there are none. */
    String latestComments(String kind, int id) {
        List<JsonObject> l = newestFirst(comments(kind, id)).limit(3).collect(Collectors.toList());
        if (l.isEmpty()) return null;
        JsonArray a = new JsonArray();
        for (JsonObject c : l) a.add(o("uid", num(c, "uid"), "avatar", me(num(c, "uid")).avatar, "content", str(c, "content")));
        return a.toString();
    }

    List<JsonObject> comments(String kind, int id) {
        return rows("comments", c -> str(c, "kind").equals(kind) && num(c, "itemId") == id).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- views (pojo shapes)

    JsonObject painterOf(JsonObject painting) { return store.find("painters", num(painting, "painterId")); }

    Stream<JsonObject> orders(Predicate<JsonObject> p) { return rows("orders", p); }

    /** Shares taken: sold before (seed) plus shares in live (unpaid or paid) orders; cancelled orders release theirs. */
    int taken(JsonObject p) {
        return num(p, "sold") + orders(o -> str(o, "kind").equals("painting") && num(o, "paintingId") == num(p, "id")
                && num(o, "type") == 1 && num(o, "status") >= 0).mapToInt(o -> num(o, "num")).sum();
    }

    JsonObject painting(JsonObject p) {
        int id = num(p, "id");
        return o("paintingId", id, "name", str(p, "name"), "author", str(painterOf(p), "name"), "cover", str(p, "cover"),
                "buyout", dbl(p, "buyout"), "crowdfunding", dbl(p, "sharePrice") * num(p, "shares"), "crowdfundingShare", num(p, "shares"),
                "currentNum", taken(p), "level", num(p, "level"), "followCount", store.followCount(2, id),
                "comment", latestComments("painting", id), "styleStr", cat(3, num(p, "style")), "typeStr", cat(2, num(p, "type")),
                "height", num(p, "height"), "width", num(p, "width"));
    }

    JsonObject work(JsonObject w) {
        return o("paintingId", num(w, "id"), "name", str(w, "name"), "author", me(num(w, "uid")).nickname, "cover", str(w, "cover"),
                "buyout", 0, "crowdfunding", 0, "crowdfundingShare", 0, "currentNum", 0, "level", 0, "followCount", 0,
                "styleStr", cat(3, num(w, "style")), "typeStr", cat(2, num(w, "type")), "height", num(w, "height"), "width", num(w, "width"));
    }

    JsonObject painter(JsonObject pt) {
        int id = num(pt, "id");
        return o("id", id, "name", str(pt, "name"), "cover", str(pt, "cover"), "coverImg", str(pt, "coverImg"),
                "birthdate", str(pt, "birthdate"), "deathDay", str(pt, "deathDay"), "styleStr", cat(3, num(pt, "style")),
                "education", str(pt, "education"), "countryStr", cat(4, num(pt, "country")), "artDeclaration", str(pt, "artDeclaration"),
                "comment", latestComments("painter", id), "painterLevel", num(pt, "painterLevel"),
                "painterLevelStr", PAINTER_LEVEL[num(pt, "painterLevel")], "tasteLevelStr", str(pt, "tasteLevelStr"));
    }

    JsonObject activity(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("painters");
        o.addProperty("type", num(a, "activityType"));
        o.addProperty("actualNum", joins(num(a, "id")).size());
        o.addProperty("expriessTime", (int) Math.max(0, (lng(a, "endTime") - System.currentTimeMillis()) / 86400000L));
        o.addProperty("rec", 0);
        o.addProperty("url", share("activity", num(a, "id")));
        o.addProperty("created", lng(a, "startTime"));
        o.addProperty("updated", lng(a, "startTime"));
        o.addProperty("deleted", 0);
        return o;
    }

    List<JsonObject> joins(int activityId) { return rows("joins", j -> num(j, "activityId") == activityId).collect(Collectors.toList()); }

    boolean paid(int uid, int courseId) {
        return orders(o -> str(o, "kind").equals("course") && num(o, "uid") == uid && num(o, "courseId") == courseId && num(o, "status") == 1).count() > 0;
    }

    JsonObject course(JsonObject c) {
        return o("id", num(c, "id"), "courseImg", str(c, "courseImg"), "title", str(c, "title"), "intro", str(c, "intro"),
                "autorName", str(painterOf(c), "name"), "follow", store.followCount(3, num(c, "id")), "videoNum", arr(c, "items").size());
    }

    JsonObject courseItem(JsonObject c, JsonObject item) {
        JsonObject o = item.deepCopy();
        o.addProperty("courseId", num(c, "id"));
        o.addProperty("playNum", num(item, "playNum"));
        o.addProperty("updated", lng(c, "updated"));
        return o;
    }

    JsonObject[] findItem(int itemId) {
        for (JsonObject c : list(store.seed("courses")))
            for (JsonObject it : list(arr(c, "items"))) if (num(it, "id") == itemId) return new JsonObject[]{c, it};
        throw notFound("课程视频");
    }

    JsonObject comment(JsonObject c) {
        User u = me(num(c, "uid")), parent = store.user(num(c, "parentId"));
        return o("id", num(c, "id"), "uid", u.id, "name", u.nickname, "avatar", u.avatar, "content", str(c, "content"),
                "parentName", parent == null ? null : parent.nickname, "created", lng(c, "created"));
    }

    JsonObject order(String kind, int uid, double money, Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("kind", kind);
        o.addProperty("uid", uid);
        o.addProperty("money", money);
        o.addProperty("status", 0);
        o.addProperty("orderNum", String.valueOf(System.currentTimeMillis()) + store.newId());
        return store.add("orders", o);
    }

    void log(String table, int uid, Object... kv) {
        JsonObject o = o(kv);
        o.addProperty("uid", uid);
        store.add(table, o);
    }

    /** Real-name and artist certification: one record a user, re-submitted only after a rejection (status 2). */
    void certify(String table, int uid, JsonObject rec) {
        JsonObject old = rows(table, a -> num(a, "uid") == uid).findFirst().orElse(null);
        if (old != null && num(old, "status") != 2) throw err(100024, "认证申请已提交，请勿重复提交");
        store.t(table).remove(old);
        rec.addProperty("uid", uid);
        rec.addProperty("status", -1);
        rec.addProperty("reason", "");
        store.add(table, rec);
        store.message(uid, "认证申请已提交", "您的认证申请已提交，请等待审核。");
    }

    JsonObject record(String table, int uid) {
        return rows(table, a -> num(a, "uid") == uid).findFirst().orElseThrow(() -> new ApiError(404, 100023, "暂无认证记录"));
    }

    void comments(String kind, String seedKey, String path) {
        on("GET " + path, r -> {
            must(seedKey, r.id(0));
            return page(newestFirst(comments(kind, r.id(0))).map(this::comment), r);
        });
        on("POST " + path, r -> {
            must(seedKey, r.id(0));
            me(r.i("uid"));
            if (r.s("content").trim().isEmpty()) throw err(100060, "评论内容不能为空");
            store.add("comments", o("kind", kind, "itemId", r.id(0), "uid", r.i("uid"), "content", r.s("content").trim(), "parentId", r.i("parentId", 0)));
            return null;
        });
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // accounts
        on("POST v1/users/sms", r -> {
            String phone = r.s("phone");
            int type = r.i("smsType");
            if (type == 0 && byPhone(phone) != null) throw err(100003, "该手机号已注册");
            if (type != 0 && byPhone(phone) == null) throw err(100005, "该手机号未注册");
            store.newSms(phone, type);
            return null;
        });
        on("POST v1/users/reg", r -> {
            String phone = r.s("phone"), invite = r.s("inviteCode", "").trim();
            if (byPhone(phone) != null) throw err(100003, "该手机号已注册");
            User parent = invite.isEmpty() ? null : store.users.values().stream()
                    .filter(u -> invite.equals(u.phone) || invite.equals(String.valueOf(u.id))).findFirst().orElseThrow(() -> err(100006, "邀请码无效"));
            if (!store.useSms(phone, 0, r.s("code"))) throw err(100004, "验证码错误");
            User u = new User();
            u.id = store.newId();
            u.phone = phone;
            u.password = r.s("password");
            u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            u.parent = parent == null ? 0 : parent.id;
            store.users.put(u.id, u);
            store.message(u.id, "欢迎加入艺得", "注册成功，欢迎使用艺得。");
            return user(u);
        });
        on("POST v1/users/login", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null || !u.password.equals(r.s("password"))) throw err(100002, "手机号或密码错误");
            return user(u);
        });
        on("POST v1/users/findPwd", r -> {
            User u = byPhone(r.s("phone"));
            if (u == null) throw err(100005, "该手机号未注册");
            if (!store.useSms(u.phone, 1, r.s("code"))) throw err(100004, "验证码错误");
            u.password = r.s("password");
            return null;
        });
        on("POST v1/users/{}/password", r -> {
            User u = me(r.id(0));
            if (!u.password.equals(r.s("oldPassword"))) throw err(100002, "旧密码错误");
            u.password = r.s("password");
            return null;
        });
        on("POST v1/users/{}/payPassword", r -> {
            User u = me(r.id(0));
            if (!store.useSms(u.phone, 2, r.s("code"))) throw err(100004, "验证码错误");
            u.payPassword = r.s("payPassword");
            return null;
        });
        on("POST v1/users/{}/logout", r -> { me(r.id(0)).pushToken = ""; return null; });
        on("POST v1/users/{}/profile", r -> {
            User u = me(r.id(0));
            u.avatar = own(r.s("avatar", u.avatar));
            u.nickname = r.s("nickname", u.nickname);
            u.gender = r.i("gender", u.gender);
            return null;
        });
        on("GET v1/users/{}", r -> user(me(r.id(0))));
        on("POST v1/bases/bindPush", r -> { me(r.i("uid")).pushToken = r.s("token", ""); return null; });
        on("POST v1/users/{}/auth", r -> {
            me(r.id(0));
            certify("userAuth", r.id(0), o("name", r.s("name"), "idCard", r.s("idCard"), "idCardA", own(r.s("idCardA")), "idCardB", own(r.s("idCardB"))));
            return null;
        });
        on("GET v1/users/{}/auth", r -> record("userAuth", r.id(0)));
        on("POST v1/painters/auth", r -> {
            me(r.i("uid"));
            certify("painterAuth", r.i("uid"), o("name", r.s("name"), "birthdate", r.s("birthdate"), "gender", r.i("gender"),
                    "education", r.s("education"), "artResume", r.s("artResume"), "academicResearch", r.s("academicResearch"),
                    "artDeclaration", r.s("artDeclaration")));
            return null;
        });
        on("GET v1/painters/auth", r -> record("painterAuth", r.i("uid")));

        // base data
        on("GET v1/bases/uploadToken", r -> {
            String token = store.token();
            ossTokens.add(token);
            return o("endpoint", "http://oss" + http.getAddress().getPort() + ".yide.test", "accessid", "yide-local", "accesskey", store.token(), "token", token, "bucketName", BUCKET);
        });
        on("GET v1/bases/urls", r -> {
            JsonObject m = new JsonObject();
            seed("pages").forEach(p -> m.addProperty(str(p, "key"), str(p, "path")));
            return m;
        });
        on("GET v1/bases/banners", r -> page(seed("banners").filter(b -> num(b, "position") == r.i("position")), r));
        on("GET v1/categorys", r -> arr(store.seed.getAsJsonObject("categories"), String.valueOf(r.i("type"))));
        on("GET v1/alls/{}", r -> o(
                "paintings", page(seed("paintings").filter(p -> num(p, "sellId") > 0 && num(p, "online") >= 0).limit(4).map(this::painting), r),
                "painters", page(seed("painters").sorted(Comparator.comparingInt(p -> -num(p, "painterLevel"))).limit(3).map(this::painter), r),
                "courses", page(seed("courses").map(this::course), r),
                "activities", page(seed("activities").sorted(Comparator.comparingLong(a -> -lng(a, "startTime"))).map(this::activity), r)));

        // painters
        on("GET v1/painters", r -> {
            String name = r.s("name", "");
            int sort = r.i("sort", -1);
            Comparator<JsonObject> by = Comparator.comparingInt(p -> (sort == 2 ? -1 : 1) * num(p, "painterLevel"));
            return page(seed("painters").filter(p -> str(p, "name").contains(name) && filter(r, "style", num(p, "style"))
                    && filter(r, "country", num(p, "country")) && filter(r, "category", num(p, "category")))
                    .sorted(sort == 1 || sort == 2 ? by : Comparator.comparingInt(p -> num(p, "id"))).map(this::painter), r);
        });
        on("GET v1/painters/{}", r -> {
            JsonObject pt = must("painters", r.id(0));
            List<JsonObject> ps = seed("paintings").filter(p -> num(p, "painterId") == r.id(0)).collect(Collectors.toList());
            List<JsonObject> onSale = ps.stream().filter(p -> num(p, "sellId") > 0 && num(p, "online") >= 0 && num(p, "online") <= 2).collect(Collectors.toList());
            List<JsonObject> sponsored = orders(o -> str(o, "kind").equals("painting") && num(o, "status") == 1
                    && ps.stream().anyMatch(p -> num(p, "id") == num(o, "paintingId"))).collect(Collectors.toList());
            return o("avatar", str(pt, "avatar"), "name", str(pt, "name"), "birthdate", str(pt, "birthdate"), "deathDay", str(pt, "deathDay"),
                    "styleStr", cat(3, num(pt, "style")), "education", str(pt, "education"), "countryStr", cat(4, num(pt, "country")),
                    "artDeclaration", str(pt, "artDeclaration"), "painterLevel", num(pt, "painterLevel"),
                    "paintingOnSellNum", onSale.size(), "paintingOnSellPrice", onSale.stream().mapToDouble(p -> dbl(p, "buyout")).sum(),
                    "paintingSellOutNum", ps.stream().filter(p -> num(p, "online") == 3).count(),
                    "sponsorNum", sponsored.size(), "sponsorPrice", sponsored.stream().mapToDouble(o -> dbl(o, "money")).sum(),
                    "followCount", store.followCount(1, r.id(0)), "follows", store.follows(r.i("uid", 0), 1, r.id(0)) ? 1 : 0,
                    "coverImg", str(pt, "coverImg"), "cover", str(pt, "cover"), "coverVideo", str(pt, "coverVideo"), "painterPrices", arr(pt, "prices"));
        });
        on("GET v1/painters/{}/infos", r -> arr(must("painters", r.id(0)), "news"));
        on("GET v1/painters/{}/videos", r -> page(list(arr(must("painters", r.id(0)), "videos")).stream(), r));
        on("GET v1/painters/{}/stories", r -> o("html", str(must("painters", r.id(0)), "story")));
        on("GET v1/painters/{}/paintings", r -> {
            must("painters", r.id(0));
            return page(seed("paintings").filter(p -> num(p, "painterId") == r.id(0)).map(this::painting), r);
        });
        on("GET v1/painters/{}/activities", r -> page(seed("activities").filter(a -> arr(a, "painters").contains(store.gson.toJsonTree(r.id(0))))
                .sorted(Comparator.comparingLong(a -> -lng(a, "startTime"))).map(this::activity), r));
        comments("painter", "painters", "v1/painters/{}/comments");

        // paintings
        on("GET v1/paintings/sells", r -> {
            int sort = r.i("sort", -1);
            Comparator<JsonObject> by = Comparator.comparingDouble(p -> (sort == 2 ? -1 : 1) * dbl(p, "buyout"));
            return page(seed("paintings").filter(p -> num(p, "sellId") > 0 && num(p, "online") >= 0 && filter(r, "style", num(p, "style"))
                    && filter(r, "type", num(p, "type"))).sorted(sort == 1 || sort == 2 ? by : Comparator.comparingInt(p -> num(p, "id"))).map(this::painting), r);
        });
        on("GET v1/paintings/{}", r -> {
            JsonObject p = must("paintings", r.id(0)), pt = painterOf(p);
            int online = num(p, "online");
            return o("name", str(p, "name"), "author", str(pt, "name"), "avatar", str(pt, "avatar"), "buyout", dbl(p, "buyout"),
                    "online", online, "onlineStr", ONLINE[online + 1], "level", num(p, "level"), "painterLevel", num(pt, "painterLevel"),
                    "extra", str(p, "extra"), "typeStr", cat(2, num(p, "type")), "styleStr", cat(3, num(p, "style")),
                    "height", num(p, "height"), "width", num(p, "width"), "paintingSellId", num(p, "sellId"),
                    "crowdfunding", dbl(p, "sharePrice") * num(p, "shares"), "crowdfundingShare", num(p, "shares"), "currentNum", taken(p),
                    "followCount", store.followCount(2, r.id(0)), "follow", store.follows(r.i("uid", 0), 2, r.id(0)) ? 1 : 0,
                    "html", str(p, "html"), "videoImg", p.get("videoImg"), "video", p.get("video"), "cover", str(p, "cover"));
        });
        on("GET v1/paintings/{}/assess", r -> must("paintings", r.id(0)).get("assess"));
        on("GET v1/paintings/{}/events", r -> page(list(arr(must("paintings", r.id(0)), "events")).stream(), r));
        comments("painting", "paintings", "v1/paintings/{}/comments");
        on("GET v1/paintings", r -> rows("works", w -> num(w, "id") == r.i("id")).findFirst().orElseThrow(() -> notFound("画作")));
        on("POST v1/paintings/{}", r -> {
            int uid = r.i("uid");
            me(uid);
            JsonObject f = o("uid", uid, "name", r.s("name"), "cover", own(r.s("cover")), "height", (int) Math.round(r.d("height")),
                    "width", (int) Math.round(r.d("width")), "style", r.i("style"), "type", r.i("type"), "extra", r.s("extra"), "status", 0, "reason", "");
            JsonObject w = r.id(0) == 0 ? store.add("works", new JsonObject())
                    : rows("works", x -> num(x, "id") == r.id(0) && num(x, "uid") == uid).findFirst().orElseThrow(() -> notFound("画作"));
            f.entrySet().forEach(e -> w.add(e.getKey(), e.getValue()));
            store.message(uid, "画作已提交", "您的画作《" + r.s("name") + "》已提交审核。");
            return null;
        });
        on("GET v1/users/{}/paintings", r -> page(newestFirst(store.t("works")).filter(w -> num(w, "uid") == r.id(0) && filter(r, "status", num(w, "status"))).map(this::work), r));

        // follows
        on("POST v1/items/follow", r -> { me(r.i("uid")); store.follows.add(r.i("uid") + "/" + r.i("itemType") + "/" + r.i("itemId")); return null; });
        on("POST v1/items/unfollow", r -> { store.follows.remove(r.i("uid") + "/" + r.i("itemType") + "/" + r.i("itemId")); return null; });
        on("GET v1/users/{}/follows/painter", r -> page(followed(r.id(0), 1, "painters").map(this::painter), r));
        on("GET v1/users/{}/follows/painting", r -> page(followed(r.id(0), 2, "paintings").map(this::painting), r));
        on("GET v1/users/{}/follows/course", r -> page(followed(r.id(0), 3, "courses").map(this::course), r));

        // activities
        on("GET v1/activities/citys", r -> {
            JsonArray a = new JsonArray();
            seed("activities").map(x -> str(x, "area")).distinct().forEach(a::add);
            return a;
        });
        on("GET v1/activities", r -> {
            String area = r.s("area", "").replace("市", "");
            return page(seed("activities").filter(a -> (area.isEmpty() || str(a, "area").replace("市", "").equals(area)) && filter(r, "activityType", num(a, "activityType")))
                    .sorted(Comparator.comparingLong(a -> -lng(a, "startTime"))).map(this::activity), r);
        });
        on("GET v1/activities/{}", r -> {
            JsonObject a = must("activities", r.id(0)), o = activity(a);
            JsonArray photos = new JsonArray(), painters = new JsonArray(), similar = new JsonArray();
            rows("photowalls", w -> num(w, "activityId") == r.id(0)).forEach(w -> { for (String s : str(w, "photo").split(",")) if (!s.isEmpty()) photos.add(s); });
            for (JsonElement id : arr(a, "painters")) {
                JsonObject pt = must("painters", id.getAsInt());
                painters.add(o("id", num(a, "id") * 100 + num(pt, "id"), "activityId", num(a, "id"), "activityTitle", str(a, "title"), "painterId", num(pt, "id"),
                        "painterName", str(pt, "name"), "extra", str(pt, "artDeclaration"), "created", lng(a, "startTime"), "updated", lng(a, "startTime"),
                        "deleted", 0, "avatar", str(pt, "avatar")));
            }
            seed("activities").filter(x -> x != a && (num(x, "activityType") == num(a, "activityType") || str(x, "area").equals(str(a, "area"))))
                    .limit(3).map(this::activity).forEach(similar::add);
            o.add("photoWall", photos);
            o.addProperty("join", joins(r.id(0)).stream().anyMatch(j -> num(j, "uid") == r.i("uid", 0)) ? 1 : 0);
            o.add("painters", painters);
            o.add("activities", similar);
            return o;
        });
        on("POST v1/activities/{}/join", r -> {
            JsonObject a = must("activities", r.id(0));
            int uid = r.i("uid");
            me(uid);
            List<JsonObject> joins = joins(r.id(0));
            if (joins.stream().anyMatch(j -> num(j, "uid") == uid)) throw err(100010, "您已参加该活动");
            if (lng(a, "endTime") <= System.currentTimeMillis()) throw err(100011, "活动已结束");
            if (joins.size() >= num(a, "num")) throw err(100012, "活动人数已满");
            store.add("joins", o("activityId", r.id(0), "uid", uid, "name", r.s("name"), "phone", r.s("phone")));
            store.message(uid, "报名成功", "您已报名活动《" + str(a, "title") + "》，" + str(a, "timeDesc") + "，地址：" + str(a, "address"));
            return null;
        });
        on("POST v1/activities/{}/quit", r -> {
            if (!store.t("joins").removeIf(j -> num(j, "activityId") == r.id(0) && num(j, "uid") == r.i("uid"))) throw err(100013, "您未参加该活动");
            return null;
        });
        on("GET v1/activities/{}/photowalls", r -> page(newestFirst(store.t("photowalls")).filter(w -> num(w, "activityId") == r.id(0)).map(w -> {
            User u = me(num(w, "uid"));
            return o("id", num(w, "id"), "avatar", u.avatar, "nickname", u.nickname, "content", str(w, "content"), "photo", str(w, "photo"), "created", lng(w, "created"));
        }), r));
        on("POST v1/activities/{}/photowalls", r -> {
            must("activities", r.id(0));
            me(r.i("uid"));
            if (r.s("photo").trim().isEmpty()) throw err(100014, "请上传照片");
            store.add("photowalls", o("activityId", r.id(0), "uid", r.i("uid"), "content", r.s("content", ""), "photo", own(r.s("photo"))));
            return null;
        });
        on("GET v1/users/{}/activities", r -> {
            int finish = r.i("finish", -1);
            long now = System.currentTimeMillis();
            return page(newestFirst(store.t("joins")).filter(j -> num(j, "uid") == r.id(0)).map(j -> must("activities", num(j, "activityId")))
                    .filter(a -> finish == -1 || (finish == 1) == (lng(a, "endTime") <= now)).map(this::activity), r);
        });

        // courses
        on("GET v1/courses/query", r -> {
            String category = r.s("category", "全部"), title = r.s("title", "");
            return page(seed("courses").filter(c -> (category.equals("全部") || category.isEmpty() || str(c, "category").equals(category))
                    && str(c, "title").contains(title)).map(this::course), r);
        });
        on("GET v1/courses/{}", r -> {
            JsonObject c = must("courses", r.id(0)), pt = painterOf(c), first = list(arr(c, "items")).get(0);
            int uid = r.i("uid", 0);
            return o("courseId", num(c, "id"), "courseItemId", num(first, "id"), "title", str(c, "title"), "autorName", str(pt, "name"),
                    "autorAvator", str(pt, "avatar"), "updated", lng(c, "updated"), "category", str(c, "category"), "pay", paid(uid, r.id(0)) ? 1 : 0,
                    "painterId", num(pt, "id"), "img", str(c, "courseImg"), "reousrces", str(first, "resources"),
                    "follow", store.follows(uid, 3, r.id(0)) ? 1 : 0, "detail", str(c, "detail"), "url", share("course", r.id(0)), "intro", str(c, "intro"));
        });
        on("GET v1/courses/{}/items", r -> {
            JsonObject c = must("courses", r.id(0));
            return page(list(arr(c, "items")).stream().map(it -> courseItem(c, it)), r);
        });
        on("POST v1/courses/items/{}/playUp", r -> {
            JsonObject[] ci = findItem(r.id(0));
            ci[1].addProperty("playNum", num(ci[1], "playNum") + 1);
            return courseItem(ci[0], ci[1]);
        });
        on("POST v1/courses/items/{}/download", r -> {
            JsonObject[] ci = findItem(r.id(0));
            if (num(ci[1], "type") == 1 && !paid(r.i("uid"), num(ci[0], "id"))) throw err(100031, "请先兑换课程");
            return null;
        });
        comments("course", "courses", "v1/courses/{}/comments");
        on("GET v1/users/{}/courses", r -> page(seed("courses").filter(c -> paid(r.id(0), num(c, "id"))).map(this::course), r));

        // orders and payment
        on("GET v1/orders/preInfo/painting", r -> {
            JsonObject p = seed("paintings").filter(x -> num(x, "sellId") == r.i("paintingSellId")).findFirst().orElseThrow(() -> notFound("画作"));
            return o("title", str(p, "name"), "author", str(painterOf(p), "name"), "cover", str(p, "cover"), "buyout", dbl(p, "buyout"),
                    "totalNum", num(p, "shares"), "num", taken(p), "sellBuyout", o("deposit", dbl(p, "deposit")), "sellCrowdfunding", o("price", dbl(p, "sharePrice")));
        });
        on("POST v1/orders/painting", r -> {
            int uid = r.i("uid"), type = r.i("type"), n = r.i("num", 1);
            me(uid);
            JsonObject p = seed("paintings").filter(x -> num(x, "sellId") == r.i("paintingSellId") && num(x, "sellId") > 0).findFirst().orElseThrow(() -> notFound("画作"));
            int online = num(p, "online");
            double money;
            if (type == 1) {
                if (online != 0) throw err(100020, "该画作不在众筹中");
                if (n < 1 || taken(p) + n > num(p, "shares")) throw err(100021, "剩余份额不足");
                money = dbl(p, "sharePrice") * n;
            } else if (type == 2) {
                if (online < 0 || online > 2) throw err(100020, "该画作不可购买");
                if (orders(o -> num(o, "paintingId") == num(p, "id") && num(o, "type") == 2 && num(o, "status") >= 0).count() > 0) throw err(100022, "该画作已被预订");
                money = dbl(p, "deposit");
                n = 1;
            } else throw err(100001, "参数错误type");
            JsonObject o = order("painting", uid, money, "paintingId", num(p, "id"), "sellId", num(p, "sellId"), "type", type, "num", n);
            store.message(uid, "订单已生成", "您赞助《" + str(p, "name") + "》的订单 " + str(o, "orderNum") + " 已生成，待支付 ¥" + money);
            return o("orderId", num(o, "id"));
        });
        on("GET v1/orders/preInfo/course", r -> {
            JsonObject c = must("courses", r.i("courseId"));
            return o("userIntegral", me(r.i("uid")).points, "courseVo", o("courseImg", str(c, "courseImg"), "follow", store.followCount(3, num(c, "id")),
                    "title", str(c, "title"), "intro", str(c, "intro"), "autorName", str(painterOf(c), "name"), "videoNum", arr(c, "items").size(),
                    "courseIntegral", num(c, "integral")));
        });
        on("POST v1/orders/course", r -> {
            int uid = r.i("uid");
            me(uid);
            JsonObject c = must("courses", r.i("courseId"));
            if (paid(uid, num(c, "id"))) throw err(100032, "您已购买本课程");
            JsonObject o = order("course", uid, 0, "courseId", num(c, "id"), "integral", num(c, "integral"), "num", 1);
            return o("orderId", num(o, "id"), "orderNum", str(o, "orderNum"), "num", 1, "status", 0, "payMethod", 0,
                    "totalMoney", num(c, "integral"), "realMoney", num(c, "integral"), "couponMoney", 0);
        });
        on("POST v1/orders/charge", r -> {
            int uid = r.i("uid");
            me(uid);
            double charge = r.d("charge");
            if (charge <= 0 || charge > 10000) throw err(100026, "充值金额需在0到10000元之间");
            return o("orderId", num(order("charge", uid, charge), "id"));
        });
        on("POST v1/orders/{}/pay", r -> {
            JsonObject o = orders(x -> num(x, "id") == r.id(0)).findFirst().orElseThrow(() -> notFound("订单"));
            int payType = r.i("payType");
            if (num(o, "status") != 0) throw err(100027, "订单不可支付");
            if (payType == 1 || payType == 2) {
                o.addProperty("payType", payType);
                return o("payToken", "out_trade_no=" + str(o, "orderNum") + "&total_amount=" + dbl(o, "money") + "&subject=yide-" + str(o, "kind") + "&pay_type=" + payType);
            }
            if (payType != 3 || !str(o, "kind").equals("course")) throw err(100028, "该订单不支持此支付方式");
            User u = me(num(o, "uid"));
            int cost = num(o, "integral");
            if (u.points < cost) throw err(100030, "积分不足，兑换失败");
            JsonObject c = must("courses", num(o, "courseId"));
            u.points -= cost;
            log("pointLogs", u.id, "integral", -cost, "targetType", 1, "targetExtra", "兑换课程《" + str(c, "title") + "》");
            o.addProperty("status", 1);
            o.addProperty("payType", 3);
            store.message(u.id, "兑换成功", "您已用 " + cost + " 积分兑换课程《" + str(c, "title") + "》。");
            return null;
        });
        on("POST v1/orders/{}/cancel", r -> {
            JsonObject o = orders(x -> num(x, "id") == r.id(0) && num(x, "uid") == r.i("uid")).findFirst().orElseThrow(() -> notFound("订单"));
            if (num(o, "status") != 0) throw err(100029, "订单不可取消");
            o.addProperty("status", -1);
            return null;
        });
        on("GET v1/users/{}/paintingSells", r -> page(orders(o -> str(o, "kind").equals("painting") && num(o, "uid") == r.id(0) && num(o, "status") == 1
                && num(o, "type") == r.i("itemType")).map(o -> num(o, "paintingId")).distinct().map(id -> painting(must("paintings", id))), r));

        // wallet and points
        on("GET v1/users/{}/wallet", r -> o("balance", me(r.id(0)).balance));
        on("GET v1/users/{}/wallet/changeLogs", r -> page(newestFirst(store.t("walletLogs")).filter(l -> num(l, "uid") == r.id(0)), r));
        on("GET v1/walletAccounts", r -> page(store.t("cards").stream().filter(c -> num(c, "uid") == r.i("uid")), r));
        on("POST v1/walletAccounts", r -> {
            me(r.i("uid"));
            store.add("cards", o("uid", r.i("uid"), "name", r.s("name"), "num", r.s("num"), "channel", r.s("channel")));
            return null;
        });
        on("POST v1/walletAccounts/{}/delete", r -> {
            if (!store.t("cards").removeIf(c -> num(c, "id") == r.id(0))) throw notFound("银行卡");
            return null;
        });
        on("POST v1/withdraws", r -> {
            User u = me(r.i("uid"));
            JsonObject card = rows("cards", c -> num(c, "id") == r.i("accountId") && num(c, "uid") == u.id).findFirst().orElseThrow(() -> err(100040, "请选择银行卡"));
            double money = r.d("money");
            if (money < 1) throw err(100041, "提现金额需大于等于1元");
            if (money > u.balance) throw err(100042, "余额不足");
            u.balance -= money;
            String account = str(card, "num");
            log("walletLogs", u.id, "money", -money, "targetExtra", "提现至" + str(card, "channel") + "(" + account.substring(Math.max(0, account.length() - 4)) + ")");
            store.add("withdraws", o("uid", u.id, "accountId", num(card, "id"), "money", money, "status", 0));
            store.message(u.id, "提现申请已提交", "您的 ¥" + money + " 提现申请已提交。");
            return null;
        });
        on("GET v1/integrals/byUsers/{}", r -> o("integral", me(r.id(0)).points));
        on("GET v1/integrals/byUsers/{}/log", r -> page(newestFirst(store.t("pointLogs")).filter(l -> num(l, "uid") == r.id(0)), r));

        // messages
        on("GET v1/users/{}/messages", r -> page(newestFirst(store.t("messages")).filter(m -> num(m, "uid") == r.id(0)), r));
        on("POST v1/messages/reset", r -> {
            rows("messages", m -> num(m, "uid") == r.i("uid")).forEach(m -> m.addProperty("status", 1));
            return null;
        });

        // aesthetic test
        on("GET v1/questions", r -> {
            JsonArray out = new JsonArray();
            int qs = 0;
            for (JsonObject q : list(store.seed("questions"))) {
                JsonArray cs = new JsonArray();
                int k = 0;
                for (JsonObject c : list(arr(q, "choices")))
                    cs.add(o("id", num(c, "id"), "content", c.get("content"), "questionId", num(q, "id"), "img", str(c, "img"), "extra", null,
                            "correct", num(c, "correct"), "style", num(c, "style"), "sort", ++k, "created", 0, "updated", 0, "deleted", 0, "isSelected", false));
                out.add(o("question", o("id", num(q, "id"), "content", str(q, "content"), "type", 1, "sort", ++qs, "created", 0, "updated", 0, "deleted", 0),
                        "questionChoices", cs));
            }
            return out;
        });
        on("POST v1/questions/answers", r -> {
            if (r.json == null) throw err(100001, "缺少参数answers");
            User u = me(num(r.json, "uid"));
            Map<Integer, Integer> styles = new HashMap<>();
            int correct = 0, answered = 0;
            for (JsonObject a : list(arr(r.json, "answers"))) {
                JsonObject q = store.find("questions", num(a, "questionId"));
                JsonObject c = q == null ? null : list(arr(q, "choices")).stream().filter(x -> num(x, "id") == num(a, "questionChoicesId")).findFirst().orElse(null);
                if (c == null) throw err(100050, "答案无效");
                styles.merge(num(c, "style"), 1, Integer::sum);
                correct += num(c, "correct");
                answered++;
            }
            if (answered < store.seed("questions").size()) throw err(100051, "请完成全部题目");
            int style = styles.entrySet().stream().max(Comparator.<Map.Entry<Integer, Integer>>comparingInt(Map.Entry::getValue)
                    .thenComparing(e -> -e.getKey())).get().getKey();
            JsonObject taste = seed("tastes").filter(t -> num(t, "style") == style).findFirst().orElseThrow(() -> err(100050, "答案无效"));
            final int score = correct;
            JsonObject ability = seed("abilities").filter(b -> num(b, "min") <= score).reduce((x, y) -> y).get();
            JsonObject res = o("taste", str(taste, "name"), "tasteExtra", str(taste, "extra"), "ability", str(ability, "name"), "abilityExtra", str(ability, "extra"));
            store.t("results").removeIf(x -> num(x, "uid") == u.id);
            log("results", u.id, "result", res);
            u.aestheticTaste = str(taste, "name");
            return res;
        });
        on("GET v1/questions/result", r -> rows("results", x -> num(x, "uid") == r.i("uid")).findFirst()
                .orElseThrow(() -> new ApiError(404, 100052, "您还没有进行审美测试")).get("result"));

        // promotion and distribution
        on("GET v1/promotions/byPainting", r -> page(seed("paintings").filter(p -> num(p, "sellId") > 0 && num(p, "online") >= 0).map(p ->
                o("id", num(p, "id"), "itemId", num(p, "id"), "itemType", 2, "name", str(p, "name"), "cover", str(p, "cover"), "url", share("painting", num(p, "id")))), r));
        on("GET v1/promotions/byPainter", r -> page(seed("painters").map(p ->
                o("id", num(p, "id"), "itemId", num(p, "id"), "itemType", 1, "name", str(p, "name"), "avatar", str(p, "avatar"), "url", share("painter", num(p, "id")))), r));
        on("GET v1/promotions/rankings", r -> {
            Map<Integer, Long> invited = store.users.values().stream().filter(u -> u.parent > 0).collect(Collectors.groupingBy(u -> u.parent, Collectors.counting()));
            return page(invited.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed())
                    .map(e -> me(e.getKey())).map(u -> o("avatar", u.avatar, "nickname", u.nickname)), r);
        });
        on("GET v1/users/{}/relations", r -> page(store.users.values().stream().filter(u -> u.parent == r.id(0))
                .map(u -> o("uid", u.id, "parent", u.parent, "avatar", u.avatar, "nickname", u.nickname, "remark", u.remark)), r));
        on("GET v1/users/child/{}/distribution", r -> page(newestFirst(store.t("orders")).filter(o -> num(o, "uid") == me(r.id(0)).id && str(o, "kind").equals("painting"))
                .map(o -> {
                    JsonObject p = must("paintings", num(o, "paintingId"));
                    return o("cover", str(p, "cover"), "name", str(p, "name"), "money", dbl(o, "money"), "expriessTime", lng(o, "created"), "status", num(o, "status"));
                }), r));
        on("POST v1/users/{}/child/{}/remark", r -> {
            User child = me(r.id(1));
            if (child.parent != r.id(0)) throw err(100053, "该用户不是您的推广用户");
            child.remark = r.s("remark");
            return o("remark", child.remark);
        });
    }

    Stream<JsonObject> followed(int uid, int itemType, String seedKey) {
        String prefix = uid + "/" + itemType + "/";
        return newestFirst(new ArrayList<>(store.follows)).filter(f -> f.startsWith(prefix))
                .map(f -> store.find(seedKey, Integer.parseInt(f.substring(prefix.length())))).filter(x -> x != null);
    }
}
