/*
 * Runs DownloadManager's execute, fetch and upload against a JDK HttpServer on a free local port
 * and checks what arrives. The server's single handler reads each request fully. It records the
 * method, raw query, Token header, Content-Type and body under the request path in seen, and
 * answers with a success envelope, or an error envelope for /fail. Tests build request objects
 * whose fields and annotations describe the call and block for the first item of the returned
 * stream. They then split the recorded line on '|' to compare its parts. The last test shows an
 * error envelope surfacing as an ApiException, which is the cause of the RuntimeException that
 * blockingFirst throws.
 */
package tv.zenlemex.core.network;

import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.Header;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.request.BaseRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A request sent by DownloadManager reaches a local HTTP server with its fields.
 */
public class DownloadManagerTest {

    static HttpServer server;
    static String base;
    /** what the server saw last, by path: method, query, headers and body */
    static final Map<String, String> seen = new ConcurrentHashMap<>();

    public static class LoginRequest extends BaseRequest {
        /**
         * The form key is username, not the field's own name, as the expected body
         * username=amy&remember=1 shows.
         */
        @SerializedName("username")
        public String name;
        public Integer remember;
        /**
         * The token travels as a Token header; the expected form body does not contain it.
         */
        @Header("Token")
        public String token;
        /**
         * Left null in every test; the expected bodies show that a null field is not sent.
         */
        public String unset;
    }

    public static class AvatarRequest extends BaseRequest {
        @SerializedName("scene")
        public String scene;
        @ContentType("image/*")
        @PartName("headPic")
        public File headPic;
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 binds a free port; the backlog of 0 lets the server use its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) body.write(buf, 0, n);
            }
            String path = exchange.getRequestURI().getPath();
            seen.put(path, exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery() + "|"
                    + exchange.getRequestHeaders().getFirst("Token") + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "|" + body.toString("UTF-8"));
            // Only /fail gets the error envelope, with errno -100 and a data object holding url.
            String reply = path.equals("/fail") ? "{\"errno\":-100,\"msg\":\"please log in\",\"data\":{\"url\":\"x\"}}"
                    : "{\"errno\":0,\"msg\":\"\",\"data\":\"ok\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // base uses the port actually bound, since 0 was asked for.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    private static LoginRequest login(String path) {
        LoginRequest request = new LoginRequest();
        request.url = base + path;
        request.name = "amy";
        request.remember = 1;
        request.token = "t-1";
        return request;
    }

    @Test
    public void executePostsFieldsAsFormAndHeaders() {
        String body = DownloadManager.getInstance().execute(login("/user/login")).blockingFirst();
        assertEquals("{\"errno\":0,\"msg\":\"\",\"data\":\"ok\"}", body);
        // A limit of -1 keeps trailing empty fields, so indexes 0 to 4 exist even when the body is
        // empty.
        String[] s = seen.get("/user/login").split("\\|", -1);
        assertEquals("POST", s[0]);
        assertEquals("t-1", s[2]);
        // The Integer 1 is sent as the text 1, and fields are joined with & in the form body.
        assertEquals("username=amy&remember=1", s[4]);
    }

    @Test
    public void fetchPutsFieldsInTheQuery() {
        DownloadManager.getInstance().fetch(login("/app/getConfig")).blockingFirst();
        String[] s = seen.get("/app/getConfig").split("\\|", -1);
        assertEquals("GET", s[0]);
        // fetch sends the same fields that execute puts in the body, but as the GET query string.
        assertEquals("username=amy&remember=1", s[1]);
    }

    @Test
    public void uploadSendsFilesAsNamedParts() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        try (FileWriter w = new FileWriter(file)) {
            w.write("PNGDATA");
        }
        AvatarRequest request = new AvatarRequest();
        request.url = base + "/user/uploadHeadPic";
        request.scene = "register";
        request.headPic = file;
        DownloadManager.getInstance().upload(request).blockingFirst();
        String[] s = seen.get("/user/uploadHeadPic").split("\\|", -1);
        // The Content-Type is passed as the failure message, so a failing run shows what actually
        // arrived.
        assertTrue(s[3], s[3].startsWith("multipart/form-data"));
        assertTrue(s[4].contains("name=\"headPic\"; filename=\"" + file.getName() + "\""));
        assertTrue(s[4].contains("Content-Type: image/*"));
        assertTrue(s[4].contains("PNGDATA"));
        // Plain fields such as scene also go out as named parts next to the file.
        assertTrue(s[4].contains("name=\"scene\""));
    }

    @Test
    public void errorEnvelopeEndsInApiException() {
        try {
            DownloadManager.getInstance().execute(login("/fail")).blockingFirst();
            fail();
        } catch (RuntimeException e) {
            // If the cause is not an ApiException the cast throws, and the test fails.
            ApiException api = (ApiException) e.getCause();
            assertEquals(-100, api.getCode());
            assertEquals("please log in", api.getMessage());
            assertEquals("x", ((org.json.JSONObject) api.getData()).optString("url"));
        }
    }
}
