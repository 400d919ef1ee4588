/*
 * Stand-in for the store's server: http://app.store.example/api/<action> (catalogue, search,
 * specials, rooms, app update, device report) and https://passport.store-host.example/qr/<action>
 * (QR sign-in), plus the files they link to. It serves the sample catalogue in stubs/catalogue
 * and computes every reply from it and the query: filter, sort by order_by, page, total,
 * timestamp echo, look-up by id. Replies carry the keys util/JsonParse reads, as ASCII JSON.
 * Listens on port 80, and with TLS on port 443, of the address that stubs/hosts gives the store's
 * host names (127.0.0.1); the TLS key is the one the build makes for passport.store-host.example.
 */
package com.selrotia.joyupappstore.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StoreServer {
    /** Where the catalogue's files are served; every link in a reply starts with it. */
    public static final String BASE = "http://app.store.example";
    /** How long qr/GetUserInfo holds a "not signed in yet" reply (the app polls without pause). */
    static final long HOLD_MS = 2000;
    /** The fields of a game/search result when the query names none ("return"). */
    static final List<String> LIST_FIELDS = Arrays.asList("game_id", "game_logo", "game_name", "game_en_name",
            "game_alias", "developers", "control_kind", "system_version", "game_type", "game_language", "player_kind",
            "game_url", "game_origin", "game_style", "game_fightmode", "game_chargemode", "editorial_score",
            "game_audit", "sort_field", "modify_time", "add_time", "official_website", "game_intro",
            "week_down_count", "month_down_count", "all_down_count", "index_name", "game_summary");
    static final List<String> RECOMMEND_FIELDS = Arrays.asList("game_id", "game_logo", "game_name",
            "editorial_score", "all_down_count");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /*
     * State shared by every copy of this class in the JVM (Robolectric loads it once per
     * sandbox): the running server, what collect/device received, signed-in QR tokens, the
     * offered app version, the request log. It is held, in JDK types only, by the copy of
     * Shared that the system class loader loads.
     */
    public static final class Shared {
        public static final Map<String, Object> STATE = new ConcurrentHashMap<>();
    }

    private static final Map<String, Object> STATE = sharedState();
    private static StoreServer instance;

    private final Path files;
    private final JSONObject cat;
    private final Map<Integer, JSONObject> games = new TreeMap<>(), specials = new TreeMap<>(),
            rooms = new TreeMap<>(), versions = new TreeMap<>(), users = new TreeMap<>();
    private final Map<String, JSONObject> tags = new LinkedHashMap<>(), developers = new LinkedHashMap<>();

    // ---- the API for tests and the start ----

    /** Starts the server once per JVM (later calls only return); its threads are daemons. */
    public static StoreServer start() throws IOException {
        StoreServer s = instance();
        synchronized (STATE) {
            if (STATE.containsKey("server")) return s;
            HttpServer http = HttpServer.create(new InetSocketAddress(
                    InetAddress.getByName("app.store.example"), Integer.getInteger("stubs.port", 80)), 50);
            // the passport host over TLS, with the key the build makes (javax.net.ssl.keyStore)
            HttpsServer https = HttpsServer.create(new InetSocketAddress(
                    InetAddress.getByName("passport.store-host.example"), 443), 50);
            try {
                https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            Executor threads = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "store-server");
                t.setDaemon(true);
                return t;
            });
            for (HttpServer server : Arrays.asList(http, https)) {
                server.createContext("/", s::handle);
                server.setExecutor(threads);
                Thread starter = new Thread(server::start); // the dispatcher thread inherits its daemon flag
                starter.setDaemon(true);
                starter.start();
                try {
                    starter.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            STATE.put("server", http);
            STATE.put("tls", https);
        }
        return s;
    }

    /** Stops the server, as a network that is down would; start() starts it again. */
    public static void stop() {
        synchronized (STATE) {
            for (String key : Arrays.asList("server", "tls")) {
                HttpServer server = (HttpServer) STATE.remove(key);
                if (server != null) server.stop(0);
            }
        }
    }

    /** What each collect/device request carried (its query and form parameters), oldest first. */
    public static List<Map<String, String>> deviceReports() { return new ArrayList<>(devices()); }

    /** Sets the version app/list offers; null goes back to the catalogue's ("app" in catalogue.json). */
    public static void setAppListVersion(String v) { appVersion().set(v); }

    public static String appListVersion() { return appVersion().get(); }

    /** Does what opening the QR code's URL (qr/index) does: signs the token in as the first user. */
    public static void signIn(String token) { instance().signIn(token, null); }

    /** The last token qr/GetUserInfo was asked about (the one the login screen shows), or null. */
    public static String lastPolledToken() { return polled().get(); }

    /** Every request so far, as "METHOD host/path?query", oldest first. */
    public static List<String> requests() { return new ArrayList<>(log()); }

    private static synchronized StoreServer instance() {
        if (instance == null) instance = new StoreServer(Paths.get(System.getProperty("stubs.catalogue", "stubs/catalogue")));
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sharedState() {
        try {
            return (Map<String, Object>) ClassLoader.getSystemClassLoader()
                    .loadClass(StoreServer.class.getName() + "$Shared").getField("STATE").get(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return Shared.STATE;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T shared(String key, Supplier<T> make) {
        return (T) STATE.computeIfAbsent(key, k -> make.get());
    }

    private static List<Map<String, String>> devices() { return shared("devices", CopyOnWriteArrayList::new); }
    private static List<String> log() { return shared("requests", CopyOnWriteArrayList::new); }
    private static Map<String, Integer> signedIn() { return shared("signed", ConcurrentHashMap::new); }
    private static AtomicReference<String> polled() { return shared("polled", AtomicReference::new); }
    private static AtomicReference<String> appVersion() { return shared("version", AtomicReference::new); }

    // ---- the catalogue ----

    private StoreServer(Path dir) {
        files = dir.resolve("files").toAbsolutePath().normalize();
        try {
            cat = new JSONObject(new String(Files.readAllBytes(dir.resolve("catalogue.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the catalogue in " + dir.toAbsolutePath(), e);
        }
        for (JSONObject g : each(cat, "games")) {
            games.put(g.optInt("game_id"), g);
            for (JSONObject v : each(g, "versions")) versions.put(v.optInt("version_id"), v);
        }
        for (JSONObject s : each(cat, "specials")) specials.put(s.optInt("id"), s);
        for (JSONObject r : each(cat, "rooms")) rooms.put(r.optInt("id"), r);
        for (JSONObject u : each(cat, "users")) users.put(u.optInt("uid"), u);
        for (JSONObject t : each(cat, "tags")) tags.put(t.optString("id"), t);
        for (JSONObject d : each(cat, "developers")) developers.put(d.optString("id"), d);
    }

    private static List<JSONObject> each(JSONObject o, String key) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optJSONObject(i));
        return list;
    }

    private static List<String> strings(JSONObject o, String key) {
        List<String> list = new ArrayList<>();
        JSONArray a = o.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    /** The games a room or special lists, in its order. */
    private List<JSONObject> gamesOf(JSONObject o) {
        List<JSONObject> list = new ArrayList<>();
        for (String id : strings(o, "games")) list.add(games.get(Integer.valueOf(id)));
        return list;
    }

    /** A game's versions, newest (by add_time) first: the first is the one the app downloads. */
    private static List<JSONObject> versionsOf(JSONObject g) {
        List<JSONObject> list = each(g, "versions");
        list.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("add_time")).reversed());
        return list;
    }

    private static String url(String rel) { return BASE + "/files/" + rel; }

    private long size(String rel) {
        try {
            return Files.size(files.resolve(rel));
        } catch (IOException e) {
            throw new IllegalStateException("catalogue file missing: " + rel, e);
        }
    }

    private static String spell(String name) { return name.toLowerCase().replaceAll("[^a-z0-9]", ""); }

    /** Every field a game can show in a list; each reply picks the ones it carries. */
    private Map<String, Object> item(JSONObject g) {
        int id = g.optInt("game_id");
        String name = g.optString("game_name"), logo = url("img/g" + id + "_logo.png");
        JSONArray d = g.optJSONArray("downloads");
        JSONObject v = versionsOf(g).get(0);
        return obj("game_id", id, "game_name", name, "game_en_name", name, "game_alias", "",
                "game_name_spell", spell(name), "index_name", name.substring(0, 1).toUpperCase(),
                "pkg_name", g.optString("pkg_name"), "game_version", v.optString("game_version"),
                "developers", g.optString("developer"), "control_kind", String.join(",", strings(g, "control_kind")),
                "game_type", String.join(",", strings(g, "game_type")), "system_version", "4.0",
                "game_language", "", "player_kind", "", "game_style", "", "game_fightmode", "", "game_chargemode", "",
                "game_origin", "", "official_website", "", "game_url", url(v.optString("file")),
                "editorial_score", g.optInt("editorial_score"), "game_audit", "1", "sort_field", g.optInt("sort_field"),
                "modify_time", g.optLong("modify_time"), "add_time", g.optLong("add_time"),
                "week_down_count", d.optInt(0), "month_down_count", d.optInt(1), "all_down_count", d.optInt(2),
                "game_intro", g.optString("intro"), "game_summary", g.optString("summary"),
                "editor_evaluating", g.optString("evaluating"), "game_logo", logo, "game_logo_175", logo,
                "game_logo_300", logo, "recommend_pic", url("img/g" + id + "_pic.png"));
    }

    private Map<String, Object> pick(JSONObject g, Collection<String> keys) {
        Map<String, Object> all = item(g), out = new LinkedHashMap<>();
        for (String k : keys) if (all.containsKey(k)) out.put(k, all.get(k));
        return out;
    }

    private Map<String, Object> pick(JSONObject g, String... keys) { return pick(g, Arrays.asList(keys)); }

    /** A game's tags of one kind: [{id, tag_name}], or [{tag_name}] where only names are read. */
    private List<Object> tagList(JSONObject g, String key, boolean withId) {
        List<Object> list = new ArrayList<>();
        for (String id : strings(g, key)) {
            String name = tags.get(id).optString("name");
            list.add(withId ? obj("id", id, "tag_name", name) : obj("tag_name", name));
        }
        return list;
    }

    /** The fields picked, then control_kind as [{id, tag_name}] if asked and game_type as [{tag_name}]. */
    private Map<String, Object> tagged(JSONObject g, boolean controlKind, String... keys) {
        Map<String, Object> m = pick(g, keys);
        if (controlKind) m.put("control_kind", tagList(g, "control_kind", true));
        m.put("game_type", tagList(g, "game_type", false));
        return m;
    }

    /** Games sorted by "field [asc|desc]" (default sort_field desc), ties by game_id. */
    private List<JSONObject> sorted(Collection<JSONObject> games, String orderBy) {
        String[] o = (orderBy == null || orderBy.trim().isEmpty() ? "sort_field desc" : orderBy.trim()).split("\\s+");
        boolean desc = o.length > 1 && o[1].equalsIgnoreCase("desc");
        Comparator<JSONObject> c = (a, b) -> {
            Object x = item(a).get(o[0]), y = item(b).get(o[0]);
            int r = x instanceof Number && y instanceof Number
                    ? Long.compare(((Number) x).longValue(), ((Number) y).longValue())
                    : String.valueOf(x).compareToIgnoreCase(String.valueOf(y));
            return desc ? -r : r;
        };
        List<JSONObject> list = new ArrayList<>(games);
        list.sort(c.thenComparingInt(g -> g.optInt("game_id")));
        return list;
    }

    // ---- the API's actions ----

    private Object api(String action, Map<String, String> q) {
        switch (action) {
            case "app/list": return ok(Arrays.asList(appEntry()));
            case "game/index": return ok(index());
            case "game/SearchRecommend": return ok(obj("result", recommend()));
            case "game/search": return search(q);
            case "game/special": return ok(specials(q.get("id")));
            case "game/skittlealleylist": return ok(roomGames(number(q.get("id"), -1)));
            case "game/info": return info(number(q.get("game_id"), -1));
            case "tag/list": return ok(tagGroups());
            case "collect/device": devices().add(q); return ok("");
            default: return null;
        }
    }

    private Map<String, Object> appEntry() {
        JSONObject app = cat.optJSONObject("app");
        return obj("id", app.optInt("id"), "version", appListVersion() != null ? appListVersion() : app.optString("version"),
                "version_size", size(app.optString("file")),
                "down_url_path", url(app.optString("file")), "background", url(app.optString("background")),
                "update_intro", app.optString("update_intro"), "version_audit", "1",
                "modify_time", app.optLong("modify_time"), "add_time", app.optLong("add_time"));
    }

    /** The home page: the featured block first, then each room ("skittle alley") with its games. */
    private List<Object> index() {
        List<Object> data = new ArrayList<>(), featured = new ArrayList<>();
        JSONObject f = cat.optJSONObject("featured");
        for (JSONObject it : each(f, "items")) {
            JSONObject s = specials.get(it.optInt("special"));
            if (it.has("game")) {
                Map<String, Object> m = obj("type", 1);
                m.putAll(tagged(games.get(it.optInt("game")), true, "game_id", "game_name", "editorial_score",
                        "modify_time", "editor_evaluating", "game_logo", "all_down_count", "recommend_pic"));
                featured.add(m);
            } else {
                featured.add(obj("type", 2, "special_id", s.optInt("id"), "special_title", s.optString("special_title"),
                        "special_thumb", url("img/sp" + s.optInt("id") + "_thumb.png"),
                        "special_intro", s.optString("special_intro")));
            }
        }
        data.add(obj("intro", f.optString("intro"), "game_list", featured));
        for (JSONObject r : rooms.values()) {
            List<Object> list = new ArrayList<>();
            for (JSONObject g : gamesOf(r)) {
                list.add(tagged(g, true, "game_id", "modify_time", "game_name", "game_logo", "editor_evaluating",
                        "editorial_score", "game_summary", "recommend_pic"));
            }
            data.add(obj("id", r.optInt("id"), "skittle_alley_name", r.optString("name"),
                    "skittle_alley_pic", url("img/room" + r.optInt("id") + ".png"), "pkg_name", r.optString("pkg_name"),
                    "down_url_path", url(r.optString("file")), "skittle_alley_intro", r.optString("intro"),
                    "game_list", list));
        }
        return data;
    }

    /** A room's games for its own page, or "" for an unknown room. */
    private Object roomGames(int id) {
        if (!rooms.containsKey(id)) return "";
        List<Object> list = new ArrayList<>();
        for (JSONObject g : gamesOf(rooms.get(id))) {
            Map<String, Object> m = obj("game_category", id);
            m.putAll(tagged(g, false, "game_id", "modify_time", "game_name", "game_logo", "editor_evaluating",
                    "editorial_score", "game_summary"));
            list.add(m);
        }
        return list;
    }

    private List<Object> recommend() {
        List<Object> list = new ArrayList<>();
        for (JSONObject g : sorted(games.values(), "sort_field desc")) {
            if (list.size() < cat.optInt("search_recommend", 8)) list.add(pick(g, RECOMMEND_FIELDS));
        }
        return list;
    }

    /** game/search by pkg_name list, keyword, game_type, control_kind; order_by; pages from 1 (0 = 1). */
    private Object search(Map<String, String> q) {
        List<JSONObject> hits = new ArrayList<>();
        List<String> pkgs = q.containsKey("pkg_name") ? Arrays.asList(q.get("pkg_name").split("\\s*,\\s*")) : null;
        String key = q.containsKey("keyword") ? spell(q.get("keyword")) : null;
        for (JSONObject g : games.values()) {
            String name = g.optString("game_name"), initials = name.replaceAll("\\B\\w|\\W", "").toLowerCase();
            if ((pkgs == null || pkgs.contains(g.optString("pkg_name")))
                    && (key == null || spell(name).contains(key) || initials.startsWith(key))
                    && matches(q.get("game_type"), g, "game_type") && matches(q.get("control_kind"), g, "control_kind")) {
                hits.add(g);
            }
        }
        hits = sorted(hits, q.get("order_by"));
        int size = Math.max(1, number(q.get("page_size"), 10)), page = Math.max(1, number(q.get("page"), 1));
        Collection<String> fields = q.containsKey("return")
                ? new LinkedHashSet<>(Arrays.asList(q.get("return").split("\\s*,\\s*"))) : LIST_FIELDS;
        List<Object> result = new ArrayList<>();
        for (int i = (page - 1) * size; i < hits.size() && i < page * size; i++) result.add(pick(hits.get(i), fields));
        Map<String, Object> reply = obj("status", 1);
        if (q.containsKey("timestamp")) reply.put("timestamp", q.get("timestamp"));
        reply.put("data", obj("total", hits.size(), "result", result));
        return reply;
    }

    private static boolean matches(String tagId, JSONObject g, String key) {
        return tagId == null || tagId.isEmpty() || tagId.equals("0") || strings(g, key).contains(tagId.trim());
    }

    /** All specials (by sort_field, highest first), or the one with this id; "" when none. */
    private Object specials(String id) {
        List<JSONObject> list = new ArrayList<>(specials.values());
        list.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("sort_field")).reversed());
        List<Object> data = new ArrayList<>();
        for (JSONObject s : list) {
            int sid = s.optInt("id");
            if (id != null && number(id, -1) != sid) continue;
            List<Object> gl = new ArrayList<>();
            for (JSONObject g : gamesOf(s)) {
                gl.add(pick(g, "game_id", "game_name", "add_time", "game_summary", "game_logo", "editorial_score",
                        "game_type", "modify_time"));
            }
            data.add(obj("id", sid, "special_title", s.optString("special_title"),
                    "special_intro", s.optString("special_intro"), "special_backgroud", url("img/sp" + sid + "_bg.png"),
                    "special_thumb", url("img/sp" + sid + "_thumb.png"), "sort_field", s.optInt("sort_field"),
                    "is_audit", "1", "modify_time", s.optLong("modify_time"), "add_time", s.optLong("add_time"),
                    "game_list", gl.isEmpty() ? "" : gl));
        }
        return data.isEmpty() ? "" : data;
    }

    private Map<String, Object> info(int id) {
        JSONObject g = games.get(id);
        if (g == null) return obj("status", 0, "data", "");
        Map<String, Object> m = pick(g, "game_id", "game_name", "game_en_name", "game_alias", "system_version",
                "game_origin", "editorial_score", "game_audit", "sort_field", "modify_time", "add_time", "game_logo",
                "game_logo_175", "game_logo_300", "official_website", "game_intro", "game_url", "game_summary",
                "pkg_name", "editor_evaluating");
        JSONObject dev = developers.get(g.optString("developer"));
        m.put("developers", dev == null ? "" : obj("id", dev.optString("id"), "name", dev.optString("name")));
        m.put("control_kind", tagList(g, "control_kind", true));
        m.put("game_type", tagList(g, "game_type", true));
        for (String k : Arrays.asList("game_language", "player_kind", "game_style", "game_fightmode", "game_chargemode")) m.put(k, "");
        List<Object> similar = new ArrayList<>(); // up to 4 other games sharing a game type
        for (JSONObject o : sorted(games.values(), "sort_field desc")) {
            if (o != g && similar.size() < 4 && !Collections.disjoint(strings(o, "game_type"), strings(g, "game_type"))) {
                similar.add(pick(o, "game_id", "game_name", "add_time", "game_summary", "game_logo"));
            }
        }
        m.put("similar_game", similar.isEmpty() ? "" : similar);
        List<Object> vl = new ArrayList<>();
        for (JSONObject v : versionsOf(g)) {
            String file = v.optString("file");
            vl.add(obj("version_id", v.optInt("version_id"), "game_id", id, "game_version", v.optString("game_version"),
                    "version_size", size(file), "down_url_path", BASE + "/down/" + v.optInt("version_id"),
                    "file_name", file.substring(file.lastIndexOf('/') + 1), "version_audit", "1",
                    "update_intro", v.optString("update_intro"), "modify_time", v.optLong("add_time"),
                    "add_time", v.optLong("add_time"), "internal_version", v.optInt("version_code")));
        }
        m.put("version_list", vl);
        m.put("video_preview_data", g.has("video") ? obj("img", url("img/g" + id + "_video.png"),
                "files", Arrays.asList(obj("furl", url(g.optString("video"))))) : "");
        List<Object> images = new ArrayList<>();
        for (int n = 1; Files.isRegularFile(files.resolve("img/g" + id + "_s" + n + ".png")); n++) {
            String origin = url("img/g" + id + "_s" + n + ".png");
            images.add(obj("origin", origin, "thumb", url("img/g" + id + "_s" + n + "_t.png"), "water", origin));
        }
        m.put("image_list", images.isEmpty() ? "" : images);
        m.put("stat_info", pick(g, "week_down_count", "month_down_count", "all_down_count"));
        return ok(m);
    }

    /** tag/list: {"2": {"child_tag": [{tag_id, tag_name}]}, "7": {...}}, in catalogue order. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> tagGroups() {
        Map<String, Object> data = new LinkedHashMap<>();
        for (JSONObject t : tags.values()) {
            Map<String, Object> group = (Map<String, Object>) data.computeIfAbsent(t.optString("group"),
                    k -> obj("child_tag", new ArrayList<Object>()));
            ((List<Object>) group.get("child_tag")).add(obj("tag_id", t.optString("id"), "tag_name", t.optString("name")));
        }
        return data;
    }

    // ---- QR sign-in (the passport host) ----

    private Object qr(String action, Map<String, String> q) throws InterruptedException {
        String token = q.getOrDefault("v", "");
        if (token.isEmpty()) return obj("status", 0, "data", "");
        if (action.equals("index")) return ok(user(signIn(token, q.get("uid"))));
        if (!action.equals("GetUserInfo")) return null;
        polled().set(token);
        Map<String, Integer> signed = signedIn();
        synchronized (signed) { // no clock here: Robolectric may stand in for the system clock
            if (!signed.containsKey(token)) signed.wait(HOLD_MS);
        }
        Integer uid = signed.get(token);
        return uid == null ? obj("status", 0, "data", "") : ok(user(uid));
    }

    /** Marks the token signed in as the user uid (or the catalogue's first user); returns the uid. */
    private int signIn(String token, String uid) {
        int id = users.containsKey(number(uid, -1)) ? number(uid, -1) : users.keySet().iterator().next();
        Map<String, Integer> signed = signedIn();
        synchronized (signed) {
            signed.put(token, id);
            signed.notifyAll();
        }
        return id;
    }

    private Map<String, Object> user(int uid) { return obj("uid", uid, "username", users.get(uid).optString("username")); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex);
            log().add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            Object reply = null;
            if (path.startsWith("/files/")) {
                file(ex, URLDecoder.decode(path.substring(7), StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/down/") && versions.containsKey(number(path.substring(6), -1))) {
                // a game's down_url_path: the file's real address is in Location
                ex.getResponseHeaders().set("Location", url(versions.get(number(path.substring(6), -1)).optString("file")));
                send(ex, 302, "text/plain", new byte[0]);
                return;
            } else if (path.startsWith("/api/")) {
                reply = api(path.substring(5), q);
            } else if (path.startsWith("/qr/")) {
                reply = qr(path.substring(4), q);
            }
            send(ex, reply == null ? 404 : 200, "application/json",
                    json(reply == null ? obj("status", 0, "data", "") : reply).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query and (for a form POST) body parameters, decoded; the first of repeated names wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery(), body = ex.getRequestMethod().equals("POST")
                ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            q.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** A catalogue file, whole or from "Range: bytes=N-[M]" (206 + Content-Range). */
    private void file(HttpExchange ex, String rel) throws IOException {
        Path p = files.resolve(rel).normalize();
        if (!p.startsWith(files) || !Files.isRegularFile(p)) {
            send(ex, 404, "application/json", json(obj("status", 0, "data", "")).getBytes(StandardCharsets.US_ASCII));
            return;
        }
        byte[] all = Files.readAllBytes(p);
        String name = p.getFileName().toString(), range = ex.getRequestHeaders().getFirst("Range");
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range == null) {
            send(ex, 200, type, all);
            return;
        }
        Matcher m = RANGE.matcher(range.trim());
        long from = m.matches() ? Long.parseLong(m.group(1)) : all.length;
        long to = m.matches() && !m.group(2).isEmpty() ? Math.min(Long.parseLong(m.group(2)), all.length - 1) : all.length - 1;
        if (from >= all.length || to < from) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
            send(ex, 416, type, new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        send(ex, 206, type, Arrays.copyOfRange(all, (int) from, (int) to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            exactContentLength(ex.getResponseHeaders(), body.length);
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            // 64 KB every 10 ms (about 6 MB/s), as over a network: a large package takes a moment
            for (int i = 0; i < body.length; i += 65536) {
                if (i > 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
                ex.getResponseBody().write(body, i, Math.min(65536, body.length - i));
            }
        }
    }

    /*
     * A HEAD reply's length goes out as "Content-Length" exactly: the app reads it with
     * getHeaderFields().get("Content-Length"), whose map is case-sensitive on the JDK, while
     * Headers would write "Content-length". So the name is put into Headers' own map.
     */
    @SuppressWarnings("unchecked")
    private static void exactContentLength(Headers h, long n) {
        try {
            Class<?> unsafe = Class.forName("sun.misc.Unsafe");
            Field f = unsafe.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object u = f.get(null);
            Object offset = unsafe.getMethod("objectFieldOffset", Field.class).invoke(u, Headers.class.getDeclaredField("map"));
            Object map = unsafe.getMethod("getObject", Object.class, long.class).invoke(u, h, offset);
            ((Map<String, List<String>>) map).put("Content-Length", Arrays.asList(String.valueOf(n)));
        } catch (Exception | Error e) {
            h.set("Content-Length", String.valueOf(n));
        }
    }

    // ---- JSON out ----

    private static Map<String, Object> ok(Object data) { return obj("status", 1, "data", data); }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** JSON text in ASCII only: any other character is written as a \\u escape. */
    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof Map || v instanceof List) {
            boolean map = v instanceof Map;
            sb.append(map ? '{' : '[');
            String sep = "";
            for (Object o : map ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                sb.append(sep).append(map ? json(String.valueOf(((Map.Entry<?, ?>) o).getKey())) + ":" : "");
                sb.append(json(map ? ((Map.Entry<?, ?>) o).getValue() : o));
                sep = ",";
            }
            return sb.append(map ? '}' : ']').toString();
        }
        if (v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        sb.append('"');
        for (char c : String.valueOf(v).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
