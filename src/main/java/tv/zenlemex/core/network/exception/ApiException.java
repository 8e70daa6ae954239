/*
 * Exception that carries the server's numeric code and payload along with its message.
 * ExceptionWrapper reuses this code.
 */
package tv.zenlemex.core.network.exception;

/**
 * An error answer of the API server: the envelope's "errno" (not 0), "msg" and "data".
 */
public class ApiException extends Exception {

    private final int code;

    private final Object data;

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
