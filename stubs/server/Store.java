// Stand-in for the app's backend (not part of the app): the one in-memory store behind
// server.BackendServer. Operator content comes from /server/seed.json; everything users do is kept here.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    /** A registered user. Tests may change points or balance directly. */
    public static class User {
        public int id, gender, status, role, parent;
        public String phone, password, payPassword = "", nickname, avatar = "", aestheticTaste, remark = "", pushToken = "";
        public int points;
        public double balance;
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final String base;
    final JsonObject seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> pages = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Store(String base) {
        this.base = base;
        seed = gson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement p : seed.getAsJsonArray("pages"))
            pages.put(p.getAsJsonObject().get("path").getAsString(), p.getAsJsonObject().get("html").getAsString());
        absolutize(seed);
    }

    /** Seed URLs are relative (img/…, video/…, pages/…); they become absolute on this server's base URL. */
    private void absolutize(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (isRelUrl(a.get(i))) a.set(i, new JsonPrimitive(abs(a.get(i).getAsString())));
                else absolutize(a.get(i));
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (isRelUrl(en.getValue())) en.setValue(new JsonPrimitive(abs(en.getValue().getAsString())));
                else absolutize(en.getValue());
            }
        }
    }

    private static boolean isRelUrl(JsonElement e) {
        return e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("(img|video|pages)/[^<\\s]*");
    }

    String abs(String csv) {
        StringBuilder b = new StringBuilder();
        for (String s : csv.split(",")) b.append(b.length() > 0 ? "," : "").append(s.isEmpty() || s.contains("://") ? s : base + s);
        return b.toString();
    }

    public User user(int uid) {
        return users.get(uid);
    }

    /** The last SMS code sent to this phone for this smsType (0 register, 1 forgot password, 2 pay password). */
    public String smsCode(String phone, int type) {
        return sms.get(phone + "#" + type);
    }

    String newSms(String phone, int type) {
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(phone + "#" + type, code);
        System.out.println("[sms] phone " + phone + " type " + type + " code " + code);
        return code;
    }

    boolean useSms(String phone, int type, String code) {
        return code != null && code.equals(sms.get(phone + "#" + type)) && sms.remove(phone + "#" + type) != null;
    }

    String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    int newId() {
        return nextId++;
    }

    JsonObject add(String table, JsonObject r) {
        r.addProperty("id", newId());
        r.addProperty("created", System.currentTimeMillis());
        t(table).add(r);
        return r;
    }

    JsonArray seed(String key) {
        return seed.getAsJsonArray(key);
    }

    JsonObject find(String key, int id) {
        for (JsonElement e : seed(key)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    void message(int uid, String title, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("status", 0);
        add("messages", m);
    }

    boolean follows(int uid, int itemType, int itemId) {
        return follows.contains(uid + "/" + itemType + "/" + itemId);
    }

    int followCount(int itemType, int itemId) {
        int n = 0;
        for (String f : follows) if (f.endsWith("/" + itemType + "/" + itemId)) n++;
        return n;
    }
}
