package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend (api.backend.example, /api/v1, v25, v30), for the movie database
 * (api.themoviedb.org, image.tmdb.org) and for the store page the version checks read: an in-memory
 * HTTP server on a loopback port. Run on its own: BackendServer PORT; in tests: start(0).baseUrl().
 * Everything it answers is computed from what it holds (users, tokens, every object the app sends,
 * the files it was given); the master data the app cannot create itself is seeded by seed().
 */
public class BackendServer {
    /** Error codes in {"error": n}: 901 credentials, 902 user exists, 903 not found, 904 bad input, 905 wrong code, 906 date limit. */
    static final int BAD_LOGIN = 901, USER_EXISTS = 902, NOT_FOUND = 903, BAD_INPUT = 904, BAD_CODE = 905, DATE_LIMIT = 906;
    /** Dates a free ("free") account may hold per calendar month. */
    static final int FREE_DATES_PER_MONTH = 10;

    public String apiKey = System.getProperty("backend.apiKey", "YOUR_API_KEY");
    /** Version shown on the store page (the app updates when this is higher than its own). */
    public String storeVersion = System.getProperty("backend.storeVersion", "1.0.0");
    /** When set, login answers 503 with this text. */
    public String maintenance;
    /** Last SMS/e-mail text sent to each user (no SMS or mail service here; read by tests, printed to stdout). */
    public final Map<String, String> outbox = Collections.synchronizedMap(new LinkedHashMap<>());

    final Gson gson = new GsonBuilder().serializeNulls().create();
    final Map<String, Map<Integer, JsonObject>> kinds = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<Object[]> routes = new ArrayList<>();
    int nextId = 1;
    HttpServer http;
    java.util.concurrent.ExecutorService pool = Executors.newFixedThreadPool(4);

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening on " + s.baseUrl());
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.seed();
        s.routes();
        s.routes.sort(Comparator.comparingInt(r -> Collections.frequency(Arrays.asList((String[]) r[1]), "{}")));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The SMS code last sent to the user (what the user would read on the phone). */
    public synchronized String smsCode(String user) { JsonObject u = users.get(user); return u == null ? null : s(u, "sms_code"); }

    /**
     * Puts a user on a licence ("basic" or "comfort", end date as the app reads it, or null). Only a test's own call
     * uses it, to begin behind the licence check; no route, setting or start does, so accounts stay free.
     */
    public synchronized void licence(String user, String name, String endDate) {
        JsonObject u = users.get(user);
        u.addProperty("licence_name", name);
        u.addProperty("licence_title", name.equals("comfort") ? "Komfort" : "Basis");
        u.addProperty("licence_enddate", endDate);
    }

    /** Adds or replaces an object of a global kind (company, actor, gvl ...), e.g. for a test's master data. */
    public synchronized JsonObject put(String kind, JsonObject o) { return save(k(kind), o); }

    // ------------------------------------------------------------------------------------------------ plumbing

    static final class Reply extends RuntimeException {
        final int code; final byte[] body; final String type;
        Reply(int code, byte[] body, String type) { super(null, null, false, false); this.code = code; this.body = body; this.type = type; }
    }

