// Stand-in for the app server's push socket (com.gj.basemodule.websocket: GPushManager,
// GPushService, PushController): ws://host:port/push?sid=<session>&uid=<user> on Java-WebSocket's
// server. A session is the signed-in user's (the "PHPSESSID" cookie the server issues carries the
// uid); a bad one is answered errno -100 and closed. Heartbeats are counted per user, and the
// server's events (chat matches and the like) reach the user's open socket through push.
package stub.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PushSocket extends WebSocketServer {

    private static PushSocket server;

    /** The open socket of each user. */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /** Heartbeats ("ping" or "callHeartbeat") each user's sockets sent. */
    private final Map<String, Integer> heartbeats = new ConcurrentHashMap<>();
    /** Sockets each user opened. */
    private final Map<String, Integer> opens = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private PushSocket(int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
    }

    /** Starts the push socket on a free port (on the given one if not 0); returns the port. */
    public static synchronized int start(int port) throws InterruptedException {
        shutdown();
        server = new PushSocket(port);
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server.getPort();
    }

    public static synchronized void shutdown() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    public static PushSocket get() {
        return server;
    }

    /** Sends the user a server event ({"cmd":..., ...}); false when the user has no open socket. */
    public boolean push(String uid, String message) {
        WebSocket socket = sockets.get(uid);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        socket.send(message);
        return true;
    }

    /** Ends the user's socket as a server going away does. */
    public void drop(String uid) {
        WebSocket socket = sockets.remove(uid);
        if (socket != null) {
            socket.close(1001, "going away");
        }
    }

    public int heartbeatsOf(String uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    public int opensOf(String uid) {
        return opens.getOrDefault(uid, 0);
    }

    public boolean isOpen(String uid) {
        WebSocket socket = sockets.get(uid);
        return socket != null && socket.isOpen();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        Map<String, String> query = ApiServer.query(handshake.getResourceDescriptor());
        String uid = query.get("uid");
        Store store = ApiServer.store();
        boolean known;
        synchronized (store) {
            known = uid != null && store.users.containsKey(uid);
        }
        if (!known || !uid.equals(query.get("sid"))) {
            socket.send("{\"errno\":\"-100\",\"msg\":\"请先登录\"}");
            socket.close(1008, "not signed in");
            return;
        }
        socket.setAttachment(uid);
        sockets.put(uid, socket);
        opens.merge(uid, 1, Integer::sum);
    }

    @Override
    public void onMessage(WebSocket socket, String message) {
        String uid = socket.getAttachment();
        if (uid != null && (message.contains("\"ping\"") || message.contains("\"callHeartbeat\""))) {
            heartbeats.merge(uid, 1, Integer::sum);
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        String uid = socket.getAttachment();
        if (uid != null) {
            sockets.remove(uid, socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        started.countDown();
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
