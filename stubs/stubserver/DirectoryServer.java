// Stand-in for the app's directory server: JDK HttpServer on 127.0.0.1 answering the app's JSON requests from stubs/stubserver/directory.json (read by file path, relative to the project dir, or -Ddirectory.data=<file>: stubs/ is a source dir, so the file is not on the class path).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Replies: {"result_code":2000,"result":...}; where the app's requester is an AESRequester the result is the JSON text
 * encrypted with AES/ECB/PKCS5Padding under {@link #AES_KEY} (UTF-8 bytes) and Base64 encoded without line breaks.
 * Unknown ids answer {"result_code":4004,"err_msg":...}. Lists filter on the parameter that is their subject (key,
 * country_id of fm/v2/country_navigation, language_code of fm/v2/language_navigation, category_id, playlist_id,
 * topic_ids, podcast_id) and put the user's language and country (language_code, country_id > 0) first elsewhere;
 * then page with offset (items skipped) and size.
 */
public final class DirectoryServer {
    public static final String AES_KEY = "radiofm-dir-0001";
    public static final int SUCCESS = 2000;
    public static final int NOT_FOUND = 4004;
    private static final String[] PLAYLIST_KINDS = {"m3u", "m3u8", "pls", "asx", "ram"};
    private static final List<String> REPORT_PATHS = java.util.Arrays.asList(
            "fm/play_report", "podcast/report", "podcast/episode_report", "fm/upload_radio", "fm/check_radio_result");

    /** One request to a report path, with the JSON body the app sent. */
    public static final class Report {
        public final String path;
        public final String body;

        Report(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final JsonObject data;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());
    private final byte[] wav = makeWav();
    private HttpServer server;
    private ExecutorService executor;

    public DirectoryServer() throws IOException {
        this(new File(System.getProperty("directory.data", "stubs/stubserver/directory.json")));
    }

    public DirectoryServer(File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    public DirectoryServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The report/upload/check requests received so far, oldest first. */
    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void clearReports() {
        reports.clear();
    }

    public static void main(String[] args) throws IOException {
        DirectoryServer s = new DirectoryServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8980);
        System.out.println("Directory server at " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URI.create(ex.getRequestURI().getPath()).normalize().getPath().replaceFirst("^/+", "");
            String bodyText = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (path.startsWith("stream/")) {
                String text = playlist(path.substring(7));
                send(ex, text == null ? 404 : 200, contentType(path), text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("audio/") && path.endsWith(".wav") && exists(idIn(path))) {
                send(ex, 200, "audio/wav", wav);
            } else if (path.startsWith("logo/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", logo(idIn(path)));
            } else {
                JsonObject body = bodyText.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(bodyText).getAsJsonObject();
                if (REPORT_PATHS.contains(path)) {
                    reports.add(new Report(path, bodyText));
                }
                String reply = answer(path, body);
                send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        (reply == null ? fail("unknown path " + path) : reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", fail(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String path, JsonObject b) {
        switch (path) {
            case "fm/country": {
                JsonObject o = new JsonObject();
                o.addProperty("result_code", SUCCESS);
                o.add("data", data.get("countries"));
                return o.toString();
            }
            case "fm/language":
                return ok(data.get("languages"));
            case "fm/topics": {
                JsonArray topics = new JsonArray();
                for (JsonObject t : list("topics")) {
                    JsonObject o = new JsonObject();
                    o.add("topic_id", t.get("topic_id"));
                    o.add("name", t.get("name"));
                    o.add("top_categories", categories(c -> c.has("topic_id") && num(c, "topic_id") == num(t, "topic_id"), ""));
                    topics.add(o);
                }
                return ok(topics);
            }
            case "fm/category":
                return ok(categories(c -> c.has("topic_id") && num(c, "topic_id") == num(b, "topic_id"), str(b, "order")));
            case "fm/second_category":
                return ok(categories(c -> c.has("parent_id") && num(c, "parent_id") == num(b, "category_id"), str(b, "order")));
            case "fm/index_category":
                return ok(categories(c -> num(c, "topic_id") == 93, "amount"));
            case "podcast/category": {
                List<JsonObject> cats = list("podcast_categories");
                if ("amount".equals(str(b, "order"))) {
                    cats.sort(Comparator.comparingInt((JsonObject c) -> -count("podcasts", p -> num(p, "category_id") == num(c, "category_id"))));
                }
                return ok(array(cats));
            }
            case "fm/playlists": {
                JsonArray out = new JsonArray();
                for (JsonObject p : list("playlists")) {
                    JsonObject o = new JsonObject();
                    o.add("playlist_id", p.get("playlist_id"));
                    o.add("name", p.get("name"));
                    o.add("radios", stations(playlistStations(p)));
                    out.add(o);
                }
                return aes(out);
            }
            case "fm/playlist": {
                JsonObject p = find("playlists", "playlist_id", num(b, "playlist_id"));
                if (p == null) return fail("no playlist " + num(b, "playlist_id"));
                JsonObject o = new JsonObject();
                o.add("playlist_id", p.get("playlist_id"));
                o.add("name", p.get("name"));
                o.add("radios", stations(page(playlistStations(p), b, 20)));
                return aes(o);
            }
            case "fm/recommend":
                return aes(stations(page(ranked(s -> true, b), b, 20)));
            case "fm/top_station":
                return aes(stations(page(ranked(s -> true, b), b, 100)));
            case "fm/v2/category_navigation":
                return aes(stations(page(ranked(s -> inCategory(s, num(b, "category_id")), b), b, 20)));
            case "fm/v2/country_navigation":
                return aes(stations(page(ranked(s -> num(s, "country_id") == num(b, "country_id"), b), b, 20)));
            case "fm/v2/language_navigation":
                return aes(stations(page(ranked(s -> str(s, "language_code").equalsIgnoreCase(str(b, "language_code")), b), b, 20)));
            case "fm/search": {
                JsonObject o = new JsonObject();
                o.add("stations", stations(page(ranked(s -> matches(s, "name", b), b), b, 20)));
                return aes(o);
            }
            case "fm/radio_detail": {
                JsonObject s = find("stations", "radio_id", num(b, "radio_id"));
                return s == null ? fail("no radio " + num(b, "radio_id")) : aes(station(s));
            }
            case "fm/shoutcast_radio_detail": {
                Set<String> ids = new HashSet<>();
                JsonElement e = b.get("shoutcast_id");
                if (e != null && e.isJsonArray()) for (JsonElement id : e.getAsJsonArray()) ids.add(id.getAsString());
                else if (e != null) ids.add(e.getAsString());
                return aes(stations(filter("stations", s -> ids.contains(str(s, "idStation")))));
            }
            case "fm/random": {
                Set<Integer> topics = new HashSet<>();
                JsonElement e = b.get("topic_ids");
                if (e != null && e.isJsonArray()) for (JsonElement id : e.getAsJsonArray()) topics.add(id.getAsInt());
                return aes(stations(page(filter("stations", s -> topics.isEmpty() || topics.contains(topicOf(s))), b, 70)));
            }
            case "fm/luck_radio": {
                Set<Integer> checked = new HashSet<>();
                for (Report r : reports()) {
                    if (r.path.equals("fm/check_radio_result")) checked.add(num(new JsonParser().parse(r.body).getAsJsonObject(), "radio_id"));
                }
                List<JsonObject> unchecked = filter("stations", s -> !checked.contains(num(s, "radio_id")));
                return ok(stations(unchecked.subList(0, Math.min(3, unchecked.size()))));
            }
            case "fm/radio_playaddress": {
                JsonObject s = find("stations", "radio_id", num(b, "radio_id"));
                if (s == null) return fail("no radio " + num(b, "radio_id"));
                JsonObject o = new JsonObject();
                o.addProperty("address", baseUrl() + "stream/" + num(s, "radio_id") + "." + PLAYLIST_KINDS[num(s, "radio_id") % PLAYLIST_KINDS.length]);
                return ok(o);
            }
            case "podcast/episode_play_address": {
                JsonObject e = find("episodes", "episode_id", num(b, "episode_id"));
                if (e == null) return fail("no episode " + num(b, "episode_id"));
                int id = num(e, "episode_id");
                return ok(new com.google.gson.JsonPrimitive(baseUrl() + (id % 2 == 0 ? "audio/" + id + ".wav" : "stream/" + id + ".pls")));
            }
            case "fm/share_radio":
            case "fm/play_report":
                return find("stations", "radio_id", num(b, "radio_id")) == null ? fail("no radio " + num(b, "radio_id")) : ok(null);
            case "podcast/report":
                return find("podcasts", "podcast_id", num(b, "podcast_id")) == null ? fail("no podcast " + num(b, "podcast_id")) : ok(null);
            case "podcast/episode_report":
                return find("episodes", "episode_id", num(b, "episode_id")) == null ? fail("no episode " + num(b, "episode_id")) : ok(null);
            case "fm/upload_radio":
            case "fm/check_radio_result":
                return ok(null);
            case "podcast/top":
                return aes(podcasts(page(sortedPodcasts(p -> true), b, 20)));
            case "podcast/top_category_podcast":
                return aes(podcasts(page(sortedPodcasts(p -> num(p, "category_id") == num(b, "category_id")), b, 20)));
            case "podcast/search":
                return aes(podcasts(page(sortedPodcasts(p -> matches(p, "podcast_name", b)), b, 20)));
            case "podcast/search_episode":
                return aes(episodes(page(filter("episodes", e -> matches(e, "episode_name", b)), b, 20)));
            case "podcast/fetch_episode": {
                List<JsonObject> eps = filter("episodes", e -> num(e, "podcast_id") == num(b, "podcast_id"));
                eps.sort(Comparator.comparing((JsonObject e) -> str(e, "updated_at")));
                if (num(b, "order") == 1) Collections.reverse(eps);
                return ok(new com.google.gson.JsonPrimitive(episodes(page(eps, b, 20)).toString()));
            }
            case "podcast/get_episode": {
                JsonObject e = find("episodes", "episode_id", num(b, "episode_id"));
                if (e == null) return fail("no episode " + num(b, "episode_id"));
                JsonObject o = episode(e);
                o.add("description", e.get("description"));
                o.add("podcast", podcast(find("podcasts", "podcast_id", num(e, "podcast_id"))));
                return aes(o);
            }
            case "podcast/detail": {
                JsonObject p = find("podcasts", "podcast_id", num(b, "podcast_id"));
                if (p == null) return fail("no podcast " + num(b, "podcast_id"));
                JsonObject o = podcast(p);
                o.add("description", p.get("description"));
                o.add("website", p.get("website"));
                o.addProperty("episode_count", count("episodes", e -> num(e, "podcast_id") == num(p, "podcast_id")));
                return aes(o);
            }
            default:
                return null;
        }
    }

    // ---- replies

    private static String ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", SUCCESS);
        if (result != null) o.add("result", result);
        return o.toString();
    }

    private static String aes(JsonElement result) {
        return ok(new com.google.gson.JsonPrimitive(encrypt(result.toString())));
    }

    private static String fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", NOT_FOUND);
        o.addProperty("err_msg", message);
        return o.toString();
    }

    /** AES/ECB/PKCS5Padding with the UTF-8 bytes of {@link #AES_KEY}, Base64 without line breaks. */
    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data

    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private List<JsonObject> filter(String name, Predicate<JsonObject> p) {
        List<JsonObject> out = list(name);
        out.removeIf(p.negate());
        return out;
    }

    private int count(String name, Predicate<JsonObject> p) {
        return filter(name, p).size();
    }

    private JsonObject find(String name, String key, int id) {
        List<JsonObject> l = filter(name, o -> num(o, key) == id);
        return l.isEmpty() ? null : l.get(0);
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsInt();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean matches(JsonObject o, String field, JsonObject body) {
        return str(o, field).toLowerCase().contains(str(body, "key").trim().toLowerCase());
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    private static List<JsonObject> page(List<JsonObject> l, JsonObject body, int defaultSize) {
        int offset = Math.max(0, num(body, "offset"));
        int size = body.has("size") ? num(body, "size") : defaultSize;
        return new ArrayList<>(l.subList(Math.min(offset, l.size()), Math.min(l.size(), offset + Math.max(0, size))));
    }

    private int parentOf(int categoryId) {
        JsonObject c = find("categories", "category_id", categoryId);
        return c == null ? 0 : num(c, "parent_id");
    }

    private boolean inCategory(JsonObject station, int categoryId) {
        for (JsonElement e : station.getAsJsonArray("categories")) {
            if (e.getAsInt() == categoryId || parentOf(e.getAsInt()) == categoryId) return true;
        }
        return false;
    }

    private int topicOf(JsonObject station) {
        int c = station.getAsJsonArray("categories").get(0).getAsInt();
        if (parentOf(c) != 0) c = parentOf(c);
        JsonObject top = find("categories", "category_id", c);
        return top == null ? 0 : num(top, "topic_id");
    }

    /** Categories as the app's TopCategoriesBean; order "amount" puts those with most stations first. */
    private JsonArray categories(Predicate<JsonObject> p, String order) {
        List<JsonObject> cats = filter("categories", p);
        if ("amount".equals(order)) {
            cats.sort(Comparator.comparingInt((JsonObject c) -> -count("stations", s -> inCategory(s, num(c, "category_id")))));
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : cats) {
            JsonObject o = new JsonObject();
            o.add("category_id", c.get("category_id"));
            o.add("category_name", c.get("category_name"));
            out.add(o);
        }
        return out;
    }

    /** Stations that pass, the user's language then country first, then by listeners. */
    private List<JsonObject> ranked(Predicate<JsonObject> p, JsonObject body) {
        String lang = str(body, "language_code");
        int country = num(body, "country_id");
        List<JsonObject> out = filter("stations", p);
        out.sort(Comparator.comparingInt((JsonObject s) -> str(s, "language_code").equalsIgnoreCase(lang) ? 0 : 1)
                .thenComparingInt(s -> country > 0 && num(s, "country_id") == country ? 0 : 1)
                .thenComparingInt(s -> -num(s, "lc")));
        return out;
    }

    private List<JsonObject> playlistStations(JsonObject playlist) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : playlist.getAsJsonArray("radios")) {
            JsonObject s = find("stations", "radio_id", id.getAsInt());
            if (s != null) out.add(s);
        }
        return out;
    }

    private List<JsonObject> sortedPodcasts(Predicate<JsonObject> p) {
        List<JsonObject> out = filter("podcasts", p);
        out.sort(Comparator.comparingInt((JsonObject o) -> -num(o, "amount")));
        return out;
    }

    private String logoUrl(JsonObject o) {
        String logo = str(o, "logo");
        return logo.isEmpty() || logo.startsWith("http") ? logo : baseUrl() + logo;
    }

    /** A station as the app's BaseStation reads it. */
    private JsonObject station(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"radio_id", "name", "tags", "mt", "br", "ct", "lc", "idStation", "platform"}) o.add(k, s.get(k));
        o.addProperty("logo", logoUrl(s));
        return o;
    }

    private JsonArray stations(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject s : l) a.add(station(s));
        return a;
    }

    private JsonObject podcast(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"podcast_id", "podcast_name", "author"}) o.add(k, p.get(k));
        o.addProperty("logo", logoUrl(p));
        return o;
    }

    private JsonArray podcasts(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject p : l) a.add(podcast(p));
        return a;
    }

    private JsonObject episode(JsonObject e) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"episode_id", "podcast_id", "episode_name", "duration", "updated_at"}) o.add(k, e.get(k));
        o.addProperty("logo", logoUrl(e));
        return o;
    }

    private JsonArray episodes(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject e : l) a.add(episode(e));
        return a;
    }

    // ---- stream files

    private boolean exists(int id) {
        return find("stations", "radio_id", id) != null || find("episodes", "episode_id", id) != null;
    }

    private static int idIn(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        name = name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.'));
        return name.matches("\\d{1,9}") ? Integer.parseInt(name) : 0;
    }

    /** The playlist file "<id>.<kind>", or null; every kind leads to /audio/<id>.wav (.m3u8 through a relative nested .m3u; the .m3u has a blank line, as many have). */
    private String playlist(String file) {
        int id = idIn(file);
        if (!exists(id)) return null;
        String audio = baseUrl() + "audio/" + id + ".wav";
        switch (file.substring(file.indexOf('.') + 1)) {
            case "m3u":
                return "#EXTM3U\n\n#EXTINF:-1,Stream " + id + "\n" + audio + "\n";
            case "m3u8":
                return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=128000\n" + id + ".m3u\n";
            case "pls":
                return "[playlist]\nNumberOfEntries=1\nFile1=" + audio + "\nTitle1=Stream " + id + "\nLength1=-1\nVersion=2\n";
            case "asx":
                return "<asx version=\"3.0\">\n<entry>\n<title>Stream " + id + "</title>\n<ref href=\"" + audio + "\"/>\n</entry>\n</asx>\n";
            case "ram":
                return audio + "\n";
            default:
                return null;
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".m3u")) return "audio/x-mpegurl";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".pls")) return "audio/x-scpls";
        if (path.endsWith(".asx")) return "video/x-ms-asf";
        return "audio/x-pn-realaudio";
    }

    /** 1.5 s of a 440 Hz tone, 8 kHz 16-bit mono PCM WAV. */
    private static byte[] makeWav() {
        int rate = 8000, samples = rate * 3 / 2, dataLen = samples * 2;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataLen).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLen).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLen);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    /** A 48x48 PNG in a colour taken from the id. */
    private static byte[] logo(int id) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 37 % 360) / 360f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
    }
}
