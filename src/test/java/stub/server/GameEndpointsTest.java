/*
 * Exercises the stub server's PK endpoints over HTTP as users 1002 and 1004, reading each answer's
 * errno. The server starts on a free port from the seed file once per class and is reset before
 * the test, so the store's socialPks list holds only this test's PKs, at indices 0 and 1. The test
 * walks one invitation that is refused and one that is accepted, and checks who may answer or
 * invite meanwhile. It then ends the running PK directly through GameEndpoints.endPk to see that
 * it ends once.
 */
package stub.server;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The state changes of a PK between two social rooms' hosts. */
public class GameEndpointsTest {

    private static int port;

    @BeforeClass
    public static void server() throws Exception {
        // Port 0 lets the system pick a free port; start returns the port actually bound, which
        // post uses.
        port = ApiServer.start(0, new File("stubs/server/seed.json"));
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
    }

    @Before
    public void seed() throws Exception {
        ApiServer.reset();
    }

    /** The errno of a POST in uid's session. */
    private static int post(String uid, String path, String form) throws Exception {
        // The session is chosen only by the uid Cookie header.
        Request request = new Request.Builder().url("http://127.0.0.1:" + port + path).header("Cookie", "uid=" + uid)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            // The greedy leading .* makes the pattern capture the last errno in the body, so
            // {"errno":-1,"msg":""} yields -1. A body without errno is left unchanged, and
            // parseInt then throws.
            return Integer.parseInt(body.replaceAll("(?s).*\"errno\":(-?\\d+).*", "$1"));
        }
    }

    @Test
    public void aPkIsAskedThenAcceptedOrRefusedAndEndsOnce() throws Exception {
        Store store = ApiServer.store();
        // nothing to accept yet; Bob asks Dave, and neither can be asked again meanwhile
        assertEquals(1, post("1004", "/pk/dealInvite", "type=1"));
        assertEquals(0, post("1002", "/pk/invitePk", "mid=1004&time=0&pkType=0"));
        Store.SocialPk pk = store.socialPks.get(0);
        assertEquals("5004", pk.inviteeRid);
        // only the one asked answers; refused, it is over
        assertEquals(1, post("1002", "/pk/dealInvite", "type=1"));
        assertEquals(0, post("1004", "/pk/dealInvite", "type=2"));
        // A refused PK is ended without ever having started.
        assertTrue(pk.endedAt != 0 && pk.startedAt == 0);

        assertEquals(0, post("1002", "/pk/invitePk", "mid=1004&time=0&pkType=0"));
        assertEquals(0, post("1004", "/pk/dealInvite", "type=1"));
        Store.SocialPk running = store.socialPks.get(1);
        assertTrue(running.startedAt != 0 && running.endedAt == 0);
        // While a PK runs, Dave cannot invite Bob back; the answer is errno 1.
        assertEquals(1, post("1004", "/pk/invitePk", "mid=1002&time=0&pkType=0"));
        // its time is up: the end is told once, a later give-up finds no PK
        GameEndpoints.endPk(store, running, null);
        assertTrue(running.endedAt != 0);
        // A give-up after the end answers errno 1, and the list size of 2 shows nothing new was
        // created.
        assertEquals(1, post("1002", "/pk/dealInvite", "type=2"));
        assertEquals(2, store.socialPks.size());
    }
}