    static Reply err(int code, Object error) {
        JsonObject o = new JsonObject();
        o.add("error", error instanceof Number ? new JsonPrimitive((Number) error) : new JsonPrimitive(String.valueOf(error)));
        return new Reply(code, o.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    static final Reply OK = new Reply(200, "{\"message\":\"success\"}".getBytes(StandardCharsets.UTF_8), "application/json");

    interface H { Object run(Req x) throws Exception; }

    final class Req {
        String method, path, user; String[] params; JsonElement body;
        final Map<String, String> q = new HashMap<>(), f = new HashMap<>();
        HttpExchange ex;
        String q(String k) { String v = q.get(k); return v != null ? v : f.getOrDefault(k, ""); }
        int qi(String k) { try { return (int) Double.parseDouble(q(k)); } catch (NumberFormatException e) { return 0; } }
        String p(int i) { return params[i]; }
        int pi(int i) { return Integer.parseInt(params[i]); }
        JsonObject b() { return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
        Map<Integer, JsonObject> k(String kind) { return BackendServer.this.k(user + "/" + kind); }
        JsonObject u() { return users.get(user); }
        JsonObject one(String kind) { return k(kind).computeIfAbsent(1, n -> o("id", 1)); }
    }

    void r(String method, String pattern, H h) { routes.add(new Object[]{method, pattern.split("/"), h}); }

    void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req x = new Req();
            x.ex = ex;
            x.path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            x.method = ex.getRequestMethod();
            String override = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if ("POST".equals(x.method) && override != null) x.method = override.toUpperCase(Locale.ROOT);
            parseForm(ex.getRequestURI().getRawQuery(), x.q);
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8), ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("x-www-form-urlencoded")) parseForm(text, x.f);
            else if (!text.isBlank()) try { x.body = JsonParser.parseString(text); } catch (JsonParseException e) { throw err(400, BAD_INPUT); }
            reply = dispatch(x);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            e.printStackTrace();
            reply = err(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    Reply dispatch(Req x) throws Exception {
        String[] segs = x.path.split("/");
        for (Object[] route : routes) {
            String[] pat = (String[]) route[1];
            if (!route[0].equals(x.method) || pat.length != segs.length) continue;
            List<String> params = new ArrayList<>();
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                if (pat[i].equals("{}")) params.add(URLDecoder.decode(segs[i], StandardCharsets.UTF_8));
                else match = pat[i].equals(segs[i]);
            }
            if (!match) continue;
            x.params = params.toArray(new String[0]);
            if (x.path.startsWith("/api/")) {
                if (!apiKey.equals(x.ex.getRequestHeaders().getFirst("X-API-KEY"))) throw err(403, "invalid api key");
                if (!x.path.matches("/api/(v1/registration.*|v30/(registration|complete_sms_validation|login|send_reset_link|reset_password))"))
                    x.user = authUser(x.ex.getRequestHeaders().getFirst("Authorization"));
            }
            Object out;
            synchronized (this) { out = ((H) route[2]).run(x); }
            if (out instanceof Reply) return (Reply) out;
            if (out == null) return new Reply(200, new byte[0], "application/json");
            return new Reply(200, gson.toJson(clean((JsonElement) out)).getBytes(StandardCharsets.UTF_8), "application/json");
        }
        return err(404, NOT_FOUND);
    }

    /** Authorization: "Basic b64(user:md5(password)),Bearer token"; a known token wins, else the Basic pair. */
    synchronized String authUser(String header) {
        if (header != null) for (String part : header.split(",")) {
            part = part.trim();
            if (part.startsWith("Bearer ") && tokens.containsKey(part.substring(7).trim())) return tokens.get(part.substring(7).trim());
            if (part.startsWith("Basic ")) {
                String pair;
                try { pair = new String(Base64.getDecoder().decode(part.substring(6).trim()), StandardCharsets.ISO_8859_1); } catch (IllegalArgumentException e) { continue; }
                int c = pair.indexOf(':');
                JsonObject u = c < 0 ? null : users.get(pair.substring(0, c));
                if (u != null && md5(s(u, "password")).equals(pair.substring(c + 1)) && b(u, "validated")) return s(u, "username");
            }
        }
        throw err(401, BAD_LOGIN);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int e = pair.indexOf('=');
            String k = e < 0 ? pair : pair.substring(0, e), v = e < 0 ? "" : pair.substring(e + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Values the app URL-encodes itself before Retrofit encodes them again (search dates, device fields). */
    static String twice(String v) { try { return URLDecoder.decode(v, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return v; } }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    // ------------------------------------------------------------------------------------------------ store

    Map<Integer, JsonObject> k(String kind) { return kinds.computeIfAbsent(kind, n -> new LinkedHashMap<>()); }

    /** Stores o under its id (a new id when it has none), stamps the change time for snapshot syncs. */
    JsonObject save(Map<Integer, JsonObject> kind, JsonObject o) {
        int id = i(o, "id");
        if (id <= 0) o.addProperty("id", id = nextId++);
        else nextId = Math.max(nextId, id + 1);
        o.addProperty("_t", System.currentTimeMillis() / 1000);
        normalize(o);
        kind.put(id, o);
        return o;
    }

    /** Deleting keeps the object as {"disable": true} so snapshot syncs can tell the app. */
    JsonObject drop(Map<Integer, JsonObject> kind, int id) {
        JsonObject o = need(kind.get(id));
        o.addProperty("disable", true);
        o.addProperty("_t", System.currentTimeMillis() / 1000);
        return o;
    }

    static JsonObject need(JsonObject o) { if (o == null || b(o, "disable")) throw err(404, NOT_FOUND); return o; }

    static List<JsonObject> live(Map<Integer, JsonObject> kind) { return filter(kind.values(), o -> !b(o, "disable")); }

    static List<JsonObject> filter(Collection<JsonObject> c, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : c) if (p.test(o)) out.add(o);
        return out;
    }

    /** A *Since list: all live objects, or with a snapshot (epoch seconds) everything changed since, deleted ones included. */
    static JsonArray since(Map<Integer, JsonObject> kind, String snapshot) {
        long t = snapshot == null || snapshot.isEmpty() ? -1 : (long) Double.parseDouble(snapshot);
        return arr(filter(kind.values(), o -> t < 0 ? !b(o, "disable") : o.get("_t").getAsLong() >= t));
    }

    static JsonArray page(List<JsonObject> l, int offset, int limit) {
        if (limit <= 0) limit = Integer.MAX_VALUE;
        return arr(l.subList(Math.min(offset, l.size()), (int) Math.min(l.size(), (long) offset + limit)));
    }

    static final Set<String> BOOLEANS = new HashSet<>(Arrays.asList("disable", "idle", "editable", "is_series", "is_mine",
            "is_ensemble", "sesam_accounting", "billing_type_freelance", "unread", "storno", "sesam", "pdf_connect", "sesam_storno",
            "timeslot_day", "timeslot_evening", "is_client", "is_recording_place", "children", "generate_pdf", "has_refund",
            "is_consultation_outstanding", "is_trailer", "is_take_info_visible", "enabled", "push", "email", "copy_to_self",
            "small_business", "member_ksk", "member_pensionR", "percentage", "private_insurance", "obligatory_insurance",
            "purchase_tax_liable", "purchase_tax7", "purchase_tax19", "purchase_tax5", "purchase_tax16", "is_new", "is_confirmed",
            "is_distribution_relevant", "keep_data", "disable_ga"));

    /** The app writes primitive booleans as 1/0; everything it reads back gets true/false. */
    static void normalize(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) normalize(c);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (BOOLEANS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) en.setValue(new JsonPrimitive(v.getAsDouble() != 0));
            else normalize(v);
        }
    }

    /** Deep copy without the server's own "_" keys. */
    static JsonElement clean(JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement c : e.getAsJsonArray()) a.add(clean(c)); return a; }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) if (!en.getKey().startsWith("_")) o.add(en.getKey(), clean(en.getValue()));
        return o;
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) o.add((String) kv[n], je(kv[n + 1]));
        return o;
    }

    static JsonElement je(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object c : (Collection<?>) v) a.add(je(c)); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static JsonArray arr(Collection<?> c) { return (JsonArray) je(c); }

    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }

    static int i(JsonObject o, String k) { try { return (int) d(o, k); } catch (RuntimeException e) { return 0; } }

    static double d(JsonObject o, String k) { String v = s(o, k); try { return v.isEmpty() ? 0 : Double.parseDouble(v.replace(',', '.')); } catch (NumberFormatException e) { return 0; } }

    static boolean b(JsonObject o, String k) { String v = s(o, k); return v.equals("true") || v.equals("1") || v.equals("1.0"); }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonPrimitive()) try { e = JsonParser.parseString(e.getAsString()); } catch (JsonParseException ignored) { }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) if (c.isJsonObject()) l.add(c.getAsJsonObject());
        return l;
    }

    static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

    static final String DT = "yyyy-MM-dd HH:mm:ss";

    static String now() { return new SimpleDateFormat(DT).format(new Date()); }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or java.util.Date#toString() (how Retrofit writes a Date query) to epoch millis; -1 if none. */
    static long time(String v) {
        for (String f : new String[]{DT, "yyyy-MM-dd", "EEE MMM dd HH:mm:ss zzz yyyy", "dd.MM.yyyy"})
            try { return new SimpleDateFormat(f, Locale.US).parse(v.trim()).getTime(); } catch (Exception ignored) { }
        return -1;
    }

    static String german(String v) { long t = time(v); return t < 0 ? v : new SimpleDateFormat("dd.MM.yyyy").format(new Date(t)); }

    static String title(JsonObject production) { return s(production, "title_german").isEmpty() ? s(production, "title_original") : s(production, "title_german"); }

    static String day(String v) { return v.length() > 10 ? v.substring(0, 10) : v; }

    static Calendar cal(String v) { Calendar c = Calendar.getInstance(); c.setTimeInMillis(Math.max(0, time(v))); return c; }

    static int year(String v) { return cal(v).get(Calendar.YEAR); }

    static int month(String v) { return cal(v).get(Calendar.MONTH) + 1; }

    static String dt(String v) { long t = time(v); return t < 0 ? v : new SimpleDateFormat(DT).format(new Date(t)); }

    /** Files handed out as download_url ("files/<name>", relative, served back unauthenticated). */
    String file(String name, byte[] data) {
        name = (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, data);
        return "files/" + name;
    }

    static byte[] hex(String h) {
        byte[] out = new byte[h.length() / 2];
        for (int n = 0; n < out.length; n++) out[n] = (byte) Integer.parseInt(h.substring(2 * n, 2 * n + 2), 16);
        return out;
    }

    /** Photos and voicemails: new ones get an id; the hex data becomes a served file. */
    void attach(JsonObject item, String fallbackName) {
        if (i(item, "id") <= 0) item.addProperty("id", nextId++);
        String data = s(item, "data");
        if (!data.isEmpty()) {
            String name = s(item, "filename").isEmpty() ? fallbackName : s(item, "filename");
            item.addProperty("download_url", file(name, hex(data)));
        }
        item.remove("data");
        if (!item.has("download_url") || item.get("download_url").isJsonNull()) item.addProperty("download_url", "");
    }

    // ------------------------------------------------------------------------------------------------ seed

    /** Master data the app cannot create itself: companies with studios and ateliers, production types, products. */
    void seed() {
        // The names the app compares (takes log, list icons by id 1-6: film, comment, gamepad, bullhorn, headphones, play); a series is a production's is_series flag.
        String[][] types = {{"synchron", "Kinofilm"}, {"voiceover", "Voice-Over"}, {"videogame", "Videospiel"}, {"commercial", "Werbung"}, {"audiobook", "Hörbuch"}, {"audiodrama", "Hörspiel"}};
        for (String[] t : types) put("production_type", o("id", 0, "name", t[0], "title", t[1], "disable", false));
        String[][] companies = {{"Berliner Synchron GmbH", "BSG", "Berlin", "Lankwitzer Str.", "42", "12107"}, {"Studio Hamburg Synchron", "SHS", "Hamburg", "Tonndorfer Hauptstr.", "90", "22045"},
                {"Münchner Tonstudio", "MTS", "München", "Bavariafilmplatz", "7", "82031"}};
        for (String[] c : companies) {
            JsonObject address = o("id", nextId++, "street", c[3], "street_no", c[4], "zip", c[5], "city", c[2], "country", "Deutschland",
                    "phone", "", "mobile", "", "email", "info@" + c[1].toLowerCase() + ".example", "fax", "", "website", "www." + c[1].toLowerCase() + ".example");
            int studioId = nextId++, atelierId = nextId++;
            JsonObject atelier = o("id", atelierId, "name", "Atelier 1", "position_description", "1. Stock", "note", "", "studio_id", studioId, "disable", false);
            JsonObject studio = o("id", studioId, "company_id", 0, "name", c[1] + " Studio " + c[2], "address_info", "", "is_client", true,
                    "is_recording_place", true, "address", address, "disable", false, "ateliers", arr(List.of(atelier)));
            JsonObject company = put("company", o("id", 0, "name", c[0], "short_name", c[1], "keywords", c[2], "standard_studio_id", studioId,
                    "standard_atelier_id", atelierId, "address", address, "local_branches", new JsonArray(), "sesam_accounting", false,
                    "disable", false, "idle", false, "studios", arr(List.of(studio))));
            studio.addProperty("company_id", i(company, "id"));
        }
        String[][] products = {{"12monate", "basic", "12", "49.99"}, {"24monate", "basic", "24", "89.99"}, {"12monate_komfort", "comfort", "12", "79.99"}, {"24monate_komfort", "comfort", "24", "139.99"}};
        for (String[] p : products) put("in_app_product", o("id", 0, "product", "de.zaltano.synchron." + p[0], "title", p[2] + " Monate",
                "subtitle", p[1].equals("comfort") ? "Komfort-Paket" : "Basis-Paket", "months", Integer.parseInt(p[2]), "extra_months", 0,
                "licence_name", p[1], "licence_title", p[1].equals("comfort") ? "Komfort" : "Basis", "price", Double.parseDouble(p[3])));
    }

    // ------------------------------------------------------------------------------------------------ routes

    void routes() {
        authRoutes();
        dateRoutes();
        masterDataRoutes();
        accountingRoutes();
        settingsRoutes();
        outsideRoutes();
    }

    void authRoutes() {
        r("POST", "/api/v30/registration", x -> {
            String user = x.q("username");
            if (user.isEmpty() || x.q("password").isEmpty()) throw err(404, BAD_INPUT);
            if (users.containsKey(user)) throw err(404, USER_EXISTS);
            String code = String.format("%06d", new Random().nextInt(1000000)), token = UUID.randomUUID().toString();
            users.put(user, o("id", nextId++, "username", user, "prename", x.q("prename"), "surname", x.q("surname"), "mobile", x.q("mobile"),
                    "password", x.q("password"), "department_check", x.q("department_check"), "system", x.q("system"), "keep_data", b(o("v", x.q("keep_data")), "v"),
                    "disable_ga", false, "validated", false, "sms_code", code, "email_token", token, "email_verified", false,
                    "licence_name", "free", "licence_title", "Free", "licence_enddate", null));
            send(user, "SMS an " + x.q("mobile") + ": Dein Validierungscode lautet " + code);
            send(user, "E-Mail an " + user + ": Bitte bestätige deine Adresse: " + baseUrl().replaceFirst("^https?", "synchron") + "/api/v1/registration/verify?token=" + token);
            return OK;
        });
        r("POST", "/api/v30/complete_sms_validation", x -> {
            JsonObject u = users.get(x.q("username"));
            if (u == null || !s(u, "sms_code").equals(x.q("sms_code").trim())) throw err(404, BAD_CODE);
            u.addProperty("validated", true);
            return OK;
        });
        r("POST", "/api/v30/login", x -> {
            if (maintenance != null) throw err(503, maintenance);
            JsonObject u = users.get(x.q("username"));
            if (u == null || !s(u, "password").equals(x.q("password"))) throw err(404, BAD_LOGIN);
            if (!b(u, "validated")) throw err(423, "sms validation required");
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, s(u, "username"));
            x.user = s(u, "username");
            // Plainest form of the reset request: a known device that comes back with another app version rebuilds its local lists once.
            String known = s(device(x, twice(x.q("device_vendor_id"))), "app_version");
            if (!known.isEmpty() && !known.equals(twice(x.q("app_version")))) u.addProperty("reset_local_db", true);
            save(x.k("device"), with(device(x, twice(x.q("device_vendor_id"))), "model", twice(x.q("device_model")), "os_version", twice(x.q("device_os_version")),
                    "platform", twice(x.q("device_platform")), "app_version", twice(x.q("app_version"))));
            return o("access_token", token);
        });
        for (String path : new String[]{"/api/v1/registration", "/api/v1/registration/{}", "/api/v1/registration/{}/{}"})
            r("GET", path, x -> {
                String token = x.q("token").isEmpty() ? x.p(x.params.length - 1) : x.q("token");
                for (JsonObject u : users.values()) if (s(u, "email_token").equals(token)) { u.addProperty("email_verified", true); return OK; }
                throw err(404, BAD_CODE);
            });
        r("POST", "/api/v30/logout", x -> {
            tokens.values().removeIf(x.user::equals);
            return OK;
        });
        r("POST", "/api/v30/send_reset_link", x -> {
            JsonObject u = users.get(x.q("username"));
            if (u == null) throw err(404, NOT_FOUND);
            String token = UUID.randomUUID().toString().replace("-", "");
            u.addProperty("reset_token", token);
            send(x.q("username"), "E-Mail an " + x.q("username") + ": Passwort zurücksetzen: " + baseUrl().replaceFirst("^https?", "synchron") + "/password/reset?reset_token=" + token + "&username=" + x.q("username"));
            return OK;
        });
        r("POST", "/api/v30/reset_password", x -> {
            JsonObject u = users.get(x.q("username"));
            if (u == null || s(u, "reset_token").isEmpty() || !s(u, "reset_token").equals(x.q("token"))) throw err(404, BAD_CODE);
            if (x.q("password").isEmpty() || !x.q("password").equals(x.q("password_confirmation"))) throw err(404, BAD_INPUT);
            u.addProperty("password", x.q("password"));
            u.remove("reset_token");
            tokens.values().removeIf(s(u, "username")::equals);
            return OK;
        });
        r("POST", "/api/v25/devicetoken", x -> {
            save(x.k("device"), with(device(x, twice(x.q("vendor_id"))), "token", x.q("token")));
            return OK;
        });
        r("DELETE", "/api/v25/disable_device", x -> {
            for (JsonObject d : live(x.k("device"))) if (s(d, "vendor_id").equals(twice(x.q("vendor_id"))) || s(d, "token").equals(x.q("token"))) drop(x.k("device"), i(d, "id"));
            return OK;
        });
        r("GET", "/api/v25/account", this::account);
        // Consents (legal screen): the two choices the account status reads back.
        r("POST", "/api/v25/google_analytics_preference", x -> {
            with(x.u(), "disable_ga", b(o("v", x.q("disable")), "v"), "keep_data", b(o("v", x.q("keep_data")), "v"));
            return OK;
        });
        // A licence running more than a year ahead can't be extended again (1120: "buy multiple packages"; 404, the status both package screens read).
        r("GET", "/api/v25/in_app_product", x -> time(s(x.u(), "licence_enddate")) > System.currentTimeMillis() + 365L * 86400000L ? err(404, 1120) : products(x.q("type")));
        // There is no store here to verify a receipt with, so no purchase is ever accepted: the app keeps it and tries again.
        r("POST", "/api/v25/in_app_purchase", x -> {
            save(x.k("in_app_purchase"), o("id", 0, "product_identifier_id", s(x.b(), "product_identifier_id"), "receipt", s(x.b(), "receipt"), "verified", false));
            return err(402, "receipt not verified");
        });
        r("GET", "/api/v25/date_limit_remaining", x -> {
            int remaining = freeDatesLeft(x);
            if (remaining == 0) throw err(404, DATE_LIMIT);
            return o("remaining", remaining);
        });
    }

    JsonObject device(Req x, String vendor) {
        return live(x.k("device")).stream().filter(d -> s(d, "vendor_id").equals(vendor)).findFirst().orElse(o("id", 0, "vendor_id", vendor, "token", "", "platform", "Android"));
    }

    /** Products of a licence type; their "id" is the store's product identifier. */
    JsonArray products(String type) {
        JsonArray out = new JsonArray();
        for (JsonObject p : live(k("in_app_product"))) if (s(p, "licence_name").equals(type)) out.add(with(copy(p), "id", s(p, "product")));
        return out;
    }

    void send(String user, String text) {
        outbox.put(user, text);
        System.out.println("[outbox] " + text);
    }

    /** Dates a free account may still add this month; -1 for paid licences. */
    int freeDatesLeft(Req x) {
        if (!"free".equals(s(x.u(), "licence_name"))) return -1;
        Calendar now = Calendar.getInstance();
        int used = filter(live(x.k("date")), d -> year(s(d, "datetime_from")) == now.get(Calendar.YEAR) && month(s(d, "datetime_from")) == now.get(Calendar.MONTH) + 1).size();
        return Math.max(0, FREE_DATES_PER_MONTH - used);
    }

    Object account(Req x) {
        JsonObject u = x.u();
        String android = "", ios = "";
        for (JsonObject d : live(x.k("device"))) if (s(d, "platform").equalsIgnoreCase("ios")) ios = s(d, "token"); else android = s(d, "token");
        boolean reset = b(u, "reset_local_db");
        u.remove("reset_local_db");
        return o("id", i(u, "id"), "licence_enddate", u.get("licence_enddate"), "licence_name", s(u, "licence_name"), "licence_title", s(u, "licence_title"),
                "devicetoken_android", android, "devicetoken_ios", ios,
                "new_sesam_sv", filter(live(x.k("sv_report")), r -> b(r, "unread")).size(),
                "new_sesam_gs", filter(live(x.k("salary_report")), r -> b(r, "unread")).size(),
                "gvl_time_savings", filter(live(x.k("gvl_matching")), m -> b(m, "is_confirmed")).size(),
                "reset_local_db", reset, "disable_ga", b(u, "disable_ga"), "keep_data", b(u, "keep_data"), "prename", s(u, "prename"), "surname", s(u, "surname"));
    }

    // ------------------------------------------------------------------------------------------------ dates, search, prebookings

    void dateRoutes() {
        r("GET", "/api/v25/date", x -> {
            List<JsonObject> l = sortedDates(x, live(x.k("date")));
            return o("dates", datesOut(x, page(l, x.qi("offset"), x.qi("limit"))), "count", l.size());
        });
        r("DELETE", "/api/v25/date", x -> {
            drop(x.k("date"), x.qi("id"));
            for (JsonObject s : live(x.k("salary"))) if (i(s, "_date") == x.qi("id")) drop(x.k("salary"), i(s, "id"));
            return OK;
        });
        r("GET", "/api/v25/date_details", x -> dateOut(x, need(x.k("date").get(x.qi("id")))));
        r("POST", "/api/v25/date_details", x -> dateOut(x, saveDate(x, x.b())));
        r("GET", "/api/v25/search_date_date", x -> datesOut(x, page(sortedDates(x, filter(searchDates(x), d -> text(d, x.q("search")))), x.qi("offset"), x.qi("limit"))));
        r("GET", "/api/v25/search_date_timespan", x -> {
            List<JsonObject> l = sortedDates(x, live(x.k("date")));
            return o("start", l.isEmpty() ? null : s(l.get(l.size() - 1), "datetime_from"), "end", l.isEmpty() ? null : s(l.get(0), "datetime_from"));
        });
        r("GET", "/api/v25/search_date_counts", x -> {
            List<JsonObject> l = searchDates(x);
            JsonObject counts = o("date", l.size());
            for (String t : new String[]{"company", "director", "recording_manager", "production", "role"}) counts.addProperty(t, searchObjects(l, t).size());
            return counts;
        });
        r("GET", "/api/v25/{}", x -> {
            if (!x.p(0).matches("search_date_(company|director|recording_manager|role)")) throw err(404, NOT_FOUND);
            return arr(filter(searchObjects(searchDates(x), x.p(0).substring(12)), o -> text(o, x.q("search"))));
        });
        r("GET", "/api/v30/{}/search_with_date", x -> {
            if (!x.p(0).equals("productions")) throw err(404, NOT_FOUND);
            return arr(filter(searchObjects(searchDates(x), "production"), o -> text(o, x.q("search"))));
        });
        r("GET", "/api/v25/episode", x -> arr(filter(live(k("episode")), e -> i(e, "production_id") == x.qi("production_id"))));
        r("PUT", "/api/v25/episode", x -> save(k("episode"), o("id", 0, "production_id", x.qi("production_id"), "title_original", x.q("title_original"),
                "title_german", x.q("title_german"), "season", x.qi("season"), "episode", x.qi("episode"), "season_de", x.qi("season_de"), "episode_de", x.qi("episode_de"),
                "matchings", 0, "confirmed_matchings", 0, "rejected_matchings", 0, "disable", false)));

        r("GET", "/api/v30/prebookings", x -> {
            JsonArray day = new JsonArray(), evening = new JsonArray();
            for (JsonObject p : prebookingsOn(x, time(x.q("date")))) {
                if (b(p, "_day")) day.add(p);
                if (b(p, "_evening")) evening.add(p);
            }
            return o("prebookings_day", day, "prebookings_evening", evening);
        });
        r("GET", "/api/v30/prebooking_summaries", x -> {
            List<JsonObject> out = new ArrayList<>();
            long last = 0;
            for (JsonObject p : live(x.k("prebooking"))) last = Math.max(last, time(s(p, "end_date")));
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
            for (; c.getTimeInMillis() <= last; c.add(Calendar.DAY_OF_MONTH, 1)) {
                int day = 0, evening = 0;
                for (JsonObject p : prebookingsOn(x, c.getTimeInMillis())) { if (b(p, "_day")) day++; if (b(p, "_evening")) evening++; }
                if (day + evening > 0) out.add(o("date", new SimpleDateFormat(DT).format(c.getTime()), "amount_day", day, "amount_evening", evening));
            }
            return page(out, x.qi("offset"), x.qi("limit"));
        });
        r("POST", "/api/v30/prebookings", x -> {
            JsonObject p = x.b();
            if (time(s(p, "start_date")) < 0 || time(s(p, "end_date")) < time(s(p, "start_date"))) throw err(404, BAD_INPUT);
            JsonObject manager = k("recording_manager").get(i(p, "recording_manager_id")), production = k("production").get(i(p, "production_id"));
            if (manager != null) p.add("recording_manager", manager);
            if (production != null) p.add("production", production);
            if (k("role").get(i(p, "role_id")) != null) p.add("role", k("role").get(i(p, "role_id")));
            JsonObject company = manager != null && obj(manager, "company") != null ? obj(manager, "company") : production == null ? null : k("company").get(i(production, "company_id"));
            if (company != null) p.add("company", company);
            save(x.k("prebooking"), p);
            return OK;
        });
        // at: that one day; from: that day and all later ones; from + to: the days in between.
        r("DELETE", "/api/v30/prebookings/{}", x -> {
            JsonObject p = need(x.k("prebooking").get(x.pi(0)));
            long start = time(s(p, "start_date")), end = time(s(p, "end_date")), day = 86400000L;
            long from = time(x.q("at").isEmpty() ? x.q("from") : x.q("at")), to = !x.q("at").isEmpty() ? from : x.q("to").isEmpty() ? end : time(x.q("to"));
            if (from < 0) throw err(404, BAD_INPUT);
            SimpleDateFormat f = new SimpleDateFormat(DT);
            if (from > start && to < end) save(x.k("prebooking"), with(copy(p), "id", 0, "start_date", f.format(new Date(to + day))));
            if (from > start) save(x.k("prebooking"), with(p, "end_date", f.format(new Date(Math.min(end, from - day)))));
            else if (to < end) save(x.k("prebooking"), with(p, "start_date", f.format(new Date(Math.max(start, to + day)))));
            else drop(x.k("prebooking"), x.pi(0));
            return OK;
        });
    }

    static JsonObject with(JsonObject o, Object... kv) { for (Map.Entry<String, JsonElement> e : o(kv).entrySet()) o.add(e.getKey(), e.getValue()); return o; }

    /** Prebookings covering a day, marked "_day"/"_evening" from their days_and_times (day_of_week 0 = Monday ... 6 = Sunday, as DaysOfWeek). */
    List<JsonObject> prebookingsOn(Req x, long t) {
        List<JsonObject> out = new ArrayList<>();
        if (t < 0) return out;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (JsonObject p : live(x.k("prebooking"))) {
            if (t < time(day(s(p, "start_date"))) || t >= time(day(s(p, "end_date"))) + 86400000L) continue;
            for (JsonObject dt : list(p, "days_and_times"))
                if (i(dt, "day_of_week") == weekday) out.add(with(copy(p), "_day", b(dt, "timeslot_day"), "_evening", b(dt, "timeslot_evening")));
        }
        return out;
    }

    List<JsonObject> sortedDates(Req x, List<JsonObject> l) {
        l.sort(Comparator.comparingLong((JsonObject d) -> time(s(d, "datetime_from"))).reversed());
        return l;
    }

    JsonArray datesOut(Req x, JsonArray l) {
        JsonArray out = new JsonArray();
        for (JsonElement d : l) out.add(dateOut(x, d.getAsJsonObject()));
        return out;
    }

    /** A date as the app reads it: its salaries as they stand now, its amount and its billing/payment status (0 open, 1 billed, 2 paid). */
    JsonObject dateOut(Req x, JsonObject d) {
        JsonObject c = copy(d);
        double amount = 0;
        int n = 0, invoiced = 0, reported = 0, paid = 0;
        for (JsonObject p : list(c, "productions"))
            for (JsonObject r : list(p, "roles")) {
                JsonArray salaries = new JsonArray();
                for (JsonObject s : list(r, "salaries")) {
                    JsonObject cur = x.k("salary").get(i(s, "id"));
                    if (cur == null || b(cur, "disable")) continue;
                    salaries.add(with(copy(cur), "editable", b(cur, "editable") && i(cur, "invoice_id") == 0 && i(cur, "salary_report_id") == 0)); // billed: locked in the date
                    amount += d(cur, "salary_sum_total");
                    n++;
                    if (i(cur, "invoice_id") > 0) invoiced++;
                    if (i(cur, "salary_report_id") > 0) reported++;
                    if (paid(x, cur)) paid++;
                }
                r.add("salaries", salaries);
            }
        return with(c, "amount", amount, "billing_status_invoice", n > 0 && invoiced == n ? 1 : 0, "billing_status_salary_report", n > 0 && reported == n ? 1 : 0,
                "payment_status", n > 0 && paid == n ? 2 : invoiced + reported > 0 ? 1 : 0);
    }

    boolean paid(Req x, JsonObject salary) {
        JsonObject inv = x.k("invoice").get(i(salary, "invoice_id")), rep = x.k("salary_report").get(i(salary, "salary_report_id"));
        return inv != null && !payments(x, "invoices", i(inv, "id")).isEmpty() || rep != null && !payments(x, "salary_reports", i(rep, "id")).isEmpty();
    }

    JsonObject saveDate(Req x, JsonObject d) {
        if (i(d, "id") <= 0) {
            if (freeDatesLeft(x) == 0) throw err(404, DATE_LIMIT);
            d.addProperty("id", nextId++);
        }
        int id = i(d, "id");
        d.addProperty("datetime_from", dt(s(d, "datetime_from")));
        d.addProperty("datetime_to", dt(s(d, "datetime_to")));
        for (JsonObject photo : list(d, "dispophotos")) attach(photo, "dispophoto.jpg");
        for (JsonObject mail : list(d, "voicemails")) attach(mail, "voicemail.m4a");
        Set<Integer> kept = new HashSet<>();
        JsonObject dateRef = o("id", id, "datetime_from", s(d, "datetime_from"), "datetime_to", s(d, "datetime_to"), "note", s(d, "note"));
        for (JsonObject p : list(d, "productions")) {
            JsonObject production = copy(p);
            production.remove("roles");
            for (JsonObject r : list(p, "roles")) {
                JsonObject role = copy(r);
                role.remove("salaries");
                for (JsonObject s : list(r, "salaries")) {
                    JsonObject old = x.k("salary").get(i(s, "id"));
                    if (old != null) for (String key : new String[]{"invoice_id", "salary_report_id"}) s.addProperty(key, i(old, key));
                    with(s, "_date", id, "date", dateRef, "production", production, "role", role, "company", d.get("company"), "date_id", id,
                            "production_id", i(p, "id"), "role_id", i(r, "id"));
                    salary(x, s);
                    kept.add(i(s, "id"));
                }
            }
        }
        for (JsonObject s : live(x.k("salary"))) if (i(s, "_date") == id && !kept.contains(i(s, "id"))) drop(x.k("salary"), i(s, "id"));
        return save(x.k("date"), d);
    }

    /** Saves a salary with its production type, type title and total (constant + variable x countables, at least the minimum). */
    JsonObject salary(Req x, JsonObject s) {
        JsonObject type = k("production_type").get(i(s, "production_type_id"));
        JsonObject production = obj(s, "production");
        if (type == null && production != null) type = obj(production, "production_type") != null ? obj(production, "production_type") : k("production_type").get(i(production, "production_type_id"));
        if (type == null) type = obj(s, "production_type");
        s.add("production_type", type != null ? type : o("id", 0, "name", "", "title", "", "disable", false));
        if (s(s, "salary_type_title").isEmpty()) s.addProperty("salary_type_title", salaryType(i(s, "salary_type_id")));
        if (s(s, "name").isEmpty()) s.addProperty("name", "");
        double countables = 0;
        for (JsonObject log : list(s, "logs")) countables += d(log, "scheduled_takes") - d(log, "dropped_takes") + d(log, "added_takes");
        if (countables > 0) s.addProperty("actual_countables", countables);
        double total = Math.max(d(s, "constant_component") + d(s, "variable_component") * (d(s, "actual_countables") > 0 ? d(s, "actual_countables") : d(s, "scheduled_countables")), d(s, "minimum"));
        if (total > 0 || !s.has("salary_sum_total")) s.addProperty("salary_sum_total", total);
        return save(x.k("salary"), s);
    }

    /** The fee type titles the app's gagentypen_array shows (its positions map to ids 1, 2, 3, 4, 6, 5). */
    static String salaryType(int id) { return id >= 1 && id <= 6 ? new String[]{"Takes", "Zeilen", "Songs", "Stunden", "Takes bis X", "Spots"}[id - 1] : ""; }

    /** The user's dates matching the search query map (start/end arrive URL-encoded twice; -1 filters are left out by the app). */
    List<JsonObject> searchDates(Req x) {
        long start = time(twice(x.q("start"))), end = time(twice(x.q("end")));
        return filter(live(x.k("date")), d -> {
            long t = time(s(d, "datetime_from"));
            if (start >= 0 && t < start || end >= 0 && t >= end + 86400000L) return false;
            for (String t2 : new String[]{"company", "director", "recording_manager", "production", "role"}) {
                String want = x.q(t2).isEmpty() ? x.q(t2 + "_id") : x.q(t2);
                if (!want.isEmpty() && searchObjects(List.of(d), t2).stream().noneMatch(o -> s(o, "id").equals(want))) return false;
            }
            return true;
        });
    }

    /** Distinct companies, directors, recording managers, productions or roles of the given dates. */
    static List<JsonObject> searchObjects(List<JsonObject> dates, String type) {
        Map<Integer, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject d : dates) {
            if (!type.equals("production") && !type.equals("role")) { JsonObject o = obj(d, type); if (o != null) out.put(i(o, "id"), o); continue; }
            for (JsonObject p : list(d, "productions")) {
                if (type.equals("production")) out.put(i(p, "id"), p);
                else for (JsonObject r : list(p, "roles")) out.put(i(r, "id"), r);
            }
        }
        return new ArrayList<>(out.values());
    }

    static boolean text(JsonObject o, String search) { return search.isBlank() || words(o, new StringBuilder()).toString().toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT).trim()); }

    static StringBuilder words(JsonElement e, StringBuilder sb) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) { if (!en.getKey().startsWith("_")) words(en.getValue(), sb); }
        else if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) words(c, sb);
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) sb.append(e.getAsString()).append(' ');
        return sb;
    }

    // ------------------------------------------------------------------------------------------------ productions, roles, people, companies, GVL

    void masterDataRoutes() {
        r("GET", "/api/v25/actor", x -> sorted(since(k("actor"), x.q("snapshot")), x.q("order_by")));
        r("GET", "/api/v25/director", x -> sorted(since(k("director"), x.q("snapshot")), x.q("order_by")));
        r("GET", "/api/v25/recording_manager", x -> sorted(since(k("recording_manager"), x.q("snapshot")), x.q("order_by")));
        r("GET", "/api/v25/production_type", x -> since(k("production_type"), x.q("snapshot")));
        r("GET", "/api/v25/place", x -> arr(live(k("place"))));
        r("PUT", "/api/v25/place", x -> save(k("place"), o("id", 0, "name", x.q("name"))));
        r("PUT", "/api/v25/director", x -> save(k("director"), o("id", 0, "prename", x.q("prename"), "surname", x.q("surname"), "disable", false)));
        r("PUT", "/api/v25/recording_manager", x -> save(k("recording_manager"), o("id", 0, "prename", x.q("prename"), "surname", x.q("surname"),
                "filename", "", "company_id", x.qi("company_id"), "company", k("company").get(x.qi("company_id")), "city", k("place").get(x.qi("place_id")), "disable", false)));
        r("GET", "/api/v25/company", x -> {
            JsonArray out = new JsonArray();
            for (JsonElement c : since(k("company"), x.q("snapshot"))) out.add(company(x, c.getAsJsonObject()));
            return out;
        });
        r("GET", "/api/v25/company_sesam2", x -> {
            JsonArray chosen = new JsonArray(), idle = new JsonArray();
            // A company can be chosen once the user has a date with it (or has chosen it); the others are idle.
            for (JsonObject c : live(k("company"))) (sesam(x).contains(i(c, "id")) || !filter(live(x.k("date")), d -> companyId(d) == i(c, "id")).isEmpty() ? chosen : idle).add(company(x, c));
            return o("companies", chosen, "idle_companies", idle);
        });
        r("POST", "/api/v25/company_sesam", x -> {
            Set<Integer> ids = sesam(x);
            if (x.body != null && x.body.isJsonArray()) for (JsonElement c : x.body.getAsJsonArray()) {
                int id = i(c.getAsJsonObject(), "id");
                if (b(c.getAsJsonObject(), "sesam_accounting") && k("company").containsKey(id)) ids.add(id); else ids.remove(id);
            }
            x.u().add("sesam", arr(ids));
            for (JsonObject c : live(k("company"))) save(k("company"), c);
            return OK;
        });
        r("DELETE", "/api/v25/company_sesam", x -> {
            x.u().add("sesam", new JsonArray());
            for (JsonObject c : live(k("company"))) save(k("company"), c);
            return OK;
        });
        r("GET", "/api/v25/details_company", x -> {
            JsonObject c = need(k("company").get(x.qi("company_id"))), a = obj(c, "address");
            return with(address(a), "name", s(c, "name"), "url", s(a, "website"));
        });
        r("GET", "/api/v25/details_studio", x -> {
            JsonObject st = need(find("studio", x.qi("studio_id")));
            return with(address(obj(st, "address")), "name", s(st, "name"));
        });
        r("GET", "/api/v25/details_atelier", x -> {
            JsonObject at = need(find("atelier", x.qi("atelier_id"))), st = find("studio", i(at, "studio_id"));
            return with(address(st == null ? null : obj(st, "address")), "name", s(at, "name"));
        });
        r("GET", "/api/v25/details_director", x -> person(need(k("director").get(x.qi("director_id"))), null));
        r("GET", "/api/v25/details_recording_manager", x -> {
            JsonObject m = need(k("recording_manager").get(x.qi("recording_manager_id"))), c = obj(m, "company");
            return with(person(m, c == null ? null : obj(c, "address")), "status", c == null ? "" : s(c, "name"));
        });

        r("GET", "/api/v25/role", x -> arr(filter(live(k("role")), r -> i(r, "production_id") == x.qi("production_id"))));
        r("POST", "/api/v30/roles", x -> role(x, x.b(), 0));
        r("PUT", "/api/v30/roles/{}", x -> role(x, x.b(), x.pi(0)));
        r("GET", "/api/v25/details_role", x -> {
            JsonObject r = need(k("role").get(x.qi("role_id"))), a = obj(r, "actor");
            return o("name", s(r, "name"), "name_orig", s(r, "name"), "actor_name", (s(a, "prename") + " " + s(a, "surname")).trim(),
                    "actor_birthday", s(a, "birthday"), "tmdb_id", s(a, "tmdb_id"), "info_services", new JsonArray());
        });
        r("POST", "/api/v30/productions", x -> production(x, x.b(), 0));
        r("PUT", "/api/v30/productions/{}", x -> production(x, x.b(), x.pi(0)));
        r("GET", "/api/v30/productions", x -> {
            boolean mine = b(o("v", x.q("is_mine")), "v");
            List<JsonObject> l = filter(live(k("production")), p -> (!mine || x.user.equals(s(p, "_owner"))) && text(p, x.q("search")));
            l.sort(Comparator.comparing(p -> s(p, "title_german").isEmpty() ? s(p, "title_original") : s(p, "title_german")));
            List<JsonObject> mineFlagged = new ArrayList<>();
            for (JsonObject p : l) mineFlagged.add(with(copy(p), "is_mine", x.user.equals(s(p, "_owner")), "editable", x.user.equals(s(p, "_owner"))));
            int per = x.qi("per_page") > 0 ? x.qi("per_page") : 20, current = Math.max(1, x.qi("page")), from = (current - 1) * per;
            JsonArray data = page(mineFlagged, from, per);
            return o("current_page", current, "data", data, "from", data.size() == 0 ? 0 : from + 1, "last_page", Math.max(1, (l.size() + per - 1) / per),
                    "per_page", per, "to", from + data.size(), "total", l.size());
        });
        r("GET", "/api/v25/details_production", x -> {
            JsonObject p = need(k("production").get(x.qi("production_id"))), type = k("production_type").get(i(p, "production_type_id"));
            String typeTitle = s(type, "title");
            String meta = String.join(", ", filter(List.of(o("v", typeTitle), o("v", i(p, "production_year") > 0 ? s(p, "production_year") : ""), o("v", s(p, "production_country"))), v -> !s(v, "v").isEmpty())
                    .stream().map(v -> s(v, "v")).toArray(String[]::new));
            return o("title", title(p), "title_original", s(p, "title_original"),
                    "title_german", s(p, "title_german"), "title_working", s(p, "title_working"), "production_meta", meta,
                    "production_nature", o("title", typeTitle, "is_series", b(p, "is_series") ? 1 : 0), "is_series", b(p, "is_series") ? 1 : 0,
                    "production_type", typeTitle, "no_internal", s(p, "no_internal"), "tmdb_id", s(p, "tmdb_id"), "info_services", new JsonArray());
        });

        // GVL: the collecting society's records are the global kind "gvl" (put() by whoever has them); a report for a
        // production/role/episode the user worked on matches the records with the same title and role name.
        // The list type is the app's list: 0 the history (productions with a confirmed or dismissed matching), else every production of the dates.
        r("GET", "/api/v25/gvl_productions", x -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : searchObjects(live(x.k("date")), "production")) {
                JsonObject cur = k("production").get(i(p, "id"));
                if (cur != null && (x.qi("type") != 0 || !filter(live(x.k("gvl_matching")), m -> i(m, "production") == i(cur, "id") && i(m, "status_code") > 0).isEmpty()))
                    out.add(withCounts(x, copy(cur), m -> i(m, "production") == i(cur, "id")));
            }
            return page(out, x.qi("offset"), x.qi("limit"));
        });
        r("GET", "/api/v25/gvl_roles", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : searchObjects(live(x.k("date")), "role")) {
                JsonObject cur = k("role").get(i(r, "id"));
                if (cur != null && i(cur, "production_id") == x.qi("production")) out.add(withCounts(x, copy(cur), m -> i(m, "role") == i(cur, "id")));
            }
            return out;
        });
        r("GET", "/api/v25/gvl_episodes", x -> {
            JsonObject r = need(k("role").get(x.qi("role")));
            JsonArray out = new JsonArray();
            for (JsonObject e : live(k("episode"))) if (i(e, "production_id") == i(r, "production_id")) out.add(withCounts(x, copy(e), m -> i(m, "episode") == i(e, "id") && i(m, "role") == i(r, "id")));
            return out;
        });
        r("GET", "/api/v25/gvl_report", x -> report(x, x.qi("production"), x.qi("role"), x.qi("episode")));
        r("GET", "/api/v25/gvl_matchings", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : live(x.k("gvl_matching"))) if (i(m, "report") == x.qi("report")) {
                JsonObject g = k("gvl").get(i(m, "gvl"));
                out.add(o("id", i(m, "id"), "production_id", i(m, "production"), "original_title", s(g, "original_title"), "title", s(g, "title"),
                        "genre_class", s(g, "genre_class"), "country_of_production", s(g, "country_of_production"), "year_of_production", s(g, "year_of_production"), "status_code", i(m, "status_code")));
            }
            return out;
        });
        r("GET", "/api/v25/gvl_matching", x -> {
            JsonObject m = need(x.k("gvl_matching").get(x.qi("matching"))), g = copy(k("gvl").get(i(m, "gvl")));
            JsonObject out = with(g == null ? new JsonObject() : g, "id", i(m, "id"), "is_new", b(m, "is_new"), "is_confirmed", b(m, "is_confirmed"),
                    "gvl_id", s(g, "gvl_id"), "gvl_report", x.k("gvl_report").get(i(m, "report")));
            with(m, "is_new", false);
            return out;
        });
        r("GET", "/api/v25/gvl_matching_confirm", x -> {
            boolean confirm = b(o("v", x.q("confirm")), "v");
            save(x.k("gvl_matching"), with(need(x.k("gvl_matching").get(x.qi("matching"))), "is_confirmed", confirm, "is_new", false, "status_code", confirm ? 1 : 2));
            return OK;
        });
        r("DELETE", "/api/v25/gvl_matching_confirm", x -> {
            save(x.k("gvl_matching"), with(need(x.k("gvl_matching").get(x.qi("matching"))), "is_confirmed", false, "status_code", 0));
            return OK;
        });
        r("GET", "/api/v25/gvl_matchings_count", x -> {
            for (JsonObject r : searchObjects(live(x.k("date")), "role")) {
                JsonObject cur = k("role").get(i(r, "id"));
                JsonObject p = cur == null ? null : k("production").get(i(cur, "production_id"));
                if (p != null && !b(p, "is_series")) report(x, i(p, "id"), i(cur, "id"), 0);
                else if (p != null) for (JsonObject e : live(k("episode"))) if (i(e, "production_id") == i(p, "id")) report(x, i(p, "id"), i(cur, "id"), i(e, "id"));
            }
            return o("gvl_matchings", filter(live(x.k("gvl_matching")), m -> b(m, "is_new")).size());
        });
    }

    static JsonArray sorted(JsonArray a, String orderBy) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        String key = orderBy.isEmpty() ? "surname" : orderBy;
        l.sort(Comparator.comparing(o -> s(o, key).toLowerCase(Locale.ROOT)));
        return arr(l);
    }

    Set<Integer> sesam(Req x) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement e : x.u().has("sesam") ? x.u().getAsJsonArray("sesam") : new JsonArray()) ids.add(e.getAsInt());
        return ids;
    }

    JsonObject company(Req x, JsonObject c) { return c == null ? null : with(copy(c), "sesam_accounting", sesam(x).contains(i(c, "id"))); }

    /** A studio or atelier by id, looked up inside the companies that hold them. */
    JsonObject find(String kind, int id) {
        for (JsonObject c : live(k("company")))
            for (JsonObject st : list(c, "studios")) {
                if (kind.equals("studio") && i(st, "id") == id) return st;
                for (JsonObject at : list(st, "ateliers")) if (kind.equals("atelier") && i(at, "id") == id) return with(copy(at), "studio_id", i(st, "id"));
            }
        return null;
    }

    static JsonObject address(JsonObject a) {
        return o("phone", s(a, "phone"), "email", s(a, "email"), "street", s(a, "street"), "street_no", s(a, "street_no"), "zip", s(a, "zip"), "city", s(a, "city"));
    }

    static JsonObject person(JsonObject p, JsonObject a) {
        return o("name", (s(p, "prename") + " " + s(p, "surname")).trim(), "phone", s(a, "phone"), "email", s(a, "email"),
                "street", (s(a, "street") + " " + s(a, "street_no")).trim(), "zip", s(a, "zip"), "city", s(a, "city"), "url", s(a, "website"));
    }

    JsonObject production(Req x, JsonObject p, int id) {
        JsonObject old = id > 0 ? need(k("production").get(id)) : null;
        if (old != null && !x.user.equals(s(old, "_owner"))) throw err(403, BAD_INPUT);
        p.addProperty("id", id);
        p.addProperty("_owner", x.user);
        JsonObject type = k("production_type").get(i(p, "production_type_id"));
        if (type != null) p.add("production_type", type);
        for (String key : new String[]{"title_original", "title_german", "title_working", "no_internal", "production_country", "genre", "book_author", "tmdb_id", "tmdb_file_path"})
            if (!p.has(key) || p.get(key).isJsonNull()) p.addProperty(key, "");
        p.add("roles", new JsonArray());
        return with(copy(save(k("production"), p)), "is_mine", true, "editable", true, "roles", arr(filter(live(k("role")), r -> i(r, "production_id") == i(p, "id"))));
    }

    /** Roles; an actor without id becomes a new actor of the global list. */
    JsonObject role(Req x, JsonObject r, int id) {
        if (id > 0) need(k("role").get(id));
        r.addProperty("id", id);
        JsonObject actor = obj(r, "actor");
        if (actor != null && i(actor, "id") <= 0 && !(s(actor, "prename") + s(actor, "surname")).isEmpty())
            r.add("actor", save(k("actor"), with(actor, "prename", s(actor, "prename"), "surname", s(actor, "surname"), "disable", false)));
        else if (actor != null && k("actor").containsKey(i(actor, "id"))) r.add("actor", k("actor").get(i(actor, "id")));
        if (obj(r, "actor") != null) r.addProperty("actor_id", i(obj(r, "actor"), "id"));
        if (s(r, "name").isEmpty()) r.addProperty("name", "");
        r.add("salaries", new JsonArray());
        return save(k("role"), with(r, "editable", true, "is_mine", true));
    }

    /** Adds matchings/confirmed_matchings/rejected_matchings from the user's matchings that pass the filter. */
    JsonObject withCounts(Req x, JsonObject o, Predicate<JsonObject> which) {
        List<JsonObject> l = filter(live(x.k("gvl_matching")), which);
        return with(o, "matchings", l.size(), "confirmed_matchings", filter(l, m -> i(m, "status_code") == 1).size(), "rejected_matchings", filter(l, m -> i(m, "status_code") == 2).size());
    }

    JsonObject report(Req x, int productionId, int roleId, int episodeId) {
        JsonObject p = need(k("production").get(productionId)), r = need(k("role").get(roleId)), e = k("episode").get(episodeId);
        JsonObject rep = filter(x.k("gvl_report").values(), g -> i(g, "_production") == productionId && i(g, "_role") == roleId && i(g, "_episode") == episodeId)
                .stream().findFirst().orElseGet(() -> save(x.k("gvl_report"), o("id", 0, "_production", productionId, "_role", roleId, "_episode", episodeId)));
        int reportId = i(rep, "id");
        Set<String> titles = new HashSet<>();
        for (String t : new String[]{s(p, "title_original"), s(p, "title_german"), s(e, "title_original"), s(e, "title_german")}) if (!t.isEmpty()) titles.add(t.toLowerCase(Locale.ROOT));
        for (JsonObject g : live(k("gvl"))) {
            boolean hit = (titles.contains(s(g, "original_title").toLowerCase(Locale.ROOT)) || titles.contains(s(g, "title").toLowerCase(Locale.ROOT)))
                    && (s(g, "role_name").isEmpty() || s(g, "role_name").equalsIgnoreCase(s(r, "name")));
            if (hit && filter(x.k("gvl_matching").values(), m -> i(m, "report") == reportId && i(m, "gvl") == i(g, "id")).isEmpty())
                save(x.k("gvl_matching"), o("id", 0, "report", reportId, "gvl", i(g, "id"), "production", productionId, "role", roleId, "episode", episodeId, "is_new", true, "is_confirmed", false, "status_code", 0));
        }
        List<JsonObject> ms = filter(live(x.k("gvl_matching")), m -> i(m, "report") == reportId);
        JsonObject date = live(x.k("date")).stream().filter(d -> searchObjects(List.of(d), "role").stream().anyMatch(o -> i(o, "id") == roleId)).findFirst().orElse(null);
        JsonObject director = obj(date, "director");
        List<JsonObject> salaries = filter(live(x.k("salary")), s -> i(s, "role_id") == roleId);
        return with(rep, "production", p, "episode", e, "role", r, "synchron_director", (s(director, "prename") + " " + s(director, "surname")).trim(),
                "synchron_book_author", s(p, "book_author"), "synchron_company", s(obj(date, "company"), "name"), "synchron_year", date == null ? "" : String.valueOf(year(s(date, "datetime_from"))),
                "num_of_matchings", ms.size(), "num_of_new_matchings", filter(ms, m -> b(m, "is_new")).size(), "num_of_checked_matchings", filter(ms, m -> i(m, "status_code") > 0).size(),
                "countable_type", salaries.stream().map(s -> s(s, "salary_type_title")).filter(t -> !t.isEmpty()).findFirst().orElse("Takes"),
                "countables", salaries.stream().mapToDouble(s -> d(s, "actual_countables")).sum());
    }

    // ------------------------------------------------------------------------------------------------ salaries, invoices, payments, salary reports

    void accountingRoutes() {
        r("GET", "/api/v25/salary", x -> {
            Map<String, JsonArray> sections = new TreeMap<>();
            for (JsonElement e : since(x.k("salary"), x.q("snapshot")))
                if (i(e.getAsJsonObject(), "_date") == 0) sections.computeIfAbsent(s(obj(e.getAsJsonObject(), "production_type"), "title"), t -> new JsonArray()).add(e);
            JsonArray out = new JsonArray();
            sections.forEach((title, l) -> out.add(o("title", title, "salaries", l)));
            return out;
        });
        r("PUT", "/api/v25/salary", x -> salary(x, salaryForm(x, new JsonObject())));
        r("POST", "/api/v25/salary", x -> salary(x, salaryForm(x, need(x.k("salary").get(x.qi("id"))))));
        r("DELETE", "/api/v25/salary", x -> { drop(x.k("salary"), x.qi("id")); return OK; });
        // Salaries to assign: the dated ones not yet on an invoice / salary report, and those already on this one.
        r("GET", "/api/v25/salaries_for_invoice", x -> arr(filter(live(x.k("salary")), s -> i(s, "_date") > 0 && (i(s, "invoice_id") == 0 || i(s, "invoice_id") == x.qi("invoice_id")))));
        r("GET", "/api/v25/salaries_for_salary_report", x -> arr(filter(live(x.k("salary")), s -> i(s, "_date") > 0 && (i(s, "salary_report_id") == 0 || i(s, "salary_report_id") == x.qi("salary_report_id")))));
        r("GET", "/api/v25/details_salary", x -> {
            JsonObject s = need(x.k("salary").get(x.qi("salary_id")));
            List<JsonObject> all = filter(live(x.k("salary")), o -> i(o, "_date") > 0 && i(o, "role_id") == i(s, "role_id"));
            double sumDate = 0, sumAll = 0;
            Set<Integer> dates = new HashSet<>();
            JsonArray salaries = new JsonArray();
            for (JsonObject o : all) {
                sumAll += d(o, "salary_sum_total");
                dates.add(i(o, "_date"));
                if (i(o, "_date") != i(s, "_date")) continue;
                sumDate += d(o, "salary_sum_total");
                salaries.add(o("name", s(o, "name").isEmpty() ? s(o, "salary_type_title") : s(o, "name"), "rows", arr(List.of(
                        o("title", "Festanteil", "amount", d(o, "constant_component")), o("title", "Variabler Anteil", "amount", d(o, "variable_component")),
                        o("title", "Summe", "amount", d(o, "salary_sum_total")), o("title", "Takes", "amount", d(o, "actual_countables"))))));
            }
            JsonObject production = obj(s, "production");
            return o("role_name", s(obj(s, "role"), "name"), "production_title", title(production),
                    "sum_date", sumDate, "sum_all_dates", sumAll, "count_all_dates", dates.size(), "salaries", salaries, "info_services", new JsonArray());
        });
        // The rate from the finance office settings goes onto the standard rates (standard_*) or onto the dated salaries not yet invoiced.
        for (String path : new String[]{"standard_back_fix_purchase_tax", "dated_fix_purchase_tax", "standard_fix_purchase_tax"})
            r("GET", "/api/v30/salaries/" + path, x -> {
                int tax = i(x.one("finance_office"), "purchase_tax");
                boolean dated = path.startsWith("dated");
                for (JsonObject s : live(x.k("salary")))
                    if (dated ? i(s, "_date") > 0 && i(s, "invoice_id") == 0 : i(s, "_date") == 0) save(x.k("salary"), with(s, "purchase_tax", tax));
                return OK;
            });

        r("POST", "/api/v25/invoice", x -> invoice(x, new JsonObject()));
        r("PUT", "/api/v25/invoice", x -> invoice(x, need(x.k("invoice").get(x.qi("id")))));
        r("DELETE", "/api/v25/invoice", x -> {
            drop(x.k("invoice"), x.qi("id"));
            for (JsonObject s : live(x.k("salary"))) if (i(s, "invoice_id") == x.qi("id")) save(x.k("salary"), with(s, "invoice_id", 0));
            return OK;
        });
        r("DELETE", "/api/v25/invoice_destroy_pdf", x -> {
            save(x.k("invoice"), with(need(x.k("invoice").get(x.qi("id"))), "pdf_filename", "", "download_url", null, "generate_pdf", false));
            return OK;
        });
        r("GET", "/api/v25/invoice", x -> invoiceOut(x, need(x.k("invoice").get(x.qi("id")))));
        r("GET", "/api/v25/invoice_companies", x -> {
            JsonArray out = new JsonArray();
            byCompany(live(x.k("invoice"))).forEach((cid, l) -> out.add(o("company", company(x, k("company").get(cid)), "sum_data", invoiceSums(x, l))));
            return out;
        });
        r("GET", "/api/v25/invoices_years", x -> {
            JsonArray out = new JsonArray();
            byYear(byCompany(live(x.k("invoice"))).getOrDefault(x.qi("company_id"), List.of())).forEach((year, months) -> {
                JsonArray ms = new JsonArray();
                months.forEach((month, l) -> ms.add(o("month", month, "sum_data", invoiceSums(x, l))));
                out.add(o("year", year, "months", ms));
            });
            return out;
        });
        r("GET", "/api/v25/invoices_per_month", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject inv : inMonth(x, x.k("invoice"))) out.add(invoiceOut(x, inv));
            return out;
        });
        r("GET", "/api/v25/invoices_missing_payment", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject inv : live(x.k("invoice"))) if (companyId(inv) == x.qi("company_id") && payments(x, "invoices", i(inv, "id")).isEmpty()) out.add(invoiceOut(x, inv));
            return out;
        });

        r("POST", "/api/v25/payment", x -> { payment(x, x.b(), true); return OK; });
        r("PUT", "/api/v25/payment", x -> { payment(x, x.b(), false); return OK; });
        r("DELETE", "/api/v25/payment", x -> { drop(x.k("payment"), x.qi("id")); return OK; });
        r("GET", "/api/v25/payments_companies", x -> {
            JsonArray out = new JsonArray();
            byCompany(paymentItems(x)).forEach((cid, l) -> out.add(o("company", company(x, k("company").get(cid)), "payment", paymentGroup(x, l))));
            return out;
        });
        r("GET", "/api/v25/payments_years", x -> {
            JsonArray out = new JsonArray();
            byYear(byCompany(paymentItems(x)).getOrDefault(x.qi("company_id"), List.of())).forEach((year, months) -> {
                JsonArray ms = new JsonArray();
                months.forEach((month, pl) -> ms.add(o("month", month, "payment", paymentGroup(x, pl))));
                out.add(o("year", year, "months", ms));
            });
            return out;
        });
        r("GET", "/api/v25/payments_per_month", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : inMonth(x, x.k("payment"))) out.add(paymentOut(x, p));
            return out;
        });
        r("GET", "/api/v25/salary_reports_missing_payment", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : roots(x)) if (companyId(r) == x.qi("company_id") && payments(x, "salary_reports", i(r, "id")).isEmpty()) out.add(reportOut(x, r));
            return out;
        });

        r("POST", "/api/v30/salary_reports", x -> { salaryReport(x, x.b(), false); return OK; });
        r("PUT", "/api/v30/salary_reports/{}", x -> reportOut(x, salaryReport(x, with(x.b(), "id", need(x.k("salary_report").get(x.pi(0))).get("id")), false)));
        r("GET", "/api/v30/salary_reports/{}", x -> reportOut(x, save(x.k("salary_report"), with(need(x.k("salary_report").get(x.pi(0))), "unread", false)))); // the app reads a report to mark it read
        r("DELETE", "/api/v30/salary_reports/{}", x -> { dropReport(x, x.pi(0)); return OK; });
        r("GET", "/api/v25/social_insurance_report_sesam", x -> {
            JsonObject sv = need(x.k("sv_report").get(x.qi("id")));
            save(x.k("sv_report"), with(sv, "unread", false));
            return sv;
        });
        r("GET", "/api/v25/salary_report_group", x -> {
            JsonObject r = need(x.k("salary_report").get(x.qi("salary_report_id")));
            return group(x, parent(x, r) != null ? parent(x, r) : r);
        });
        r("PUT", "/api/v25/salary_report_group", x -> {
            JsonObject g = x.b();
            List<JsonObject> reports = list(g, "salary_reports");
            if (reports.isEmpty()) throw err(404, BAD_INPUT);
            int root = i(salaryReport(x, reports.get(0), false), "id");
            for (JsonObject r : reports.subList(1, reports.size())) salaryReport(x, i(r, "parent_id") == 0 ? r : with(r, "parent_id", root), false); // parent 0: taken out of the group
            Set<Integer> ids = new HashSet<>();
            for (JsonObject s : list(g, "salaries")) if (!s.has("salary_report_id") || i(s, "salary_report_id") != 0) ids.add(i(s, "id")); // report id 0: taken off the group
            for (JsonObject s : live(x.k("salary")))
                if (ids.contains(i(s, "id"))) save(x.k("salary"), with(s, "salary_report_id", root));
                else if (i(s, "salary_report_id") == root) save(x.k("salary"), with(s, "salary_report_id", 0));
            return OK;
        });
        r("DELETE", "/api/v25/salary_report_group", x -> { dropReport(x, x.qi("id")); return OK; });
        r("GET", "/api/v25/salary_reports_per_month", x -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : inMonth(x, roots(x))) out.add(group(x, r));
            return out;
        });
        r("GET", "/api/v30/salary_report_companies", x -> {
            JsonArray out = new JsonArray();
            byCompany(roots(x)).forEach((cid, l) -> out.add(with(reportSums(x, l), "company", company(x, k("company").get(cid)))));
            return out;
        });
        r("GET", "/api/v30/salary_report_companies/{}/sum_data", x -> reportSums(x, byCompany(roots(x)).getOrDefault(x.pi(0), List.of())));
        r("GET", "/api/v30/salary_report_companies/{}/salary_report_years", x -> {
            Map<Integer, Map<Integer, List<JsonObject>>> years = byYear(byCompany(roots(x)).getOrDefault(x.pi(0), List.of()));
            if (x.q("year").isEmpty()) {
                JsonArray out = new JsonArray();
                years.forEach((year, months) -> {
                    List<JsonObject> all = new ArrayList<>();
                    months.values().forEach(all::addAll);
                    JsonObject sums = reportSums(x, all);
                    out.add(o("year", year, "unread", sums.get("unread"), "sv_unread_count", sums.get("sv_unread_count")));
                });
                return out;
            }
            JsonArray ms = new JsonArray();
            years.getOrDefault(x.qi("year"), Map.of()).forEach((month, l) -> {
                JsonObject sums = reportSums(x, l);
                ms.add(o("month", month, "sum_data", sums, "storno_objects", sums.get("_storno"), "normal_objects", sums.get("_normal")));
            });
            return o("year", x.qi("year"), "months", ms);
        });
    }

    JsonObject salaryForm(Req x, JsonObject s) {
        for (String key : new String[]{"constant_component", "variable_component", "minimum"}) s.addProperty(key, d(o("v", x.q(key)), "v"));
        for (String key : new String[]{"x_plus_one", "salary_type_id", "purchase_tax", "company_id", "production_type_id", "date_id", "production_id", "role_id"}) s.addProperty(key, x.qi(key));
        s.addProperty("name", x.q("name"));
        s.add("company", k("company").get(x.qi("company_id")));
        s.add("production", k("production").get(x.qi("production_id")));
        s.add("role", k("role").get(x.qi("role_id")));
        s.addProperty("salary_type_title", salaryType(x.qi("salary_type_id")));
        return with(s, "editable", true, "billing_type_freelance", false, "disable", false);
    }

    static int companyId(JsonObject o) { return o.has("company_id") && i(o, "company_id") > 0 ? i(o, "company_id") : i(obj(o, "company"), "id"); }

    /** The moment an item counts for: a payment's date, else its own date. */
    static String when(JsonObject o) { return o.has("payment_details") ? s(obj(o, "payment_details"), "date") : s(o, "date"); }

    static Map<Integer, List<JsonObject>> byCompany(List<JsonObject> l) {
        Map<Integer, List<JsonObject>> out = new TreeMap<>();
        for (JsonObject o : l) out.computeIfAbsent(companyId(o), c -> new ArrayList<>()).add(o);
        return out;
    }

    static Map<Integer, Map<Integer, List<JsonObject>>> byYear(List<JsonObject> l) {
        Map<Integer, Map<Integer, List<JsonObject>>> out = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject o : l) out.computeIfAbsent(year(when(o)), y -> new TreeMap<>()).computeIfAbsent(month(when(o)), m -> new ArrayList<>()).add(o);
        return out;
    }

    List<JsonObject> inMonth(Req x, Map<Integer, JsonObject> kind) { return inMonth(x, live(kind)); }

    List<JsonObject> inMonth(Req x, List<JsonObject> l) {
        return filter(l, o -> companyId(o) == x.qi("company_id") && year(when(o)) == x.qi("year") && month(when(o)) == x.qi("month"));
    }

    /** The user's payments that name the invoice / salary report (key "invoices" or "salary_reports"). */
    List<JsonObject> payments(Req x, String key, int id) { return filter(live(x.k("payment")), p -> list(p, key).stream().anyMatch(o -> i(o, "id") == id)); }

    double amount(Req x, JsonObject item) {
        if (item.has("amount_salary_report")) return d(item, "amount_salary_report");
        double sum = 0;
        for (JsonObject s : live(x.k("salary"))) if (i(s, "invoice_id") == i(item, "id")) sum += d(s, "salary_sum_total") * (List.of(7, 19, 16, 5).contains(i(s, "purchase_tax")) ? 1 + i(s, "purchase_tax") / 100.0 : 1); // gross, as the invoice editor's total
        return sum;
    }

    JsonObject invoice(Req x, JsonObject inv) {
        String no = x.q("invoice_no");
        if (!no.isEmpty() && live(x.k("invoice")).stream().anyMatch(o -> o != inv && s(o, "invoice_no").equals(no))) throw err(403, BAD_INPUT);
        JsonObject company = k("company").get(x.qi("company_id"));
        if (company == null) throw err(404, BAD_INPUT);
        if (b(o("v", x.q("generate_pdf")), "v")) { // an invoice PDF needs the sender's name and address (940 lists what is missing), and the comfort licence (1103)
            JsonObject me = x.one("personal_data");
            String missing = (s(me, "surname").isEmpty() ? ",Name" : "") + (obj(me, "address") == null ? ",Adresse" : "");
            if (!missing.isEmpty()) throw new Reply(403, o("error", 940, "message", missing.substring(1)).toString().getBytes(StandardCharsets.UTF_8), "application/json");
            if (!"comfort".equals(s(x.u(), "licence_name"))) throw err(403, 1103);
        }
        for (String key : new String[]{"invoice_no", "optional_hint", "prefix", "suffix", "notes", "production_number", "order_number"}) inv.addProperty(key, x.q(key));
        if (!x.q("counter").isEmpty()) inv.addProperty("counter", x.qi("counter"));
        with(inv, "user_id", i(x.u(), "id"), "company", company(x, company), "company_id", i(company, "id"), "date", dt(x.q("date").isEmpty() ? now() : x.q("date")),
                "date_of_payment", inv.has("date_of_payment") ? i(inv, "date_of_payment") : i(invoiceSettings(x), "due_days"), "generate_pdf", b(o("v", x.q("generate_pdf")), "v"));
        save(x.k("invoice"), inv);
        Set<Integer> ids = new HashSet<>();
        for (String n : x.q("salaries").replaceAll("[\\[\\] ]", "").split(",")) if (!n.isEmpty()) ids.add(Integer.parseInt(n));
        for (JsonObject s : live(x.k("salary")))
            if (ids.contains(i(s, "id"))) save(x.k("salary"), with(s, "invoice_id", i(inv, "id")));
            else if (i(s, "invoice_id") == i(inv, "id")) save(x.k("salary"), with(s, "invoice_id", 0));
        if (b(inv, "generate_pdf")) {
            String name = "Rechnung_" + number(x, inv).replaceAll("[^A-Za-z0-9_-]", "_") + ".pdf";
            with(inv, "pdf_filename", name, "download_url", file(name, invoicePdf(x, inv)));
        }
        return invoiceOut(x, inv);
    }

    JsonObject invoiceOut(Req x, JsonObject inv) {
        JsonArray pays = new JsonArray(); // whole payments: the invoice's payment row edits them
        double paid = 0;
        for (JsonObject p : payments(x, "invoices", i(inv, "id"))) { pays.add(paymentOut(x, p)); paid += d(obj(p, "payment_details"), "amount"); }
        return with(copy(inv), "salaries", arr(filter(live(x.k("salary")), s -> i(s, "invoice_id") == i(inv, "id"))), "payments", pays,
                "diff_to_amount_calculated_earning", pays.size() == 0 ? 0 : paid - amount(x, inv), "download_url", inv.has("download_url") ? inv.get("download_url") : JsonNull.INSTANCE);
    }

    JsonObject invoiceSums(Req x, List<JsonObject> l) {
        int paid = 0, unpaid = 0, none = 0;
        for (JsonObject inv : l)
            if (amount(x, inv) == 0 && live(x.k("salary")).stream().noneMatch(s -> i(s, "invoice_id") == i(inv, "id"))) none++;
            else if (payments(x, "invoices", i(inv, "id")).isEmpty()) unpaid++;
            else paid++;
        return o("paid_objects", paid, "unpaid_objects", unpaid, "no_salary_objects", none);
    }

    void payment(Req x, JsonObject p, boolean create) {
        if (create) p.addProperty("id", 0); else need(x.k("payment").get(i(p, "id")));
        JsonObject company = k("company").get(companyId(p));
        if (company == null) throw err(404, BAD_INPUT);
        p.add("company", company(x, company));
        for (String key : new String[]{"payment_details", "refund_details"}) {
            JsonObject det = obj(p, key);
            if (det == null) continue;
            if (i(det, "id") <= 0) det.addProperty("id", nextId++);
            det.addProperty("date", dt(s(det, "date").isEmpty() ? now() : s(det, "date")));
        }
        for (String key : new String[]{"salary_reports", "invoices"}) {
            JsonArray ids = new JsonArray();
            for (JsonObject o : list(p, key)) ids.add(o("id", i(o, "id")));
            p.add(key, ids);
        }
        save(x.k("payment"), p);
    }

    JsonObject paymentOut(Req x, JsonObject p) {
        JsonArray invoices = new JsonArray(), reports = new JsonArray();
        for (JsonObject o : list(p, "invoices")) if (x.k("invoice").containsKey(i(o, "id"))) invoices.add(with(copy(x.k("invoice").get(i(o, "id"))), "payments", new JsonArray(), "salaries", new JsonArray()));
        for (JsonObject o : list(p, "salary_reports")) if (x.k("salary_report").containsKey(i(o, "id"))) reports.add(x.k("salary_report").get(i(o, "id")));
        return with(copy(p), "invoices", invoices, "salary_reports", reports);
    }

    /** Payments, invoices and salary report groups: what the payment lists group by company, year and month. */
    List<JsonObject> paymentItems(Req x) {
        List<JsonObject> items = new ArrayList<>(live(x.k("payment")));
        items.addAll(live(x.k("invoice")));
        items.addAll(roots(x));
        return items;
    }

    /** PaymentGroup of such items: sums of their payments; missing_payment = their invoices and salary reports without a payment. */
    JsonObject paymentGroup(Req x, List<JsonObject> items) {
        List<JsonObject> pays = filter(items, p -> p.has("payment_details"));
        double total = 0, missing = 0;
        boolean refund = false;
        Boolean consultation = null; // null: no payment holds a status, true: any awaits confirmation, else false
        for (JsonObject p : pays) {
            total += d(obj(p, "payment_details"), "amount") - d(obj(p, "refund_details"), "amount");
            refund |= obj(p, "refund_details") != null;
            if (!s(p, "is_consultation_outstanding").isEmpty()) consultation = consultation == Boolean.TRUE || b(p, "is_consultation_outstanding");
        }
        for (JsonObject inv : live(x.k("invoice"))) if (items.contains(inv) && payments(x, "invoices", i(inv, "id")).isEmpty()) missing += amount(x, inv);
        for (JsonObject r : roots(x)) if (items.contains(r) && payments(x, "salary_reports", i(r, "id")).isEmpty()) missing += amount(x, r);
        return o("has_refund", refund, "is_consultation_outstanding", consultation, "missing_payment", missing, "total_payment", total, "payment_count", pays.size());
    }

    /** Salary reports: photos become files, nested SV reports go to their own list, the company is filled in. */
    JsonObject salaryReport(Req x, JsonObject r, boolean imported) {
        JsonObject old = x.k("salary_report").get(i(r, "id"));
        if (old != null) r = with(copy(old), r.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray());
        JsonObject company = k("company").get(companyId(r));
        if (company != null) r.add("company", company(x, company));
        r.addProperty("company_id", company == null ? 0 : i(company, "id"));
        r.addProperty("date", dt(s(r, "date").isEmpty() ? now() : s(r, "date")));
        if (!r.has("unread")) r.addProperty("unread", imported || old != null && b(old, "unread"));
        for (String key : new String[]{"title", "notes", "sesam_pdf_filename"}) if (!r.has(key) || r.get(key).isJsonNull()) r.addProperty(key, old == null ? "" : s(old, key));
        if (old != null && !r.has("download_url")) r.add("download_url", old.get("download_url"));
        for (JsonObject photo : list(r, "photos")) attach(photo, "salary_report_photo.jpg");
        r.remove("payments");
        r.remove("duplicates");
        save(x.k("salary_report"), r);
        for (JsonObject sv : list(r, "sv_reports")) svReport(x, with(sv, "_report", i(r, "id"), "company_id", i(r, "company_id")));
        r.remove("sv_reports");
        return r;
    }

    JsonObject svReport(Req x, JsonObject sv) {
        JsonObject company = k("company").get(companyId(sv));
        for (String key : new String[]{"pdf_filename", "grund_text"}) if (!sv.has(key)) sv.addProperty(key, "");
        for (String key : new String[]{"von", "bis"}) sv.addProperty(key, dt(s(sv, key).isEmpty() ? now() : s(sv, key)));
        with(sv, "company", company, "company_id", company == null ? 0 : i(company, "id"), "sesam_id", i(sv, "sesam_id"), "grund", i(sv, "grund"),
                "unread", !sv.has("unread") || b(sv, "unread"), "storno", b(sv, "storno"), "object_offset", i(sv, "object_offset"), "duplicates", new JsonArray());
        sv.remove("action");
        if (!s(sv, "data").isEmpty()) sv.addProperty("download_url", file(s(sv, "pdf_filename"), hex(s(sv, "data")))); // an SV PDF sent with it (SESAM's part)
        sv.remove("data");
        if (!sv.has("download_url")) sv.add("download_url", JsonNull.INSTANCE);
        return save(x.k("sv_report"), sv);
    }

    JsonObject reportOut(Req x, JsonObject r) {
        JsonArray pays = new JsonArray();
        for (JsonObject p : payments(x, "salary_reports", i(r, "id"))) pays.add(paymentOut(x, p)); // the whole payment: the group's payment link edits it
        return with(copy(r), "payments", pays, "sv_reports", arr(filter(live(x.k("sv_report")), sv -> i(sv, "_report") == i(r, "id"))), "duplicates", new JsonArray());
    }

    /** Top reports of the groups (a report whose parent_id, or without one its suggested_parent_id, names another report belongs to that one's group). */
    List<JsonObject> roots(Req x) { return filter(live(x.k("salary_report")), r -> parent(x, r) == null); }

    JsonObject parent(Req x, JsonObject r) { return x.k("salary_report").get(i(r, i(r, "parent_id") > 0 ? "parent_id" : "suggested_parent_id")); }

    List<JsonObject> members(Req x, JsonObject root) {
        List<JsonObject> l = new ArrayList<>(List.of(root));
        l.addAll(filter(live(x.k("salary_report")), r -> parent(x, r) == root && r != root));
        return l;
    }

    JsonObject group(Req x, JsonObject root) {
        List<JsonObject> l = members(x, root);
        JsonArray reports = new JsonArray();
        for (JsonObject r : l) reports.add(reportOut(x, r));
        JsonObject sums = reportSums(x, List.of(root));
        return o("storno_objects", sums.get("_storno"), "normal_objects", sums.get("_normal"), "sesam", l.stream().anyMatch(r -> b(r, "sesam")),
                "pdf_connect", l.stream().anyMatch(r -> b(r, "pdf_connect")), "unread", sums.get("unread"),
                "salaries", arr(filter(live(x.k("salary")), s -> i(s, "salary_report_id") == i(root, "id"))), "salary_reports", reports, "sv_unread_count", sums.get("sv_unread_count"));
    }

    /** Sums over report groups: paid/unpaid/without salaries, unread, unread SV reports; "_storno"/"_normal" count the reports. */
    JsonObject reportSums(Req x, List<JsonObject> roots) {
        int paid = 0, unpaid = 0, none = 0, svUnread = 0, storno = 0, normal = 0;
        boolean unread = false;
        for (JsonObject root : roots) {
            if (live(x.k("salary")).stream().noneMatch(s -> i(s, "salary_report_id") == i(root, "id"))) none++;
            else if (payments(x, "salary_reports", i(root, "id")).isEmpty()) unpaid++;
            else paid++;
            for (JsonObject r : members(x, root)) {
                unread |= b(r, "unread");
                if (b(r, "sesam_storno")) storno++; else normal++;
                svUnread += filter(live(x.k("sv_report")), sv -> i(sv, "_report") == i(r, "id") && b(sv, "unread")).size();
            }
        }
        return o("paid_objects", paid, "unpaid_objects", unpaid, "no_salary_objects", none, "unread", unread, "sv_unread_count", svUnread, "_storno", storno, "_normal", normal);
    }

    void dropReport(Req x, int id) {
        JsonObject root = need(x.k("salary_report").get(id));
        for (JsonObject r : members(x, root)) {
            drop(x.k("salary_report"), i(r, "id"));
            for (JsonObject sv : live(x.k("sv_report"))) if (i(sv, "_report") == i(r, "id")) drop(x.k("sv_report"), i(sv, "id"));
        }
        for (JsonObject s : live(x.k("salary"))) if (i(s, "salary_report_id") == id) save(x.k("salary"), with(s, "salary_report_id", 0));
    }

    // ------------------------------------------------------------------------------------------------ settings, master data, earnings, statistics, photos, PDF import

    void settingsRoutes() {
        r("GET", "/api/v25/preference", x -> {
            JsonObject p = x.one("preference");
            JsonObject sesam = obj(p, "sesam_preferences") == null ? o("push", false, "email", false) : obj(p, "sesam_preferences");
            return with(copy(p), "gvl_preferences", or(obj(p, "gvl_preferences"), o("enabled", false, "push", false, "email", false)),
                    "search_service_preferences", or(obj(p, "search_service_preferences"), o("push", false, "email", false)),
                    "sesam_preferences", with(copy(sesam), "company_count", sesam(x).size(), "company_total_count", live(k("company")).size()),
                    "invoice_preferences", invoiceSettings(x));
        });
        r("POST", "/api/v25/preference", x -> {
            JsonObject p = x.one("preference");
            for (Map.Entry<String, JsonElement> e : x.b().entrySet()) if (!e.getKey().equals("id")) p.add(e.getKey(), e.getValue());
            // The invoice number start counts from the numbered invoices there are when it is set.
            if (x.b().has("invoice_preferences") && obj(p, "invoice_preferences") != null) p.add("invoice_preferences", with(obj(p, "invoice_preferences"), "_invoices", numbered(x)));
            save(x.k("preference"), p);
            return OK;
        });
        r("GET", "/api/v25/preference_invoice", this::invoiceSettings);
        for (String kind : new String[]{"preferences_core_data", "preferences_dispotool"}) {
            r("GET", "/api/v30/" + kind, x -> live(x.k(kind)).stream().findFirst().orElse(null));
            r("POST", "/api/v30/" + kind, x -> save(x.k(kind), with(x.b(), "id", 0)));
            r("PUT", "/api/v30/" + kind + "/{}", x -> save(x.k(kind), with(x.b(), "id", need(x.k(kind).get(x.pi(0))).get("id"))));
            r("DELETE", "/api/v30/" + kind + "/{}", x -> { drop(x.k(kind), x.pi(0)); return OK; });
        }
        // Core-data API: latest = 1 while the company has a salary report PDF not yet marked as sent.
        r("GET", "/api/v30/core_data_api/pdf_latest/{}", x -> o("latest", filter(roots(x), r -> companyId(r) == x.pi(0) && !b(r, "_sent") && !s(r, "download_url").isEmpty()).isEmpty() && !x.k("core_data_sent").containsKey(x.pi(0)) ? 0 : 1));
        // The core-data sheet sent to a company (no mail service here): the company has the latest one from then on.
        r("GET", "/api/v30/core_data_api/pdf_send/{}", x -> { need(k("company").get(x.pi(0))); save(x.k("core_data_sent"), o("id", x.pi(0))); return OK; });
        r("GET", "/api/v30/core_data_api/pdf_latest/{}/sent_manual", x -> {
            for (JsonObject r : roots(x)) if (companyId(r) == x.pi(0)) r.addProperty("_sent", true);
            return OK;
        });
        for (String kind : new String[]{"finance_office", "social_insurance", "bank_account", "personal_data"}) {
            // Personal data not yet saved: what the registration holds (name, mobile, e-mail).
            r("GET", "/api/v25/" + kind, x -> kind.equals("personal_data") && !x.one(kind).has("address") ? o("id", 1, "prename", s(x.u(), "prename"), "surname", s(x.u(), "surname"),
                    "children", false, "address", o("id", 0, "mobile", s(x.u(), "mobile"), "email", s(x.u(), "username"))) : x.one(kind));
            r("POST", "/api/v25/" + kind, x -> {
                save(x.k(kind), with(x.b(), "id", 1));
                if (kind.equals("personal_data")) with(x.u(), "prename", s(x.b(), "prename"), "surname", s(x.b(), "surname"));
                return OK;
            });
        }
        // Earnings: year, month and week of date_from (the span up to date_to); paid = salaries whose invoice or report has a payment.
        r("GET", "/api/v30/earnings", x -> {
            long from = time(x.q("date_from")), to = time(x.q("date_to"));
            if (from < 0) throw err(404, BAD_INPUT);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(from);
            int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1;
            return arr(List.of(earnings(x, "Jahr", s -> year(s) == y), earnings(x, "Monat", s -> year(s) == y && month(s) == m),
                    earnings(x, "Woche", s -> time(s) >= from && time(s) < (to < 0 ? from : to) + 86400000L)));
        });
        // Statistics (plainest form): per company, invoiced amounts by VAT rate and the social insurance parts of the salary reports in [start, end].
        r("GET", "/api/v30/statistics/tax", x -> {
            Map<Integer, JsonObject> per = new TreeMap<>();
            for (JsonObject s : live(x.k("salary"))) {
                JsonObject inv = x.k("invoice").get(i(s, "invoice_id"));
                if (inv == null || b(inv, "disable") || !inSpan(x, s(inv, "date"))) continue;
                JsonObject t = per.computeIfAbsent(companyId(inv), cid -> o("company", company(x, k("company").get(cid)), "amount19", 0, "amount7", 0, "amount16", 0, "amount5", 0, "ust19", 0, "ust7", 0, "ust16", 0, "ust5", 0));
                int rate = i(s, "purchase_tax");
                if (rate == 19 || rate == 7 || rate == 16 || rate == 5)
                    with(t, "amount" + rate, d(t, "amount" + rate) + d(s, "salary_sum_total"), "ust" + rate, d(t, "ust" + rate) + d(s, "salary_sum_total") * rate / 100);
            }
            return o("tax", arr(per.values()));
        });
        r("GET", "/api/v30/statistics/social_tax", x -> {
            Map<Integer, JsonObject> per = new TreeMap<>();
            String[] parts = {"amount_salary_report", "kv_an", "rv_an", "av_an", "pv_an", "pk_an", "aga_kv", "aga_pv"};
            for (JsonObject r : live(x.k("salary_report"))) {
                if (!inSpan(x, s(r, "date"))) continue;
                JsonObject t = per.computeIfAbsent(companyId(r), cid -> o("company", company(x, k("company").get(cid))));
                for (String part : parts) t.addProperty(part, d(t, part) + d(r, part));
            }
            return o("social_tax", arr(per.values()));
        });

        r("GET", "/api/v30/dispo_photo_missing", x -> o("dispo_photos", arr(missing(x, "dispophotos"))));
        r("GET", "/api/v30/salary_report_photo_missing", x -> o("salary_report_photos", arr(missing(x, "photos"))));
        r("PUT", "/api/v30/dispo_photos/{}", x -> upload(x, "date", "dispophotos", x.pi(0)));
        r("PUT", "/api/v30/salary_report_photos/{}", x -> upload(x, "salary_report", "photos", x.pi(0)));
        // PDF import (plainest form, no payroll parsing): each PDF becomes one salary report for review, titled by its file name,
        // with the user's reports of the same PDF (the same bytes) as duplicates; report_import then stores what the user chose.
        // Its error is plain text: the app shows the body as it comes.
        r("POST", "/api/v30/pdf_import", x -> {
            JsonObject in = x.b();
            if (s(in, "data").isEmpty()) throw new Reply(422, "Die Datei enthält keine Daten.".getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            String name = s(in, "pdf_file").isEmpty() ? "Abrechnung.pdf" : s(in, "pdf_file").replaceAll(".*/", "");
            byte[] pdf = hex(s(in, "data"));
            String url = file(name, pdf);
            JsonArray dups = new JsonArray();
            for (JsonObject r : live(x.k("salary_report"))) if (Arrays.equals(files.get(s(r, "download_url").replaceAll("^files/", "")), pdf)) dups.add(reportOut(x, r));
            Iterator<Integer> sesamIds = sesam(x).iterator();
            int cid = sesamIds.hasNext() ? sesamIds.next() : 0;
            JsonObject report = o("id", 0, "title", name, "date", now(), "company_id", cid, "company", cid == 0 ? null : company(x, k("company").get(cid)),
                    "pdf_connect", true, "sesam", false, "unread", true, "sesam_storno", false, "sesam_pdf_filename", name, "download_url", url, "notes", "",
                    "action", dups.size() == 0 ? "import" : "update", "object_offset", 0, "local_branch_id", 0, "suggested_parent_id", dups.size() == 0 ? 0 : i(dups.get(0).getAsJsonObject(), "id"),
                    "duplicates", dups, "sv_reports", new JsonArray(), "photos", new JsonArray(), "payments", new JsonArray());
            return o("salary_reports", arr(List.of(report)), "si_reports", new JsonArray(), "pdf_file", name, "data", "");
        });
        r("POST", "/api/v30/report_import", x -> {
            JsonArray reports = new JsonArray(), svs = new JsonArray();
            for (JsonObject r : list(x.b(), "salary_reports")) {
                String action = s(r, "action").replace("_", "");
                if (action.equals("reject")) continue;
                if (action.equals("update") && x.k("salary_report").containsKey(i(r, "suggested_parent_id"))) r.addProperty("parent_id", i(r, "suggested_parent_id"));
                r.addProperty("id", 0);
                reports.add(reportOut(x, salaryReport(x, r, true)));
            }
            for (JsonObject sv : list(x.b(), "si_reports")) if (!s(sv, "action").equals("reject")) svs.add(svReport(x, with(sv, "id", 0)));
            return o("salary_reports", reports, "si_reports", svs, "pdf_file", s(x.b(), "pdf_file"), "data", "");
        });
    }

    static JsonObject or(JsonObject a, JsonObject b) { return a != null ? a : b; }

    /** Numbered invoices ever stored (counter not -1), deleted ones too, so that no number comes twice. */
    int numbered(Req x) { return filter(x.k("invoice").values(), o -> o.has("counter") && i(o, "counter") != -1).size(); }

    JsonObject invoiceSettings(Req x) {
        JsonObject p = x.one("preference"), inv = obj(p, "invoice_preferences");
        int numbered = numbered(x);
        JsonObject defaults = o("id", 1, "discount_ratio", 2.0, "discount_period", 7, "due_days", 14, "invoice_number_prefix", "", "invoice_number_digits", 3,
                "invoice_number_current", numbered + 1, "invoice_number_suffix", "", "invoice_location", "", "copy_to_self", true, "small_business", true);
        if (inv != null) for (Map.Entry<String, JsonElement> e : inv.entrySet()) if (!e.getKey().equals("invoice_number_current")) defaults.add(e.getKey(), e.getValue());
        if (inv != null && inv.has("_invoices")) defaults.addProperty("invoice_number_current", i(inv, "invoice_number_current") + numbered - i(inv, "_invoices"));
        return defaults;
    }

    boolean inSpan(Req x, String date) {
        long t = time(day(date)), start = time(day(twice(x.q("start")))), end = time(day(twice(x.q("end")))); // whole days: the filter's dates carry the time of day
        return t >= 0 && (start < 0 || t >= start) && (end < 0 || t < end + 86400000L);
    }

    JsonObject earnings(Req x, String title, Predicate<String> when) {
        double total = 0, paid = 0;
        for (JsonObject s : live(x.k("salary"))) {
            if (i(s, "_date") == 0 || !when.test(s(obj(s, "date"), "datetime_from"))) continue;
            total += d(s, "salary_sum_total");
            if (paid(x, s)) paid += d(s, "salary_sum_total");
        }
        return o("title", title, "calculations", o("total", total, "not_paid", total - paid, "paid", paid));
    }

    /** Photos known by id and name whose file never arrived (the app uploads them later). */
    List<JsonObject> missing(Req x, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject holder : live(x.k(key.equals("photos") ? "salary_report" : "date")))
            for (JsonObject photo : list(holder, key)) if (s(photo, "download_url").isEmpty()) out.add(photo);
        return out;
    }

    Object upload(Req x, String kind, String key, int id) {
        for (JsonObject holder : live(x.k(kind)))
            for (JsonObject photo : list(holder, key))
                if (i(photo, "id") == id) {
                    if (s(x.b(), "data").isEmpty()) throw err(422, BAD_INPUT);
                    with(photo, "data", s(x.b(), "data"), "filename", s(x.b(), "filename").isEmpty() ? s(photo, "filename") : s(x.b(), "filename"));
                    attach(photo, "photo.jpg");
                    save(x.k(kind), holder);
                    return OK;
                }
        throw err(404, NOT_FOUND);
    }

    // ------------------------------------------------------------------------------------------------ outside hosts and files

    void outsideRoutes() {
        r("GET", "/files/{}", x -> {
            byte[] data = files.get(x.p(0));
            if (data == null) throw err(404, NOT_FOUND);
            return new Reply(200, data, x.p(0).endsWith(".pdf") ? "application/pdf" : x.p(0).endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        });
        // The movie database: answered from the productions and roles held here (tmdb_id "movie/603" or "tv/1399"; a role's actor tmdb_id).
        for (String path : new String[]{"/3/{}/{}", "/3/person/{}"})
            r("GET", path, x -> {
                // No api_key or token is checked, though the movie database refuses requests
                // without one; the id goes back as the path's last segment, a JSON string, where
                // the movie database gives a number.
                String id = String.join("/", x.params), shortId = x.params[x.params.length - 1];
                boolean person = x.path.startsWith("/3/person/");
                for (JsonObject p : live(k(person ? "role" : "production"))) {
                    JsonObject src = person ? obj(p, "actor") : p;
                    if (src == null || !s(src, "tmdb_id").replaceAll("^person/", "").equals(id)) continue;
                    String path2 = s(p, "tmdb_file_path").isEmpty() ? null : "/" + s(p, "tmdb_file_path").replaceAll("^/", "");
                    // For a tv id the movie database names the titles name and original_name, but
                    // this answer always uses title and original_title, and it carries far fewer
                    // fields than the movie database's details.
                    return person ? o("id", shortId, "name", (s(src, "prename") + " " + s(src, "surname")).trim(), "birthday", s(src, "birthday"), "profile_path", path2)
                            : o("id", shortId, "title", s(p, "title_german"), "original_title", s(p, "title_original"), "poster_path", path2);
                }
                return new Reply(404, "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            });
        // The image host: a plain grey placeholder picture for each name a stored production or role holds (a role's is its
        // actor's picture, as /3/person answers it); any other name is not found.
        r("GET", "/t/p/{}/{}", x -> {
            List<JsonObject> named = new ArrayList<>(live(k("production")));
            named.addAll(live(k("role")));
            if (named.stream().noneMatch(o -> s(o, "tmdb_file_path").replaceAll("^/", "").equals(x.p(1)))) throw err(404, NOT_FOUND);
            // The size segment, x.p(0), is never read, so every size and extension gets the same
            // 60 by 90 grey PNG, where the movie database's image host serves the stored picture
            // at the size asked for.
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(60, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(java.awt.Color.GRAY);
            g.fillRect(0, 0, 60, 90);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new Reply(200, out.toByteArray(), "image/png");
        });
        // The store page the version checks read ("Aktuelle Version" and the softwareVersion item).
        r("GET", "/store/apps/details", x -> new Reply(200, ("<html><body><div class=\"details\"><div>Aktuelle Version<span itemprop=\"softwareVersion\">" + storeVersion
                + "</span></div><span>" + storeVersion + "</span></div></body></html>").getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    // ------------------------------------------------------------------------------------------------ invoice PDF

    /** The invoice's number: prefix, the counter in the settings' digits (counter -1: the free-text number), suffix. */
    String number(Req x, JsonObject inv) {
        return s(inv, "prefix") + (i(inv, "counter") == -1 || !inv.has("counter") ? s(inv, "invoice_no")
                : String.format("%0" + i(invoiceSettings(x), "invoice_number_digits") + "d", i(inv, "counter"))) + s(inv, "suffix");
    }

    /** A one-page PDF (Helvetica text) with the invoice's data; the bytes are written here, offsets and all. */
    byte[] invoicePdf(Req x, JsonObject inv) {
        List<String> lines = new ArrayList<>();
        JsonObject company = obj(inv, "company"), me = x.u(), bank = x.one("bank_account"), a = obj(company, "address"), from = obj(x.one("personal_data"), "address");
        lines.add((s(me, "prename") + " " + s(me, "surname")).trim());
        lines.add((s(from, "street") + " " + s(from, "street_no")).trim()); // the sender's address, which the PDF needs (940)
        lines.add((s(from, "zip") + " " + s(from, "city")).trim());
        lines.add("");
        lines.add(s(company, "name"));
        lines.add((s(a, "street") + " " + s(a, "street_no")).trim());
        lines.add((s(a, "zip") + " " + s(a, "city")).trim());
        lines.add("");
        lines.add("Rechnung Nr. " + number(x, inv) + "   Datum: " + german(s(inv, "date")));
        if (!s(inv, "production_number").isEmpty()) lines.add("Produktionsnummer: " + s(inv, "production_number"));
        if (!s(inv, "order_number").isEmpty()) lines.add("Bestellnummer: " + s(inv, "order_number"));
        lines.add("");
        double net = 0, tax = 0;
        for (JsonObject s : filter(live(x.k("salary")), s -> i(s, "invoice_id") == i(inv, "id"))) {
            JsonObject date = obj(s, "date"), production = obj(s, "production");
            lines.add(german(s(date, "datetime_from")) + "  " + title(production) + " / " + s(obj(s, "role"), "name") + "  "
                    + (s(s, "name").isEmpty() ? s(s, "salary_type_title") : s(s, "name")) + ": " + String.format(Locale.GERMANY, "%.2f EUR", d(s, "salary_sum_total")));
            net += d(s, "salary_sum_total");
            tax += d(s, "salary_sum_total") * i(s, "purchase_tax") / 100;
        }
        lines.add("");
        lines.add(String.format(Locale.GERMANY, "Netto: %.2f EUR   USt.: %.2f EUR   Gesamt: %.2f EUR", net, tax, net + tax));
        if (!s(inv, "optional_hint").isEmpty()) lines.add(s(inv, "optional_hint"));
        if (!s(inv, "notes").isEmpty()) lines.add(s(inv, "notes"));
        if (!s(bank, "iban").isEmpty()) lines.add("IBAN: " + s(bank, "iban") + "  BIC: " + s(bank, "swift_bic"));
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 14 TL 56 790 Td\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>", null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        for (int n = 0; n < objects.length; n++) {
            offsets.add(out.size());
            out.writeBytes(((n + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
            if (objects[n] != null) out.writeBytes(objects[n].getBytes(StandardCharsets.ISO_8859_1));
            else {
                out.writeBytes(("<< /Length " + content.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
                out.writeBytes(content);
                out.writeBytes("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            }
            out.writeBytes("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) tail.append(String.format("%010d 00000 n \n", off));
        tail.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }
}
