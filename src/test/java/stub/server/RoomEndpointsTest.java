/*
 * Tests the stub server's rules for room 5002 through both channels the app uses: HTTP form posts
 * in a uid's cookie session, and the room WebSocket. Client joins as a uid, queues every text
 * frame, and with next waits for a frame of one cmd while dropping the others. Its constructor
 * fails unless the client's own login frame arrives. Every client is kept in CLIENTS so leave can
 * close them all and wait for the server to empty the room. Tests read errno values from the
 * answers and check the store directly for seats, coins, packages, chat and bans.
 */
package stub.server;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The room socket's rules: chat, gifts (count, receiver, balance, package) and seats on leaving. */
public class RoomEndpointsTest {

    private static int port;

    @BeforeClass
    public static void server() throws Exception {
        // Port 0 picks a free HTTP port for post; the room socket has its own port, read from
        // RoomSocket.port().
        port = ApiServer.start(0, new File("stubs/server/seed.json"));
    }

    /** A POST as the app sends it, in the session of uid; the answer's body. */
    static String post(String uid, String path, String form) throws Exception {
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is returned whole; callers search it with contains rather than parsing it.
            return response.body().string();
        }
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    /**
     * Static because every Client adds itself at construction; leave closes each one and clears
     * the list between tests.
     */
    private static final List<Client> CLIENTS = new ArrayList<>();

    @Before
    public void seed() throws Exception {
        ApiServer.reset();
    }

