// Stand-in for the app's HTTP API server: a small JDK HTTP server over an in-memory store loaded
// from stubs/server/seed.json, answering in the app's envelope {"errno":0,"msg":"","data":...}.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Endpoints are registered by path in one registry ({@link #register}); each computes its answer
 * from the {@link Store} and the request. The logged-in user is the "uid" cookie, else a "uid"
 * parameter.
 */
public class ApiServer {

    /** One endpoint: returns the envelope's data, or throws {@link ApiError}. */
    public interface Handler {
        Object handle(Request request) throws ApiError;
    }

    /** An answer with errno != 0. */
    public static class ApiError extends Exception {
        public final int errno;

        public ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** A parsed request: query, form and multipart fields in params, uploaded files in files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        /** Cookies the answer sets (an empty value ends the cookie). */
        public final Map<String, String> setCookies = new LinkedHashMap<>();
        public String baseUrl;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The logged-in user's id, or null. */
        public String uid() {
            String uid = cookies.get("uid");
            return uid != null ? uid : params.get("uid");
        }

        /** The logged-in user; -100 when nobody is logged in. */
        public Store.User user(Store store) throws ApiError {
            Store.User user = uid() == null ? null : store.users.get(uid());
            if (user == null) {
                throw new ApiError(-100, "请先登录");
            }
            return user;
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static HttpServer server;
    private static Store store;
    private static File seedFile;

    static {
        ChatEndpoints.register();
        AppEndpoints.register();
        HomeEndpoints.register();
        PayEndpoints.register();
        RoomEndpoints.register();
        LiveEndpoints.register();
        SoundEndpoints.register();
        UserEndpoints.register();
        ProfileEndpoints.register();
        AccountEndpoints.register();
        HostEndpoints.register();
        GameEndpoints.register();
        RankEndpoints.register();
        CameraEndpoints.register();
    }

    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    public static Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, args.length > 1 ? new File(args[1]) : new File("stubs/server/seed.json"));
        System.out.println("API server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts in-process on a free port with the default seed; returns the port. */
    public static int start() throws IOException {
        return start(0, new File("stubs/server/seed.json"));
    }

    public static synchronized int start(int port, File seed) throws IOException {
        stop();
        seedFile = seed;
        store = Store.load(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ApiServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    /** Back to the seed's state, the server running on. */
    public static synchronized void reset() throws IOException {
        store = Store.load(seedFile);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> envelope = new LinkedHashMap<>();
        byte[] raw = null;
        Request request = null;
        try {
            request = parse(exchange);
            byte[] upload = path.startsWith(Store.UPLOAD_PATH) ? store.uploads.get(path) : null;
            Handler handler = handler(path, request);
            if (upload != null) {
                raw = upload;
            } else if (handler == null) {
                throw new ApiError(404, "no such endpoint: " + path);
            } else {
                Object data;
                synchronized (store) {
                    data = handler.handle(request);
                }
                envelope.put("errno", 0);
                envelope.put("msg", "");
                envelope.put("data", data);
            }
        } catch (ApiError e) {
            envelope.put("errno", e.errno);
            envelope.put("msg", e.getMessage());
            envelope.put("data", null);
        } catch (RuntimeException e) {
            envelope.put("errno", 500);
            envelope.put("msg", String.valueOf(e));
            envelope.put("data", null);
        }
        byte[] body = raw != null ? raw : GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        Map<String, String> setCookies = request == null ? new HashMap<>() : request.setCookies;
        for (Map.Entry<String, String> cookie : setCookies.entrySet()) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/"
                    + (cookie.getValue().isEmpty() ? "; Max-Age=0" : ""));
        }
        exchange.getResponseHeaders().set("Content-Type", raw != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The handler of path, or of the registered path that it extends with /name/value pairs
     * (e.g. /IM/getMyBlackList/page/1), which go to the request's params.
     */
    private static Handler handler(String path, Request request) {
        for (String prefix = path; prefix.lastIndexOf('/') > 0; prefix = prefix.substring(0, prefix.lastIndexOf('/'))) {
            Handler handler = HANDLERS.get(prefix);
            if (handler != null) {
                String[] pairs = path.substring(prefix.length()).split("/");
                for (int i = 1; i + 1 < pairs.length; i += 2) {
                    request.params.put(pairs[i], pairs[i + 1]);
                }
                return handler;
            }
        }
        return HANDLERS.get(path);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        request.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String pair : cookie.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    /** The query of a request line's resource ("/path?a=1&b=2"), as a socket's handshake gives it. */
    static Map<String, String> query(String resource) {
        Map<String, String> query = new LinkedHashMap<>();
        int at = resource == null ? -1 : resource.indexOf('?');
        try {
            parseQuery(at < 0 ? null : resource.substring(at + 1), query);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return query;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart body: parts with a filename go to files, the others to params. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        // ISO-8859-1 maps each byte to one char, so offsets in the string are offsets in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                request.files.put(name, bytes);
            } else {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
