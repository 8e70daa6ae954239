/*
 * Maps any throwable to a NetworkException code. Exceptions that are already wrapped pass through
 * unchanged. An ApiException keeps the server's code. Timeouts, other I/O failures and JSON parse
 * failures get fixed codes in the 1000 range, and anything else becomes UNKNOWN.
 */
package tv.zenlemex.core.network.exception;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Turns any error of a request into a NetworkException: an ApiException keeps its code and
 * message; failures of the network get the codes that RetryWithDelay retries.
 */
public class ExceptionWrapper {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1006;

    public static NetworkException wrap(Throwable e) {
        // Returning an existing wrapper as it is keeps repeated wrapping from nesting.
        if (e instanceof NetworkException) {
            return (NetworkException) e;
        }
        int code;
        if (e instanceof ApiException) {
            code = ((ApiException) e).getCode();
        } else if (e instanceof SocketTimeoutException) {
            code = TIMEOUT_ERROR;
        } else if (e instanceof IOException) {
            code = NETWORK_ERROR;
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            code = PARSE_ERROR;
        } else {
            code = UNKNOWN;
        }
        // The original throwable and its message are both passed to the wrapper.
        NetworkException wrapped = new NetworkException(e, code);
        wrapped.setMessage(e.getMessage());
        return wrapped;
    }
}
