/*
 * Stand-in for the app's backend server (which cannot be had here). The app names its backend by fixed
 * addresses; the JVM's HTTP proxy setting points them at this server on 127.0.0.1, which takes the proxied
 * absolute-form requests for any of those hosts. One in-memory store seeded from stubs/data/backend.json,
 * one handler per request the app makes (dispatched on methodName, or on the path for plain URLs), replies
 * in the envelope the client reads, and a log of every request (added once its handler has answered) for tests to read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class StandInBackend {

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String methodName;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String path, String methodName, Map<String, String> params, byte[] body) {
            this.method = method;
            this.path = path;
            this.methodName = methodName;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + methodName + " " + params;
        }
    }

    /** A reply with its own content type (images, APKs, web pages). */
    public static final class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static StandInBackend running;

    public final JsonObject db;
    public final List<Request> log = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Request, Object>> methods = new ConcurrentHashMap<>();
    private final Map<String, Function<Request, Object>> paths = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StandInBackend() throws IOException {
        db = new JsonObject();
        StartHandlers.register(this);
        MainHandlers.register(this);
        GrabOrderHandlers.register(this);
        VariantHandlers.register(this);
        ShieldHandlers.register(this);
        CenterHandlers.register(this);
        MessageHandlers.register(this);
        RegisterHandlers.register(this);
        MoreHandlers.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts the server once per JVM, with a fresh store, and points the JVM's HTTP proxy at it. */
    public static synchronized StandInBackend start() throws IOException {
        if (running != null) {
            running.server.stop(0);
        }
        running = new StandInBackend();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    /**
     * Merges a seed file of stubs/data into the store: objects merge key by key (so a part may add fields
     * to a record another part seeds), arrays are appended, other values replace.
     */
    public void seed(String resource) {
        merge(db, JsonParser.parseReader(new InputStreamReader(
                StandInBackend.class.getResourceAsStream(resource), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && e.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** Registers the handler of a methodName; the first part to register one keeps it. */
    public void onMethod(String methodName, Function<Request, Object> handler) {
        methods.putIfAbsent(methodName, handler);
    }

    public void onPath(String pathSuffix, Function<Request, Object> handler) {
        paths.put(pathSuffix, handler);
    }

    /** The requests made with this methodName (as the app wrote it, without leading '/' or ".action"). */
    public List<Request> requests(String methodName) {
        List<Request> found = new ArrayList<>();
        for (Request r : log) {
            if (methodName.equals(r.methodName)) {
                found.add(r);
            }
        }
        return found;
    }

    public Request last(String methodName) {
        List<Request> found = requests(methodName);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    // ---- envelope ----

    public static JsonObject ok(Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.addProperty("resultMsg", "成功");
        reply.addProperty("errCode", "0");
        reply.add("data", toJson(data));
        return reply;
    }

    public static JsonObject fail(String message, String errCode) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", false);
        reply.addProperty("resultMsg", message);
        reply.addProperty("errCode", errCode);
        reply.addProperty("data", "");
        return reply;
    }

    static JsonElement toJson(Object data) {
        if (data instanceof JsonElement) {
            return (JsonElement) data;
        }
        JsonObject holder = new JsonObject();
        if (data instanceof Number) {
            holder.addProperty("v", (Number) data);
        } else if (data instanceof Boolean) {
            holder.addProperty("v", (Boolean) data);
        } else {
            holder.addProperty("v", data == null ? "" : data.toString());
        }
        return holder.get("v");
    }

    /** A page of a list: {"totalPage": n, "pageList": [...]} for currentPage (1-based) and showCount. */
    public static JsonObject page(JsonArray all, Request request, int defaultSize) {
        int size = parseInt(request.get("showCount"), defaultSize);
        int current = parseInt(request.get("currentPage"), 1);
        JsonArray pageList = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            pageList.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPage", Math.max(1, (all.size() + size - 1) / size));
        data.addProperty("currentPage", current);
        data.add("pageList", pageList);
        return data;
    }

    public static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        URI uri = exchange.getRequestURI();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        String methodName = normalize(params.get("methodName"));
        Request request = new Request(exchange.getRequestMethod(), uri.getPath(), methodName, params, body);
        Object reply;
        Function<Request, Object> handler = methodName == null ? null : methods.get(methodName);
        if (handler == null) {
            handler = forPath(uri.getPath());
        }
        try {
            reply = handler == null ? null : handler.apply(request);
        } catch (RuntimeException e) {
            reply = fail("服务器错误: " + e, "500");
        }
        log.add(request);
        if (reply == null) {
            send(exchange, 404, "text/plain", ("no handler for " + request).getBytes(StandardCharsets.UTF_8));
        } else if (reply instanceof Raw) {
            send(exchange, 200, ((Raw) reply).contentType, ((Raw) reply).bytes);
        } else {
            send(exchange, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Function<Request, Object> forPath(String path) {
        for (Map.Entry<String, Function<Request, Object>> e : paths.entrySet()) {
            if (path.endsWith(e.getKey()) || path.contains(e.getKey() + "/")) {
                return e.getValue();
            }
        }
        return null;
    }

    static String normalize(String methodName) {
        if (methodName == null) {
            return null;
        }
        String name = methodName.startsWith("/") ? methodName.substring(1) : methodName;
        while (name.endsWith(".action")) {
            name = name.substring(0, name.length() - ".action".length());
        }
        return name;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
