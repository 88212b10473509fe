package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's REST server (the endpoints of net.ellazo.ApiService), for local runs
 * and tests. It listens on 127.0.0.1 only, keeps all data in memory and answers with the JSON
 * shapes of the app's Models classes. Every call but registration checks entityid + stoken;
 * the calls that carry no stoken check that the entity or vendor they name exists.
 * Settings: the app version is the system property "stub.app.version" (default "1.0") or
 * {@link #setAppVersion(String, String)}.
 */
public class ApiStubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Kind of the Data member a route answers with; error replies carry its empty value. */
    enum Kind { TEXT, LIST, OBJECT }

    interface Handler {
        JsonObject handle(Req r);
    }

    static final class Route {
        final Kind kind;
        final boolean auth;
        final Handler handler;

        Route(Kind kind, boolean auth, Handler handler) {
            this.kind = kind;
            this.auth = auth;
            this.handler = handler;
        }
    }

    /** An answer with a Code other than 200; the HTTP status stays 200 so the app reads the body. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One uploaded file part. */
    static final class Part {
        String name = "";
        String fileName = "";
        String contentType = "";
        byte[] data = new byte[0];
    }

    /** One request: query and text parts by name, JSON body, file part, caller after auth. */
    static final class Req {
        final Map<String, String> q = new HashMap<>();
        JsonElement body;
        Part file;
        String base;
        Store.Entity caller;

        String s(String name) {
            String v = q.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name) {
            String v = s(name);
            if (v.isEmpty()) return 0;
            try {
                return (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Invalid " + name + "!");
            }
        }

        double d(String name) {
            String v = s(name);
            if (v.isEmpty()) return 0;
            try {
                return Double.parseDouble(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Invalid " + name + "!");
            }
        }

        JsonObject obj() {
            if (body == null || !body.isJsonObject()) throw new ApiError(400, "Request body missing!");
            return body.getAsJsonObject();
        }

        JsonArray arr() {
            if (body == null || !body.isJsonArray()) throw new ApiError(400, "Request body missing!");
            return body.getAsJsonArray();
        }
    }

    /** Small builder for JSON objects with the models' field names. */
    static final class J {
        final JsonObject o = new JsonObject();

        J p(String key, Object value) {
            if (value == null) o.add(key, JsonNull.INSTANCE);
            else if (value instanceof JsonElement) o.add(key, (JsonElement) value);
            else if (value instanceof Number) o.add(key, new JsonPrimitive((Number) value));
            else if (value instanceof Boolean) o.add(key, new JsonPrimitive((Boolean) value));
            else o.add(key, new JsonPrimitive(value.toString()));
            return this;
        }

        JsonObject o() {
            return o;
        }
    }

    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private volatile String appVersion = System.getProperty("stub.app.version", "1.0");
    private volatile String appDescription = System.getProperty("stub.app.description", "Bug fixes and improvements.");

    ApiStubServer() {
        new EntityVendorApi(this, store).register();
        new CatalogApi(this, store).register();
        DeliveryApi deliveries = new DeliveryApi(this, store);
        deliveries.register();
        new LedgerApi(this, store, deliveries).register();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static ApiStubServer start(int port) {
        ApiStubServer server = new ApiStubServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
        }
        server.executor = Executors.newCachedThreadPool(run -> {
            Thread t = new Thread(run, "api-stub");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The version the app-version call reports (AppVersion1) and its description. */
    public void setAppVersion(String version, String description) {
        this.appVersion = version;
        if (description != null) this.appDescription = description;
    }

    /** Forgets all data (entities, vendors, deliveries, files, ...); the settings stay. */
    public void reset() {
        synchronized (store) {
            store.clear();
        }
        synchronized (failures) {
            failures.clear();
        }
    }

    /**
     * Test hook: the next call to this path (as ApiService names it, e.g. "api/Entity/ListEntity") answers
     * with this HTTP status and no JSON body, so the app's callback gets a null body; status 0 cuts the
     * reply short instead, so the call fails as on a lost network.
     */
    public void failNext(String path, int status) {
        synchronized (failures) {
            failures.put(path, status);
        }
    }

    public String appVersion() {
        return appVersion;
    }

    String appDescription() {
        return appDescription;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiStubServer server = start(port);
        System.out.println("API stand-in listening on http://127.0.0.1:" + server.port() + "/");
        Thread.currentThread().join();
    }

    void route(String method, String path, Kind kind, boolean auth, Handler handler) {
        routes.put(method + " " + path, new Route(kind, auth, handler));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            while (path.startsWith("/")) path = path.substring(1);
            path = URLDecoder.decode(path, "UTF-8");
            Integer failure;
            synchronized (failures) {
                failure = failures.remove(path);
            }
            if (failure != null && failure == 0) {
                // Headers promise a body that never comes: the call fails as the reply is read
                // (a connection dropped before any reply would be retried by OkHttp).
                ex.sendResponseHeaders(200, 64);
                return;
            }
            if (failure != null) {
                send(ex, failure, "text/plain", "Failure".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                Part f;
                synchronized (store) {
                    f = store.files.get(path.substring("files/".length()));
                }
                if (f == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, f.contentType.isEmpty() ? "application/octet-stream" : f.contentType, f.data);
                return;
            }
            Route route = routes.get(ex.getRequestMethod() + " " + path);
            if (route == null) {
                boolean other = routes.containsKey("GET " + path) || routes.containsKey("POST " + path);
                JsonObject err = envelope(other ? 405 : 404, other ? "Method not allowed" : "No such endpoint: " + path, Kind.TEXT);
                send(ex, other ? 405 : 404, "application/json; charset=utf-8", GSON.toJson(err).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = read(ex);
            JsonObject answer;
            synchronized (store) {
                try {
                    if (route.auth) req.caller = auth(req);
                    answer = route.handler.handle(req);
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), route.kind);
                } catch (RuntimeException e) {
                    answer = envelope(500, "Server error: " + e, route.kind);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + port();
        req.base = "http://" + host + "/files/";
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                req.q.put(k, v);
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null) type = "";
        String lower = type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/")) {
            Multipart.parse(body, type, req);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (lower.contains("json") || text.startsWith("{") || text.startsWith("[")) {
                req.body = JsonParser.parseString(text);
            } else if (lower.contains("x-www-form-urlencoded")) {
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) req.q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** entityid + stoken must name an entity and its current session token. */
    private Store.Entity auth(Req r) {
        Store.Entity e = store.entities.get(r.i("entityid"));
        String token = r.s("stoken");
        if (e == null || e.token == null || token.isEmpty() || !e.token.equals(token)) {
            throw new ApiError(401, "Your session has expired, please register again!");
        }
        e.lastOnline = Store.nowStamp();
        return e;
    }

    static JsonObject envelope(int code, String message, Kind kind) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Result", code == 200 ? "Success" : "Failure");
        o.addProperty("Message", message);
        if (kind == Kind.TEXT) o.addProperty("Data", "");
        if (kind == Kind.LIST) {
            o.add("Data", new JsonArray());
            o.add("DataSummary", new JsonArray());
            o.addProperty("BalanceAmt", 0.0);
        }
        return o;
    }

    static JsonObject ok(String message, String data) {
        JsonObject o = envelope(200, message, Kind.OBJECT);
        o.addProperty("Data", data == null ? "" : data);
        return o;
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = envelope(200, message, Kind.OBJECT);
        o.add("Data", data);
        return o;
    }

    /** multipart/form-data: text parts go into the query map, the file part into Req.file. */
    static final class Multipart {
        static void parse(byte[] body, String type, Req req) {
            int b = type.indexOf("boundary=");
            if (b < 0) throw new ApiError(400, "Multipart boundary missing!");
            String boundary = type.substring(b + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delim, start);
                if (headEnd < 0 || next < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, end);
                Part part = new Part();
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase(Locale.ROOT);
                    if (l.startsWith("content-disposition:")) {
                        part.name = attr(line, "name");
                        part.fileName = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                if (!part.fileName.isEmpty() || part.name.equals("photo")) {
                    part.data = data;
                    req.file = part;
                } else {
                    req.q.put(part.name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String piece : line.split(";")) {
                String t = piece.trim();
                if (t.startsWith(key + "=")) {
                    String v = t.substring(key.length() + 1);
                    return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
                }
            }
            return "";
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
