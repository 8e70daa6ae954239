/*
 * Runs raw JSON strings through the three response parsers with Observable.compose and blocks on
 * the first item, so each test runs on the calling thread. Success envelopes must come out as
 * typed objects: a plain envelope, one holding a single object and one holding a list. An
 * ApiException sent upstream, and a body that is not JSON, must come out as a NetworkException
 * whose code and message can be read.
 */
package tv.zenlemex.core.network;

import org.junit.Test;

import java.util.List;

import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.ExceptionWrapper;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.BaseResponse2;
import tv.zenlemex.core.network.response.DataResponse;
import tv.zenlemex.core.network.response.DataResponseParser;
import tv.zenlemex.core.network.response.ListResponse;
import tv.zenlemex.core.network.response.ListResponseParser;
import tv.zenlemex.core.network.response.ResponseParser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The parsers turn envelopes into data, and every error into a NetworkException.
 */
public class ResponseParsersTest {

    /**
     * Its fields are named as the JSON keys the tests send, uid and nickname.
     */
    public static class User {
        public String uid;
        public String nickname;
    }

    @Test
    public void successEnvelopesBecomeData() {
        // The envelope's errno becomes errorCode and msg becomes errorMessage, here 0 and "done".
        BaseResponse2 plain = Observable.just("{\"errno\":0,\"msg\":\"done\"}").compose(new ResponseParser()).blockingFirst();
        assertEquals(0, plain.errorCode);
        assertEquals("done", plain.errorMessage);

        DataResponse<User> one = Observable.just("{\"errno\":0,\"data\":{\"uid\":\"7\",\"nickname\":\"Amy\"}}")
                .compose(new DataResponseParser<>(User.class)).blockingFirst();
        assertEquals("Amy", one.data.nickname);

        ListResponse<User> list = Observable.just("{\"errno\":0,\"data\":[{\"uid\":\"1\"},{\"uid\":\"2\"}]}")
                .compose(new ListResponseParser<>(User.class)).blockingFirst();
        List<User> users = list.data;
        assertEquals("2", users.get(1).uid);
        // errno 0 with an empty array still succeeds, and the emitted response reports isDataEmpty
        // as true.
        assertTrue(Observable.just("{\"errno\":0,\"data\":[]}").compose(new ListResponseParser<>(User.class)).blockingFirst().isDataEmpty());
    }

    @Test
    public void apiErrorsKeepCodeAndMessage() {
        ApiException api = new ApiException(-300, "enter the check code", null);
        // map widens the item to Object so onErrorReturn can emit the Throwable itself as a value.
        // cast then fails the test with a ClassCastException if the error that arrived was not a
        // NetworkException.
        NetworkException e = Observable.<String>error(api).compose(new DataResponseParser<>(User.class))
                .map(r -> (Object) r).onErrorReturn(t -> t).cast(NetworkException.class).blockingFirst();
        assertEquals(-300, e.getCode());
        assertEquals("enter the check code", e.getMessage());
        // The original ApiException is kept as the cause, and its code -300 and message pass
        // through unchanged.
        assertSame(api, e.getCause());
    }

    @Test
    public void malformedJsonAndNetworkFailuresGetTheirCodes() {
        NetworkException parse = Observable.just("<html>").compose(new ResponseParser())
                .map(r -> (Object) r).onErrorReturn(t -> t).cast(NetworkException.class).blockingFirst();
        // "<html>" is not JSON, so the parser's failure carries PARSE_ERROR.
        assertEquals(ExceptionWrapper.PARSE_ERROR, parse.getCode());

        // wrap is called directly. A refused connection gives NETWORK_ERROR and a socket timeout
        // gives TIMEOUT_ERROR, which are two different codes.
        NetworkException net = ExceptionWrapper.wrap(new java.net.ConnectException("refused"));
        assertEquals(ExceptionWrapper.NETWORK_ERROR, net.getCode());
        assertEquals(ExceptionWrapper.TIMEOUT_ERROR, ExceptionWrapper.wrap(new java.net.SocketTimeoutException()).getCode());
    }
}
