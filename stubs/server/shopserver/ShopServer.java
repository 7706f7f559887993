/*
 * Stand-in for the app's shop server (the backend behind app.shop.example, appnewapi.shop.example,
 * appapi.shop.example, app.api.shop.example, img.api.shop.example and the image hosts), which
 * can't be had. It is a small working shop on a loopback port: the catalogue comes from a data
 * file (stubs/server/catalog.json), carts, users, orders and the rest live in memory, and every
 * answer is computed from that data and the request, in the JSON shapes the app's entity classes
 * read. Only the path after the host matters, so the app can point every host at this one server.
 *
 * Run:   java -cp <classes>:<gson jar> shopserver.ShopServer <port> <data-file>   (port 0: any free port)
 * Tests: ShopServer s = ShopServer.start(0, new File("stubs/server/catalog.json")); ... s.getPort(); s.stop();
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ShopServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler answers one path; it returns an envelope (see ok/fail) or a Raw body. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An error the app should see in its error envelope. */
    static class ApiError extends RuntimeException {
        final int errCode;

        ApiError(int errCode, String message) {
            super(message);
            this.errCode = errCode;
        }
    }

    /** A body that is not JSON (an image or a web page). */
    static class Raw {
        final String contentType;
        final byte[] bytes;
        final int status;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: path, query, headers, body, and who and in which currency and language it asks. */
    static class Req {
        String method;
        String path;                 // without host, leading slashes or query, e.g. "cart/find"
        String rest = "";            // for prefix routes: what follows the prefix
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        JsonElement json;
        Catalog.Currency currency;
        int lang = 1;
        Memory.User user;
        String loginToken = "";

        String header(String name) {
            String v = headers.get(name.toLowerCase(Locale.ROOT));
            return v == null ? "" : v;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A parameter from the query, else from a JSON object body, else from a form body. */
        String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        String str(String name, String def) {
            String v = param(name);
            return v == null || v.trim().isEmpty() || "null".equals(v) ? def : v.trim();
        }

        int integer(String name, int def) {
            try {
                return (int) Double.parseDouble(str(name, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Double dbl(String name) {
            try {
                String v = str(name, null);
                return v == null ? null : Double.valueOf(v);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        int page() {
            return Math.max(1, integer("page", 1));
        }

        int size(int def) {
            int s = integer("size", def);
            return s <= 0 ? def : Math.min(s, 100);
        }

        /** The signed-in user; an unknown login token asks the app to sign in again (-20001). */
        Memory.User requireUser() {
            if (user == null) {
                if (!loginToken.isEmpty()) {
                    throw new ApiError(-20001, "Your session has expired, please sign in again");
                }
                throw new ApiError(-20002, "Please sign in first");
            }
            return user;
        }

        <T> T bodyAs(Class<T> type) {
            if (json == null || json.isJsonNull()) {
                throw new ApiError(-1, "The request has no body");
            }
            return GSON.fromJson(json, type);
        }
    }

    // ----- envelopes -----

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 1);
        m.put("errCode", 0);
        m.put("errMsg", "");
        m.put("msg", "");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> okPaged(Object data, int page, int size, int total) {
        Map<String, Object> m = ok(data);
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("currentPage", page);
        p.put("totalPage", (total + size - 1) / size);
        p.put("pageSize", size);
        m.put("page", p);
        return m;
    }

    static Map<String, Object> fail(int errCode, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret", 0);
        m.put("errCode", errCode);
        m.put("errMsg", message);
        m.put("msg", message);
        return m;
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList(from, to));
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ----- the server -----

    final Catalog catalog;
    final Memory memory;
    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    final Object lock = new Object();
    private HttpServer http;
    private ExecutorService executor;
    boolean log;

    ShopServer(File data) throws IOException {
        catalog = new Catalog(data);
        memory = new Memory(catalog);
        Views views = new Views(catalog, memory);
        new PublicApi(this, views).register();
        new AccountApi(this, views).register();
        new CartApi(this, views).register();
        new VisionApi(this).register();
    }

    void route(Handler h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
        }
    }

    void prefix(String prefix, Handler h) {
        prefixRoutes.put(prefix, h);
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with the catalogue in data. */
    public static ShopServer start(int port, File data) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ShopServer s = new ShopServer(data);
        s.log = Boolean.getBoolean("shopserver.log");
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        s.http.createContext("/", s::exchange);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address to give the app, e.g. http://127.0.0.1:18089/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java shopserver.ShopServer <port> <data-file>");
            System.exit(2);
        }
        System.setProperty("shopserver.log", System.getProperty("shopserver.log", "true"));
        ShopServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Shop stand-in server listening on " + s.getBaseUrl() + " with " + args[1]);
    }

    private void exchange(HttpExchange ex) throws IOException {
        Object result;
        Req r = null;
        try {
            r = read(ex);
            synchronized (lock) {
                result = dispatch(r);
            }
        } catch (ApiError e) {
            result = fail(e.errCode, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            result = fail(-1, "Server error: " + e);
        }
        byte[] bytes;
        String type;
        int status = 200;
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            bytes = raw.bytes;
            type = raw.contentType;
            status = raw.status;
        } else {
            bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        if (log) {
            String outcome = result instanceof Map ? "ret=" + ((Map<?, ?>) result).get("ret")
                    + (((Map<?, ?>) result).get("errMsg") == null || "".equals(((Map<?, ?>) result).get("errMsg")) ? "" : " " + ((Map<?, ?>) result).get("errMsg"))
                    : type;
            System.out.println(ex.getRequestMethod() + " /" + (r == null ? "?" : r.path) + " -> " + outcome);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        path = path == null ? "" : path.replaceAll("/{2,}", "/").trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        r.path = path;
        parseQuery(ex.getRequestURI().getRawQuery(), r.query);
        Headers h = ex.getRequestHeaders();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                r.headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
        }
        r.contentType = r.header("content-type").toLowerCase(Locale.ROOT);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
            r.body = buf.toByteArray();
        }
        if (r.body.length > 0 && !r.contentType.startsWith("multipart/")) {
            String text = r.bodyText().trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    r.json = JsonParser.parseString(text);
                } catch (RuntimeException ignored) {
                    // not JSON after all
                }
            } else if (r.contentType.contains("x-www-form-urlencoded") && !text.isEmpty()) {
                parseQuery(text, r.query);
            }
        }
        return r;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private Object dispatch(Req r) throws Exception {
        String lower = r.path.toLowerCase(Locale.ROOT);
        if (isImage(lower)) {
            return image(r);
        }
        // who, in which currency and language
        r.currency = catalog.currency(r.header("currency").isEmpty() ? r.query.get("currency") : r.header("currency"));
        try {
            r.lang = Integer.parseInt(r.header("lang").trim());
        } catch (NumberFormatException e) {
            r.lang = 1;
        }
        r.loginToken = r.header("loginToken").trim();
        if (!r.loginToken.isEmpty()) {
            r.user = memory.usersByToken.get(r.loginToken);
        }
        Handler h = routes.get(r.path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    h = e.getValue();
                    r.rest = r.path.substring(e.getKey().length());
                    break;
                }
            }
        }
        if (h == null) {
            if (lower.endsWith(".html") || lower.endsWith(".htm")) {
                return page("Shop", "<p>This page is not available in the test shop.</p>");
            }
            return fail(-404, "Not answered by the stand-in server: /" + r.path);
        }
        // A token this server never issued (for instance from before a restart) must be renewed.
        String accessToken = r.header("accessToken").trim();
        if (!accessToken.isEmpty() && !memory.accessTokens.contains(accessToken) && !r.path.startsWith("unaccesstoken/")
                && !r.path.startsWith("app/")) {
            return fail(-50001, "Access token is not valid, please fetch a new one");
        }
        return h.handle(r);
    }

    // ----- images and pages -----

    private static boolean isImage(String path) {
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png") || path.endsWith(".gif")
                || path.endsWith(".webp") || path.equals("mobile/api/image");
    }

    /** Product, banner and category pictures: a plain tile in a colour taken from the file name. */
    private Object image(Req r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.equals("mobile/api/image") && r.query.containsKey("filename")) {
            name = r.query.get("filename");
        }
        byte[] uploaded = memory.uploads.get(name);
        if (uploaded != null) {
            return new Raw(200, "image/jpeg", uploaded);
        }
        int w = 400;
        int h = 400;
        String[] parts = r.path.split("/");
        if (parts.length >= 3) {
            try {
                w = Integer.parseInt(parts[parts.length - 3]);
                h = Integer.parseInt(parts[parts.length - 2]);
            } catch (NumberFormatException ignored) {
                // no size in the path
            }
        }
        if (name.startsWith("banner") || name.startsWith("ad-") || name.startsWith("promo")) {
            w = 720;
            h = 300;
        }
        w = Math.max(16, Math.min(w, 1000));
        h = Math.max(16, Math.min(h, 1000));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = (name.replaceAll("-\\d+\\.\\w+$", "").hashCode() & 0xffff) / 65535f;
        g.setColor(Color.getHSBColor(hue, 0.35f, 0.92f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(200, "image/png", out.toByteArray());
    }

    static Raw page(String title, String bodyHtml) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body style=\"font-family:sans-serif;margin:16px\"><h2>"
                + escape(title) + "</h2>" + bodyHtml + "</body></html>";
        return new Raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject obj(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