    @After
    public void leave() throws Exception {
        for (Client client : CLIENTS) {
            client.socket.close(1000, "bye");
        }
        CLIENTS.clear();
        // Polls up to 100 times at 20 ms, about two seconds, and stops early once the room is
        // empty; it does not fail if members remain.
        for (int i = 0; i < 100 && !RoomSocket.members("5002").isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    /** A member of room 5002 as the app joins it; its frames are queued. */
    static class Client extends WebSocketListener {
        final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
        final WebSocket socket;

        Client(String uid) throws InterruptedException {
            socket = new OkHttpClient().newWebSocket(new Request.Builder()
                    .url("ws://127.0.0.1:" + RoomSocket.port() + "/room?rid=5002&uid=" + uid).build(), this);
            // The client is registered before the login wait, so leave still closes its socket if
            // that assertion fails.
            CLIENTS.add(this);
            // its own entry line comes first
            assertTrue(next("onLogin").contains("\"uId\":\"" + uid + "\""));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // Called on OkHttp's socket thread; the blocking queue hands frames to the test
            // thread.
            frames.add(text);
        }

        /** The next frame of the cmd (others are skipped); fails after a wait. */
        String next(String cmd) throws InterruptedException {
            // Each poll waits up to 5 seconds for one frame, and skipped frames are gone for good.
            // The error is thrown only after 5 seconds with no frame at all, so a steady stream of
            // other frames keeps it waiting.
            for (String frame; (frame = frames.poll(5, TimeUnit.SECONDS)) != null; ) {
                // Only frames whose text begins with this cmd as the first key match.
                if (frame.startsWith("{\"cmd\":\"" + cmd + "\"")) {
                    return frame;
                }
            }
            throw new AssertionError("no " + cmd);
        }

        void send(String frame) {
            socket.send(frame);
        }
    }

    @Test
    public void chatIsRefusedWhenEmptyOrBannedAndPrivateOnlyReachesTheTwo() throws Exception {
        Client alice = new Client("1001");
        Client bob = new Client("1002");
        Client carol = new Client("1003");
        alice.send("{\"cmd\":\"sendMsg\",\"msg\":\"  \"}");
        // A message of blanks only is refused with errno 1.
        assertTrue(alice.next("onSendMsg").contains("\"errno\":1,"));
        alice.send("{\"cmd\":\"sendMsg\",\"msg\":\"buy spam\"}");
        // This message is refused with errno 3.
        assertTrue(alice.next("onSendMsg").contains("\"errno\":3,"));
        // The ban is added to the store directly, with no endpoint call.
        ApiServer.store().roomState("5002").banned.add("1003");
        carol.send("{\"cmd\":\"sendMsg\",\"msg\":\"hi\"}");
        assertTrue(carol.next("onSendMsg").contains("\"errno\":2,"));

        alice.send("{\"cmd\":\"sendMsg\",\"msg\":\"psst\",\"toUid\":\"1002\",\"private\":true}");
        // The private message reaches Bob carrying his nickname as toNickname.
        assertTrue(bob.next("onSendMsg").contains("\"toNickname\":\"Bob\""));
        alice.send("{\"cmd\":\"sendMsg\",\"msg\":\"to all\"}");
        // Carol's next chat frame is the public one; the private one and the refusals kept nothing
        assertTrue(carol.next("onSendMsg").contains("to all"));
        assertEquals(1, ApiServer.store().roomState("5002").chat.size());
    }

    @Test
    public void giftsCheckCountReceiverBalanceAndPackage() throws Exception {
        Client alice = new Client("1001");
        alice.send("{\"cmd\":\"sendGift\",\"toUid\":\"1002\",\"pos\":0,\"giftId\":\"11\",\"num\":0}");
        // A count of 0 is refused with errno 1.
        assertTrue(alice.next("onSendGift").contains("\"errno\":1,"));
        // Carol is in no seat
        alice.send("{\"cmd\":\"sendGift\",\"toUid\":\"1003\",\"pos\":2,\"giftId\":\"11\",\"num\":1}");
        assertTrue(alice.next("onSendGift").contains("\"errno\":2,"));
        // 500 coins do not pay a 1000-coin rocket: the app offers a recharge on errno 101
        alice.send("{\"cmd\":\"sendGift\",\"toUid\":\"1002\",\"pos\":0,\"giftId\":\"12\",\"num\":1}");
        assertTrue(alice.next("onSendGift").contains("\"errno\":101,"));
        // The refused rocket leaves Alice's 500 coins untouched.
        assertEquals(500, ApiServer.store().users.get("1001").coin);

        // a guest on seat 3 and the host: "all" pays for both
        ApiServer.store().roomState("5002").seats.get(3).uid = "1003";
        // pos -1 sends to every seated receiver. Alice's coins drop from 500 to 300, so the 10
        // roses to each of 2 receivers cost 200, or 10 coins a rose.
        alice.send("{\"cmd\":\"sendGift\",\"pos\":-1,\"giftId\":\"11\",\"num\":10}");
        assertTrue(alice.next("onSendGift").contains("\"leftCoin\":\"300\""));
        assertTrue(alice.next("onAccountChange").contains("\"coin\":\"300\""));
        // earned for room 5002 and uid 1001 matches the 200 coins that gift cost.
        assertEquals(200, RoomEndpoints.earned("5002", "1001"));

        // the package holds 3 roses: 2 go, then 2 more are too many
        alice.send("{\"cmd\":\"sendPkgGift\",\"toUid\":\"1002\",\"pos\":0,\"pid\":\"11\",\"num\":2}");
        assertTrue(alice.next("onSendGift").contains("\"errno\":0,"));
        alice.send("{\"cmd\":\"sendPkgGift\",\"toUid\":\"1002\",\"pos\":0,\"pid\":\"11\",\"num\":2}");
        // Three roses minus the 2 sent leaves 1, so a second batch of 2 is refused with errno 3.
        assertTrue(alice.next("onSendGift").contains("\"errno\":3,"));
        assertEquals(1, (int) ApiServer.store().packages.get("1001").get("11"));
        // Package gifts cost no coins: the balance stays at 300.
        assertEquals(300, ApiServer.store().users.get("1001").coin);
    }

    @Test
    public void leavingTheRoomFreesTheSeatAndTellsTheOthers() throws Exception {
        Client alice = new Client("1001");
        Client carol = new Client("1003");
        // The seat is taken in the store directly, so freeing it can only come from Carol's socket
        // closing.
        ApiServer.store().roomState("5002").seats.get(2).uid = "1003";
        carol.socket.close(1000, "bye");
        // Closing Carol's socket makes the server send onSRULeave for 1003 to the members who
        // remain.
        assertTrue(alice.next("onSRULeave").contains("\"mid\":\"1003\""));
        assertNull(ApiServer.store().roomState("5002").seats.get(2).uid);
        assertNull(RoomSocket.member("5002", "1003"));
        assertNotNull(RoomSocket.member("5002", "1001"));
    }

    @Test
    public void aSeatIsTakenOrAskedForAcceptedByTheHostAndLeft() throws Exception {
        Client alice = new Client("1001");
        Client bob = new Client("1002");
        ApiServer.store().roomState("5002").seats.get(1).locked = true;
        // a seat named is taken at once, unless it is locked
        assertTrue(post("1001", "/socialRoom/applyChat", "rid=5002&pos=1").contains("\"errno\":3"));
        post("1001", "/socialRoom/applyChat", "rid=5002&pos=3");
        String taken = alice.next("onSRMixSuccess");
        assertTrue(taken, taken.contains("\"mid\":\"1001\"") && taken.contains("\"position\":3"));
        post("1001", "/socialRoom/closeConn", "rid=5002");
        // Leaving the seat through closeConn sends Alice an onSRMixSuccess frame with eType 3.
        assertTrue(alice.next("onSRMixSuccess").contains("\"eType\":3"));
        assertTrue(bob.next("onSRULeave").contains("\"mid\":\"1001\""));

        // with no seat named, she waits for the host
        assertTrue(post("1001", "/socialRoom/applyChat", "rid=5002").contains("\"errno\":0"));
        // With no seat named, Alice joins the apply queue and the host is told its length is 1.
        assertTrue(bob.next("onSRConQueue").contains("\"applyConnectNum\":1"));
        assertTrue(post("1002", "/socialRoom/getApplyList", "rid=5002").contains("\"mid\":\"1001\""));
        // only who asked can be accepted
        assertTrue(post("1002", "/socialRoom/acceptApply", "mid=1003").contains("\"errno\":2"));
        post("1002", "/socialRoom/acceptApply", "mid=1001");
        // the first free seat: 1 is locked
        String mixed = alice.next("onSRMixSuccess");
        assertTrue(mixed, mixed.contains("\"mid\":\"1001\"") && mixed.contains("\"position\":2"));
        assertTrue(ApiServer.store().roomState("5002").applicants.isEmpty());
        // Accepting empties the apply list, and asking again while seated gives errno 1.
        assertTrue(post("1001", "/socialRoom/applyChat", "rid=5002").contains("\"errno\":1"));

        post("1001", "/socialRoom/closeConn", "rid=5002");
        assertTrue(bob.next("onSRULeave").contains("\"mid\":\"1001\""));
        assertNull(ApiServer.store().roomState("5002").seats.get(2).uid);
    }

    @Test
    public void onlyTheHostOrAnAdminRunsTheSeatsAndALockedSeatStaysEmpty() throws Exception {
        Client alice = new Client("1001");
        new Client("1003");
        Store.RoomState state = ApiServer.store().roomState("5002");
        state.seats.get(2).uid = "1003";
        // Alice is neither host nor admin, so locking is refused with errno 1.
        assertTrue(post("1001", "/socialRoomAudio/lockPos", "rid=5002&pos=2").contains("\"errno\":1"));
        // the host's seat is never locked; locking a taken seat puts its guest off
        assertTrue(post("1002", "/socialRoomAudio/lockPos", "rid=5002&pos=0").contains("\"errno\":2"));
        post("1002", "/socialRoomAudio/lockPos", "rid=5002&pos=2");
        // next drops frames of other cmds, so onSRULeave must arrive before onSRLockPos or the
        // second wait would fail.
        assertTrue(alice.next("onSRULeave").contains("\"mid\":\"1003\""));
        assertTrue(alice.next("onSRLockPos").contains("\"pos\":2"));
        // Even the host cannot place a guest on the locked seat 2: errno 3.
        assertTrue(post("1002", "/socialRoom/applyChat", "rid=5002&mid=1003&pos=2").contains("\"errno\":3"));
        assertNull(state.seats.get(2).uid);

        // a guest's mic: hers alone, unless a manager controls it
        post("1002", "/socialRoom/applyChat", "rid=5002&mid=1003&pos=3");
        // Alice changing another guest's mic is refused with errno 2; with isControl=1 she is
        // refused with errno 1 because she is no manager, and the voice stays open.
        assertTrue(post("1001", "/socialRoomAudio/changePos", "rid=5002&positions=[3]&isOpen=0&isControl=0").contains("\"errno\":2"));
        assertTrue(post("1001", "/socialRoomAudio/changePos", "rid=5002&positions=[3]&isOpen=0&isControl=1").contains("\"errno\":1"));
        assertTrue(state.seats.get(3).voiceOpen);

        // an answer needs an invitation; one answer each; the host is not invited
        assertTrue(post("1001", "/socialRoomAudio/inviteResponse", "rid=5002&type=1&uid=1002").contains("\"errno\":1"));
        // 1003 already sits on seat 3, and inviting him is refused with errno 2.
        assertTrue(post("1002", "/socialRoomAudio/invite", "rid=5002&uid=1003").contains("\"errno\":2"));
        post("1002", "/socialRoomAudio/invite", "rid=5002&uid=1001");
        // type -1 declines, which uses up the invitation, so a later accept gets errno 1 and Alice
        // gets no seat.
        post("1001", "/socialRoomAudio/inviteResponse", "rid=5002&type=-1&uid=1002");
        assertTrue(post("1001", "/socialRoomAudio/inviteResponse", "rid=5002&type=1&uid=1002").contains("\"errno\":1"));
        assertNull(RoomEndpoints.seatOf(state, "1001"));

        // only a manager puts a guest off the seat
        alice.send("{\"cmd\":\"srRemove\",\"mid\":\"1003\"}");
        // Alice is no manager, so her srRemove is refused with errno 1 and 1003 keeps seat 3.
        assertTrue(alice.next("onSrRemove").contains("\"errno\":1,"));
        assertEquals("1003", state.seats.get(3).uid);
    }
}
