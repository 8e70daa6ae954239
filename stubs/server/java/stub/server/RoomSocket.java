// Stand-in for the live room message server (the room socket the app's LiveWebSocketManager joins):
// a Java-WebSocket server beside stub.server.ApiServer, over the same Store.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app joins a room at ws://host:port/room?rid=..&uid=..[&followUid=..]; the open connections of
 * a room are its members. Each frame from the app is a command {"cmd", "rid", ...fields}, handled by
 * the {@link Command} registered under its cmd (the endpoint files register theirs); every frame to
 * the app is {"cmd", "errno", "msg", "data"}. A command that fails answers its sender with the error,
 * under the cmd of the command's answer ({@link #answer}). The commands "join" and "leave" are run when a user's first connection to a room opens
 * and when its last one closes. What a room keeps beyond its members (seats, bans, ranks) is in the
 * Store, so ApiServer.reset() restores it.
 */
public class RoomSocket extends WebSocketServer {

    /** One command of the app, run with the store locked; its frame holds cmd, rid and the fields. */
    public interface Command {
        void handle(Member from, JsonObject frame) throws ApiServer.ApiError;
    }

    /** A user in a room, through one or more connections. */
    public static final class Member {
        public final String rid;
        public final String uid;
        public final String followUid;
        final List<WebSocket> connections = new ArrayList<>();

        Member(String rid, String uid, String followUid) {
            this.rid = rid;
            this.uid = uid;
            this.followUid = followUid;
        }
    }

    private static final Map<String, Command> COMMANDS = new ConcurrentHashMap<>();
    /** The cmd of each command's answer where it is not "on" + the command's (sendGift: onSendGift). */
    private static final Map<String, String> ANSWERS = new ConcurrentHashMap<>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The members of each room, in the order they came in. */
    private static final Map<String, Map<String, Member>> ROOMS = new LinkedHashMap<>();
    private static RoomSocket server;

    private final CountDownLatch started = new CountDownLatch(1);

    private RoomSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public static void register(String cmd, Command command) {
        COMMANDS.put(cmd, command);
    }

    /** A command whose answers (and errors) go under another cmd than "on" + its own. */
    public static void register(String cmd, String answer, Command command) {
        ANSWERS.put(cmd, answer);
        register(cmd, command);
    }

    /** The cmd a command's answer and error go under. */
    public static String answer(String cmd) {
        return ANSWERS.getOrDefault(cmd, cmd.isEmpty() ? cmd : "on" + Character.toUpperCase(cmd.charAt(0)) + cmd.substring(1));
    }

    /** The port the room socket listens on; it is started on a free port when first asked. */
    public static synchronized int port() {
        if (server == null) {
            RoomSocket socket = new RoomSocket();
            socket.start();
            try {
                if (!socket.started.await(10, TimeUnit.SECONDS)) {
                    throw new IllegalStateException("room socket did not start");
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            server = socket;
        }
        return server.getPort();
    }

    /** The members of a room, the first to come in first. */
    public static synchronized List<Member> members(String rid) {
        Map<String, Member> room = ROOMS.get(rid);
        return room == null ? new ArrayList<>() : new ArrayList<>(room.values());
    }

    public static synchronized Member member(String rid, String uid) {
        Map<String, Member> room = ROOMS.get(rid);
        return room == null ? null : room.get(uid);
    }

    /** Sends an event to every member of the room. */
    public static void toRoom(String rid, String cmd, Object data) {
        String frame = frame(cmd, 0, "", data);
        for (Member member : members(rid)) {
            send(member, frame);
        }
    }

    /** Sends an event to one member of the room (nothing when the user is not in it). */
    public static void toUser(String rid, String uid, String cmd, Object data) {
        Member member = member(rid, uid);
        if (member != null) {
            send(member, frame(cmd, 0, "", data));
        }
    }

    /** Closes the user's connections to the room, as when the user is put out of it. */
    public static void drop(String rid, String uid) {
        Member member = member(rid, uid);
        if (member != null) {
            for (WebSocket connection : connections(member)) {
                connection.close(1000, "out");
            }
        }
    }

    private static synchronized List<WebSocket> connections(Member member) {
        return new ArrayList<>(member.connections);
    }

    private static void send(Member member, String frame) {
        for (WebSocket connection : connections(member)) {
            if (connection.isOpen()) {
                connection.send(frame);
            }
        }
    }

    private static String frame(String cmd, int errno, String msg, Object data) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("cmd", cmd);
        frame.put("errno", errno);
        frame.put("msg", msg);
        frame.put("data", data);
        return GSON.toJson(frame);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket connection, ClientHandshake handshake) {
        Map<String, String> query = ApiServer.query(handshake.getResourceDescriptor());
        String rid = query.get("rid");
        String uid = query.get("uid");
        if (rid == null || uid == null || uid.isEmpty()) {
            connection.close(1008, "rid and uid are needed");
            return;
        }
        Member member;
        boolean first;
        synchronized (RoomSocket.class) {
            Map<String, Member> room = ROOMS.computeIfAbsent(rid, key -> new LinkedHashMap<>());
            member = room.get(uid);
            first = member == null;
            if (first) {
                member = new Member(rid, uid, query.get("followUid"));
                room.put(uid, member);
            }
            member.connections.add(connection);
        }
        connection.setAttachment(member);
        if (first) {
            run(member, "join", null);
        }
    }

    @Override
    public void onClose(WebSocket connection, int code, String reason, boolean remote) {
        Member member = connection.getAttachment();
        if (member == null) {
            return;
        }
        boolean last;
        synchronized (RoomSocket.class) {
            member.connections.remove(connection);
            last = member.connections.isEmpty();
            Map<String, Member> room = ROOMS.get(member.rid);
            if (last && room != null && room.get(member.uid) == member) {
                room.remove(member.uid);
            }
        }
        if (last) {
            run(member, "leave", null);
        }
    }

    @Override
    public void onMessage(WebSocket connection, String text) {
        Member member = connection.getAttachment();
        if (member == null) {
            return;
        }
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            connection.send(frame("error", 400, "bad frame", null));
            return;
        }
        String cmd = frame.has("cmd") ? frame.get("cmd").getAsString() : "";
        run(member, cmd, frame);
    }

    private static void run(Member member, String cmd, JsonObject frame) {
        Command command = COMMANDS.get(cmd);
        if (frame == null) {
            frame = new JsonObject();
            frame.addProperty("cmd", cmd);
            frame.addProperty("rid", member.rid);
        }
        String error = null;
        int errno = 0;
        if (command == null) {
            errno = 404;
            error = "no such command: " + cmd;
        } else {
            try {
                Store store = ApiServer.store();
                synchronized (store) {
                    command.handle(member, frame);
                }
            } catch (ApiServer.ApiError e) {
                errno = e.errno;
                error = e.getMessage();
            } catch (RuntimeException e) {
                errno = 500;
                error = String.valueOf(e);
            }
        }
        if (error != null && !"join".equals(cmd) && !"leave".equals(cmd)) {
            send(member, frame(answer(cmd), errno, error, null));
        }
    }

    @Override
    public void onError(WebSocket connection, Exception e) {
        if (connection == null) {
            started.countDown();
        }
    }
}
