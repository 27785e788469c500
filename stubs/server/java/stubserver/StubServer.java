/*
 * Stand-in, for development and tests, for the remote services the app calls:
 *  - the blog's WordPress REST API (site.example, blog.example): posts, deals, pages, comments, uploads;
 *  - the YouTube Data API search endpoint (www.googleapis.com);
 *  - the ConvertKit form subscribe API (api.convertkit.com).
 * One HTTPS server on port 443 of the address that the hosts file gives site.example (127.0.0.1)
 * answers all these hosts and dispatches by path. Clients reach it
 * with -Djdk.net.hosts.file=stubs/hosts and trust it with -Djavax.net.ssl.trustStore=stubs/server/stub-trust.p12
 * (PKCS12, password "changeit"). Answers are computed from the JSON files in <stubs.dir>/server/data
 * (system property stubs.dir, default "stubs" under the working directory); posted comments and
 * subscribers are kept in memory until reset(). Plain JDK only.
 */
package stubserver;

import com.sun.net.httpserver.*;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public final class StubServer {
    private static final String SITE = "https://site.example/", UPLOADS = SITE + "wp-content/uploads/";
    private static final int FORM_ID = 60506;
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Pattern ITEM = Pattern.compile("/wp-json/wp/v2/(posts|deal)(?:/(\\d{1,9}))?");
    private static final Pattern FORM = Pattern.compile("/v3/forms/(\\d{1,9})/subscribe");
    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w.:-]+)");

    private static HttpsServer server;
    /** True when port 443 was already served by another copy of this class (other class loader or process). */
    private static boolean remote;
    private static List<Map<String, Object>> posts, deals, pages, comments, videos;
    private static final List<Map<String, Object>> newComments = new ArrayList<>();
    private static final List<Map<String, String>> subscribers = new ArrayList<>();
    private static final Map<String, Integer> subscriberIds = new HashMap<>();

    private StubServer() {}

    public static void main(String[] args) throws Exception {
        start();
        if (server == null) { System.out.println("A stub server already answers on site.example:443"); return; }
        System.out.println("Stub server on https://site.example:443, files in " + base());
        Thread.currentThread().join();
    }

    /** Starts the server once. If port 443 is already served by a stub server, that one is used. */
    public static synchronized void start() {
        if (server != null || remote) return;
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("site.example"), 443), 50);
            load();
            s.setHttpsConfigurator(new HttpsConfigurator(ssl(true)));
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            admin("GET", "/__stub/subscribers"); // throws unless a stub server answers there
            remote = true;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("cannot start stub server", e);
        }
    }

    /** Stops answering, as a server that is down, until start() is called again. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Forgets posted comments and recorded subscribers (back to the data files). */
    public static synchronized void reset() {
        if (remote) { admin("POST", "/__stub/reset"); return; }
        newComments.clear();
        subscribers.clear();
        subscriberIds.clear();
        if (server != null) load();
    }

    /** The forms posted to the ConvertKit subscribe endpoint since start/reset, oldest first. */
    @SuppressWarnings("unchecked")
    public static synchronized List<Map<String, String>> subscribers() {
        List<Map<String, String>> out = new ArrayList<>();
        if (!remote) subscribers.forEach(m -> out.add(new LinkedHashMap<>(m)));
        else for (Object o : (List<Object>) Json.parse(admin("GET", "/__stub/subscribers"))) {
            Map<String, String> m = new LinkedHashMap<>();
            ((Map<String, Object>) o).forEach((k, v) -> m.put(k, String.valueOf(v)));
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ plumbing

    private static Path base() { return Path.of(System.getProperty("stubs.dir", "stubs")).toAbsolutePath(); }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> read(String name) {
        try {
            return (List<Map<String, Object>>) Json.parse(Files.readString(base().resolve("server/data/" + name + ".json")));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read stub data " + name, e);
        }
    }

    private static synchronized void load() {
        posts = read("posts"); deals = read("deals"); pages = read("pages"); comments = read("comments"); videos = read("videos");
    }

    private static SSLContext ssl(boolean serverSide) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(base().resolve("server/stub-trust.p12"))) { ks.load(in, PASSWORD); }
        SSLContext ctx = SSLContext.getInstance("TLS");
        if (serverSide) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD);
            ctx.init(kmf.getKeyManagers(), null, null);
        } else {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            ctx.init(null, tmf.getTrustManagers(), null);
        }
        return ctx;
    }

    /** Calls the admin paths of the stub server running elsewhere (another class loader or process). */
    private static String admin(String method, String path) {
        try {
            HttpsURLConnection c = (HttpsURLConnection) new URL("https://site.example" + path).openConnection(Proxy.NO_PROXY);
            c.setSSLSocketFactory(ssl(false).getSocketFactory());
            c.setRequestMethod(method);
            if (method.equals("POST")) { c.setDoOutput(true); c.getOutputStream().close(); }
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("port 443 is taken, but no stub server answers there", e);
        }
    }

    private record Reply(int code, String type, byte[] body, Map<String, String> headers) {}

    private static Reply json(int code, Object body) { return json(code, body, Map.of()); }

    private static Reply json(int code, Object body, Map<String, String> headers) {
        return new Reply(code, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8), headers);
    }

    /** An ordered JSON object from key, value, key, value, ... */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        Reply r;
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("(.)/+$", "$1");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            Map<String, String> body = Map.of();
            if (method.equals("POST")) { // honour the form's charset: HttpClient 4.0 defaults to ISO-8859-1
                Matcher m = CHARSET.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                Charset cs = m.find() && Charset.isSupported(m.group(1)) ? Charset.forName(m.group(1)) : StandardCharsets.UTF_8;
                body = form(new String(ex.getRequestBody().readAllBytes(), cs), cs);
            }
            synchronized (StubServer.class) { r = route(method.equals("HEAD") ? "GET" : method, path, query, body); }
        } catch (IllegalArgumentException e) { // bad parameter, answered as WordPress does
            r = json(400, obj("code", "rest_invalid_param", "message", e.getMessage(), "data", obj("status", 400)));
        } catch (RuntimeException e) {
            r = json(500, obj("code", "internal_error", "message", String.valueOf(e)));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type());
        r.headers().forEach(h::set);
        if (method.equals("HEAD")) h.set("Content-Length", "" + r.body().length);
        ex.sendResponseHeaders(r.code(), method.equals("HEAD") || r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) { if (!method.equals("HEAD")) out.write(r.body()); }
    }

    private static Map<String, String> form(String s, Charset cs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs),
                                       eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
        }
        return m;
    }

    private static int intParam(Map<String, String> q, String name, int def, int min, int max) {
        String v = q.getOrDefault(name, "").trim();
        try {
            int n = v.isEmpty() ? def : Integer.parseInt(v);
            if (n >= min && n <= max) return n;
        } catch (NumberFormatException ignored) { }
        throw new IllegalArgumentException("Invalid parameter(s): " + name);
    }

    /** A comma separated id list, or null when absent. */
    private static Set<Integer> ids(Map<String, String> q, String name) {
        String v = q.getOrDefault(name, "").trim();
        try {
            return v.isEmpty() ? null : Arrays.stream(v.split(",")).map(String::trim).map(Integer::valueOf).collect(Collectors.toSet());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid parameter(s): " + name);
        }
    }

    private static Reply route(String method, String path, Map<String, String> q, Map<String, String> body) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        Matcher m;
        // Any PNG path under the uploads folder is answered here, whether or not such a file
        // exists, with a 4x4 image of one colour taken from the path's hash. WordPress would
        // instead serve the stored file or answer 404.
        if (get && path.startsWith("/wp-content/uploads/") && path.endsWith(".png"))
            return new Reply(200, "image/png", png(path.hashCode() & 0xffffff), Map.of());
        if (get && (m = ITEM.matcher(path)).matches()) {
            String kind = m.group(1).equals("posts") ? "post" : "deal";
            List<Map<String, Object>> src = kind.equals("post") ? posts : deals;
            if (m.group(2) == null) return listPosts(src, kind, q);
            Map<String, Object> p = find(src, Integer.parseInt(m.group(2)));
            return p != null ? json(200, postJson(p, kind))
                    : json(404, obj("code", "rest_post_invalid_id", "message", "Invalid post ID.", "data", obj("status", 404)));
        }
        if (get && path.equals("/wp-json/wp/v2/pages")) {
            String slug = q.get("slug");
            return json(200, pages.stream().filter(p -> slug == null || slug.equals(p.get("slug"))).map(StubServer::pageJson).collect(Collectors.toList()));
        }
        if (get && path.equals("/wp-json/wp/v2/comments")) return listComments(q);
        if (post && path.equals("/wp-json/wp/v2/comments")) return addComment(body);
        if (get && path.equals("/youtube/v3/search")) return youtube(q);
        if (post && (m = FORM.matcher(path)).matches()) {
            Map<String, String> f = new LinkedHashMap<>(q);
            f.putAll(body);
            return subscribe(Integer.parseInt(m.group(1)), f);
        }
        if (post && path.equals("/__stub/reset")) { reset(); return json(200, obj("reset", true)); }
        if (get && path.equals("/__stub/subscribers")) return json(200, subscribers);
        return json(404, obj("code", "rest_no_route", "message", "No route was found matching the URL and request method.", "data", obj("status", 404)));
    }

    // ------------------------------------------------------------------ WordPress

    private static int num(Object o) { return ((Number) o).intValue(); }

    private static Map<String, Object> find(List<Map<String, Object>> src, int id) {
        return src.stream().filter(p -> num(p.get("id")) == id).findFirst().orElse(null);
    }

    private static Stream<Map<String, Object>> allComments() { return Stream.concat(comments.stream(), newComments.stream()); }

    /** Visible text of some HTML, for search and excerpts. */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&amp;", "&").replace("&#8217;", "'").replaceAll("\\s+", " ").trim();
    }

    @SuppressWarnings("unchecked")
    private static boolean has(Map<String, Object> p, String key, Set<Integer> want) {
        return want == null || ((List<Object>) p.getOrDefault(key, List.of())).stream().anyMatch(o -> want.contains(num(o)));
    }

    /** One page (params page, per_page) of hits, with WordPress's total headers. */
    private static Reply page(List<Map<String, Object>> hits, Map<String, String> q, Function<Map<String, Object>, Object> toJson) {
        int perPage = intParam(q, "per_page", 10, 1, 100), page = intParam(q, "page", 1, 1, Integer.MAX_VALUE);
        // A page past the last one gets 200 and an empty list here. WordPress answers a posts
        // request for a page beyond X-WP-TotalPages with a 400 error instead.
        int total = hits.size(), from = (int) Math.min((page - 1L) * perPage, total);
        return json(200, hits.subList(from, Math.min(from + perPage, total)).stream().map(toJson).collect(Collectors.toList()),
                Map.of("X-WP-Total", "" + total, "X-WP-TotalPages", "" + (total + perPage - 1) / perPage));
    }

    private static Reply listPosts(List<Map<String, Object>> src, String kind, Map<String, String> q) {
        Set<Integer> cats = ids(q, "categories"), tags = ids(q, "tags");
        String search = q.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        List<String> terms = search.isEmpty() ? List.of() : List.of(search.split("\\s+")); // every word must occur
        return page(src.stream()
                .filter(p -> has(p, "categories", cats) && has(p, "tags", tags))
                .filter(p -> terms.stream().allMatch(text(p.get("title") + " " + p.get("content")).toLowerCase(Locale.ROOT)::contains))
                .sorted(Comparator.comparing((Map<String, Object> p) -> (String) p.get("date")).thenComparing(p -> num(p.get("id"))).reversed())
                .collect(Collectors.toList()), q, p -> postJson(p, kind));
    }

    private static Map<String, Object> rendered(Object html) { return obj("rendered", html); }

    private static Map<String, Object> postJson(Map<String, Object> p, String kind) {
        int id = num(p.get("id"));
        String date = (String) p.get("date"), link = SITE + p.get("slug") + "/", plain = text((String) p.get("content"));
        int dot = plain.indexOf(". ");
        // date_gmt repeats date here, whatever the site's time zone. In WordPress, date_gmt is the
        // post date converted to UTC.
        return obj("id", id, "date", date, "date_gmt", date, "modified", p.getOrDefault("modified", date),
                "slug", p.get("slug"), "status", "publish", "type", kind, "link", link, "url", link,
                "title", rendered(p.get("title")), "content", rendered(p.get("content")),
                "excerpt", rendered("<p>" + (dot < 0 ? plain : plain.substring(0, dot + 1)) + " [&hellip;]</p>\n"),
                "author_name", p.get("author_name"),
                "comment_count_api", "" + allComments().filter(c -> num(c.get("post")) == id).count(),
                "featured_image_url", Boolean.FALSE.equals(p.get("featured_image")) ? "" : UPLOADS + id + ".png",
                "categories", p.getOrDefault("categories", List.of()), "tags", p.getOrDefault("tags", List.of()));
    }

    private static Map<String, Object> pageJson(Map<String, Object> p) {
        return obj("id", p.get("id"), "slug", p.get("slug"), "link", SITE + p.get("slug") + "/", "modified", p.get("modified"),
                "title", rendered(p.get("title")), "content", rendered(p.get("content")));
    }

    private static Map<String, Object> commentJson(Map<String, Object> c) {
        return obj("id", c.get("id"), "post", c.get("post"), "author_name", c.get("author_name"), "date", c.get("date"),
                "content", rendered("<p>" + c.get("content") + "</p>\n"), "avatar_URL", c.getOrDefault("avatar_URL", ""));
    }

    private static Reply listComments(Map<String, String> q) {
        Set<Integer> post = ids(q, "post");
        return page(allComments().filter(c -> post == null || post.contains(num(c.get("post"))))
                .sorted(Comparator.comparing(c -> num(c.get("id")))).collect(Collectors.toList()), q, StubServer::commentJson);
    }

    private static Reply addComment(Map<String, String> f) {
        List<String> missing = Stream.of("post", "author_name", "author_email", "content")
                .filter(k -> f.getOrDefault(k, "").isBlank()).collect(Collectors.toList());
        // Comment errors here are a 400 with a status and error body. Core WordPress errors carry
        // code, message and data instead.
        if (!missing.isEmpty()) return commentError("Missing parameter(s): " + String.join(", ", missing));
        String post = f.get("post").trim(), email = f.get("author_email").trim();
        int postId = post.matches("\\d{1,9}") ? Integer.parseInt(post) : -1;
        if (find(posts, postId) == null && find(deals, postId) == null) return commentError("Invalid post ID.");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return commentError("Invalid email address.");
        Map<String, Object> c = obj("id", allComments().mapToInt(x -> num(x.get("id"))).max().orElse(0) + 1, "post", postId,
                "author_name", f.get("author_name").trim(), "author_email", email,
                "content", f.get("content").trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"),
                "avatar_URL", "", "date", LocalDateTime.now(ZoneOffset.UTC).format(ISO));
        newComments.add(c);
        Map<String, Object> o = commentJson(c);
        // Every posted comment is approved at once here and counted in comment_count_api on the
        // next request. WordPress may hold a new comment for moderation, depending on the site's
        // discussion settings.
        o.put("status", "approved");
        return json(201, o);
    }

    private static Reply commentError(String why) { return json(400, obj("status", "error", "error", why)); }

    // ------------------------------------------------------------------ YouTube

    private static Reply ytError(String message) { return json(400, obj("error", obj("code", 400, "message", message))); }

    /** Page tokens look like YouTube's: base64url of the bytes 08 offset 10 00 ("CAoQAA" is offset 10). */
    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(new byte[] {8, (byte) offset, 0x10, 0});
    }

    private static Reply youtube(Map<String, String> q) {
        if (q.getOrDefault("key", "").isEmpty()) return ytError("API key missing.");
        if (q.getOrDefault("part", "").isEmpty()) return ytError("Required parameter: part");
        int max, offset = 0, total = videos.size();
        try { max = intParam(q, "maxResults", 5, 0, 50); } catch (IllegalArgumentException e) { return ytError("Invalid value for maxResults. Values must be within the range: [0, 50]"); }
        String t = q.getOrDefault("pageToken", "");
        if (!t.isEmpty()) {
            // Only tokens this server itself would make are accepted, and only for offsets from 1
            // up to the smaller of the video count and 128. Any other token gives the 400 below.
            offset = IntStream.range(1, Math.min(total, 128)).filter(i -> token(i).equals(t)).findFirst().orElse(-1);
            if (offset < 0) return ytError("Invalid page token.");
        }
        // The q, order, type and channelId parameters are ignored here; channelId is only echoed
        // into each snippet. Every request pages through all videos from the data file, newest
        // first, while the YouTube Data API filters and ranks by those parameters.
        List<Object> items = videos.stream()
                .sorted(Comparator.comparing((Map<String, Object> v) -> (String) v.get("publishedAt")).reversed())
                .skip(offset).limit(max).map(v -> {
                    Object id = v.get("videoId");
                    return obj("kind", "youtube#searchResult", "id", obj("kind", "youtube#video", "videoId", id),
                            "snippet", obj("publishedAt", v.get("publishedAt"), "channelId", q.getOrDefault("channelId", ""),
                                    "title", v.get("title"), "description", "", "channelTitle", "Example Blog",
                                    "thumbnails", obj("default", obj("url", UPLOADS + "yt-" + id + "-default.png", "width", 120, "height", 90),
                                                      "high", obj("url", UPLOADS + "yt-" + id + "-high.png", "width", 480, "height", 360))));
                }).collect(Collectors.toList());
        Map<String, Object> o = obj("kind", "youtube#searchListResponse");
        if (max > 0 && offset + max < total) o.put("nextPageToken", token(offset + max));
        // totalResults is the exact video count here. YouTube documents this value as an
        // approximation.
        o.put("pageInfo", obj("totalResults", total, "resultsPerPage", max));
        o.put("items", items);
        return json(200, o);
    }

    // ------------------------------------------------------------------ ConvertKit

    private static Reply subscribe(int formId, Map<String, String> f) {
        String email = f.getOrDefault("email", "").trim();
        // Only the presence of api_key is checked, so any non-empty key passes. ConvertKit rejects
        // a wrong key with 401.
        if (f.getOrDefault("api_key", "").isEmpty()) return json(401, obj("error", "Authorization Failed", "message", "API Key not present"));
        if (formId != FORM_ID) return json(404, obj("error", "Not Found", "message", "The entity you were trying to find doesn't exist"));
        if (email.isEmpty()) return json(422, obj("error", "Missing parameter", "message", "Subscriber email is required"));
        subscribers.add(new LinkedHashMap<>(f));
        int subscriberId = subscriberIds.computeIfAbsent(email.toLowerCase(Locale.ROOT), k -> 7001 + subscriberIds.size());
        // The subscription id counts every accepted post, so the same email posted twice gets two
        // subscription ids but one subscriber id. The state is always inactive here, whatever the
        // form's settings.
        return json(200, obj("subscription", obj("id", 3000 + subscribers.size(), "state", "inactive",
                "created_at", LocalDateTime.now(ZoneOffset.UTC).format(ISO) + ".000Z",
                "source", "API::V3::SubscriptionsController (external)", "referrer", null,
                "subscribable_id", FORM_ID, "subscribable_type", "form",
                "subscriber", obj("id", subscriberId, "first_name", f.get("first_name"), "email_address", email))));
    }

    // ------------------------------------------------------------------ PNG

    /** A 4x4 PNG of one colour. */
    private static byte[] png(int rgb) {
        byte[] raw = new byte[4 * 13]; // per row: filter byte 0, then 4 RGB pixels
        for (int i = 0; i < raw.length; i++) raw[i] = i % 13 == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((i % 13 - 1) % 3)));
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] buf = new byte[128];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, 4, 0, 0, 0, 4, 8, 2, 0, 0, 0}); // 4x4, 8 bit RGB
        chunk(out, "IDAT", Arrays.copyOf(buf, d.deflate(buf)));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) { for (int s = 24; s >= 0; s -= 8) out.write((int) (v >> s)); }

    // ------------------------------------------------------------------ JSON

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
        private final String s;
        private int i;

        private Json(String s) { this.s = s; }

        static Object parse(String s) {
            Json j = new Json(s);
            Object v = j.value();
            if (j.peek() != 0) throw j.error();
            return v;
        }

        private IllegalStateException error() { return new IllegalStateException("bad JSON at offset " + i); }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        private boolean eat(char c) {
            if (peek() != c) return false;
            i++;
            return true;
        }

        private void expect(char c) { if (!eat(c)) throw error(); }

        private Object value() {
            char c = peek();
            if (eat('{')) {
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do { String k = string(); expect(':'); m.put(k, value()); } while (eat(','));
                expect('}');
                return m;
            }
            if (eat('[')) {
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[] {"true", "false", "null"})
                if (s.startsWith(w, i)) { i += w.length(); return w.equals("null") ? null : Boolean.valueOf(w); }
            Matcher m = NUMBER.matcher(s).region(i, s.length());
            if (!m.lookingAt()) throw error();
            i = m.end();
            return m.group(1) == null && m.group(2) == null ? (Object) Long.valueOf(m.group()) : (Object) Double.valueOf(m.group());
        }

        private String string() {
            if (peek() != '"') throw error();
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '"') { i++; return b.toString(); }
                if (c != '\\') { b.append(c); continue; }
                c = s.charAt(++i);
                int k = "nrtbf".indexOf(c);
                if (c == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                else b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : c);
            }
            throw error();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o == null || o instanceof Boolean || o instanceof Number) b.append(o);
            else if (o instanceof Map || o instanceof Collection) {
                boolean map = o instanceof Map, first = true;
                b.append(map ? '{' : '[');
                for (Object e : map ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                    if (!first) b.append(',');
                    first = false;
                    if (map) { write(String.valueOf(((Map.Entry<?, ?>) e).getKey()), b); b.append(':'); e = ((Map.Entry<?, ?>) e).getValue(); }
                    write(e, b);
                }
                b.append(map ? '}' : ']');
            } else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c == '\n') b.append("\\n");
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
