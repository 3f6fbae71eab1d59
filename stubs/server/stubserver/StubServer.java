// Stands in for the app's backend, which cannot be had: HTTP and protocol plumbing of its small
// in-memory replacement (see README). The payment providers are stood in for by PaymentStandIn.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.ToIntFunction;

public class StubServer {
    public static final String LOGGED_OUT = "登录已失效，请重新登录";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Object handle(Req r) throws IOException;
    }

    /** An error answer: errcode != 0 with a Chinese errdesc. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String desc) {
            super(desc);
            this.code = code;
        }

        ApiError(String desc) {
            this(1, desc);
        }
    }

    /** An answer written as is (HTML pages, redirects, plain text, images). */
    static class Raw {
        int status = 200;
        String type;
        byte[] body = new byte[0];
        String location;

        static Raw of(String type, byte[] body) {
            Raw r = new Raw();
            r.type = type;
            r.body = body;
            return r;
        }

        static Raw text(String type, String body) {
            return of(type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Raw redirect(String url) {
            Raw r = text("text/html; charset=utf-8", "");
            r.status = 302;
            r.location = url;
            return r;
        }
    }

    /** One call: the request object (GET payload or POST fields), its file and its user. */
    static class Req {
        final StubServer server;
        final JsonObject p;
        State.User user;
        boolean post;
        byte[] file;
        String fileName = "", fileType = "application/octet-stream";

        Req(StubServer server, JsonObject p) {
            this.server = server;
            this.p = p;
        }

        String raw(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String str(String k) {
            String v = raw(k);
            return v == null ? "" : v.trim();
        }

        int id(String k) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "请求参数错误");
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(str(k).replace(",", ""));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "请求参数错误");
            }
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = p.get(k);
            if (e != null && e.isJsonArray()) {
                for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            } else if (e != null && !e.isJsonNull()) {
                for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
            }
            return out;
        }

        State.User user() {
            if (user == null) throw new ApiError(90000, LOGGED_OUT);
            return user;
        }

        State state() {
            return server.state;
        }
    }

    private HttpServer http;
    private ExecutorService pool;
    private String url;
    private State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> pageRoutes = new HashSet<>();

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.url = "http://127.0.0.1:" + s.http.getAddress().getPort();
            s.reset();
            AccountHandlers.register(s);
            ProjectHandlers.register(s);
            ShopHandlers.register(s);
            PaymentStandIn.register(s);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads the seed again (and the payment stand-in answers unpaid): tests start from the same data. */
    public void reset() throws IOException {
        String seed = new String(Files.readAllBytes(Paths.get(
                System.getProperty("stubserver.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        state = State.load(seed.replace("{host}", url));
        PaymentStandIn.setPaid(false);
    }

    public String url() {
        return url;
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(s.url());
        Thread.currentThread().join();
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A route whose answer is an HTML page shown in a WebView; its errors are pages too. */
    void page(String path, Handler h) {
        routes.put(path, h);
        pageRoutes.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            raw = dispatch(ex);
        } catch (Exception e) {
            e.printStackTrace();
            raw = json(500, "服务器内部错误", null);
            raw.status = 500;
        }
        if (raw.location != null) ex.getResponseHeaders().set("Location", raw.location);
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private Raw dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
        if (path.startsWith("/zhifubao/pay")) {
            return PaymentStandIn.pay(this, parseForm(ex, null));
        }
        synchronized (state) {
            if (path.startsWith("/pages/")) return Pages.serve(this, path.substring(7), query(ex));
            if (path.startsWith("/muser/")) return PaymentStandIn.confirmPage(path);
            if (path.startsWith("/uploads/")) {
                State.Upload u = state.uploads.get(path.substring(9));
                return u == null ? notFound() : Raw.of(u.type, u.bytes);
            }
            if (path.startsWith("/images/")) return Raw.of("image/png", Pages.png(path));
            if (!path.startsWith("/index.php/")) return notFound();
            String rest = path.substring("/index.php".length());
            String route = null;
            for (String k : routes.keySet()) {
                if (rest.startsWith(k) && (route == null || k.length() > route.length())) route = k;
            }
            if (route == null) return notFound();
            boolean isPage = pageRoutes.contains(route);
            try {
                Req r;
                if (post) {
                    r = new Req(this, new JsonObject());
                    r.post = true;
                    Map<String, String> form = parseForm(ex, r);
                    for (Map.Entry<String, String> e : form.entrySet()) r.p.addProperty(e.getKey(), e.getValue());
                } else {
                    r = new Req(this, decode(rest.substring(route.length())));
                }
                String token = r.raw("token");
                if (token != null) {
                    r.user = state.userByToken(token);
                    if (r.user == null) throw new ApiError(90000, LOGGED_OUT);
                }
                Object out = routes.get(route).handle(r);
                return out instanceof Raw ? (Raw) out : json(0, "成功", out);
            } catch (ApiError e) {
                return isPage ? Pages.html("提示", "<p>" + Pages.esc(e.getMessage()) + "</p>")
                        : json(e.code, e.getMessage(), null);
            }
        }
    }

    private static Raw notFound() {
        Raw r = json(404, "接口不存在", null);
        r.status = 404;
        return r;
    }

    static Raw json(int code, String desc, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("errcode", code);
        env.put("errdesc", desc);
        env.put("data", data);
        return Raw.text("application/json; charset=utf-8", GSON.toJson(env));
    }

    /** The payload: Base64 (NO_WRAP, '/' sent as '-') of the request object's JSON. */
    private static JsonObject decode(String payload) {
        if (payload.isEmpty()) return new JsonObject();
        try {
            byte[] json = Base64.getDecoder().decode(payload.replace('-', '/'));
            JsonElement e = new JsonParser().parse(new String(json, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "请求参数错误");
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        return q == null ? new HashMap<String, String>() : urlDecoded(q);
    }

    private static Map<String, String> urlDecoded(String s) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return out;
    }

    /** Reads a POST body: url-encoded form or multipart/form-data (its file part goes to r). */
    static Map<String, String> parseForm(HttpExchange ex, Req r) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            return urlDecoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> out = new LinkedHashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null && r != null) {
                r.file = content;
                r.fileName = fileName;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) r.fileType = line.substring(13).trim();
                }
            } else if (name != null) {
                out.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return out;
    }

    private static String headerParam(String head, String key) {
        String k = "; " + key + "=\"";
        int i = head.indexOf(k);
        if (i < 0) return null;
        int end = head.indexOf('"', i + k.length());
        return head.substring(i + k.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers shared by the handlers ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static String now() {
        return time(new Date());
    }

    static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    /** An order number: the time to the second followed by the record id. */
    static String orderNo(int id) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date()) + id;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * One page of 10 after lastid ("0"/empty = first page). byId: the list is in descending id
     * order and the page holds the ids below lastid; otherwise it holds the items after lastid's.
     */
    static <T> List<T> page(List<T> sorted, ToIntFunction<T> id, String lastid, boolean byId) {
        int last;
        try {
            last = Integer.parseInt(lastid == null ? "0" : lastid.trim());
        } catch (NumberFormatException e) {
            last = 0;
        }
        int from = 0;
        if (last > 0) {
            from = sorted.size();
            for (int i = 0; i < sorted.size(); i++) {
                int v = id.applyAsInt(sorted.get(i));
                if (byId ? v < last : v == last) {
                    from = byId ? i : i + 1;
                    break;
                }
            }
        }
        return new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + 10)));
    }
}
