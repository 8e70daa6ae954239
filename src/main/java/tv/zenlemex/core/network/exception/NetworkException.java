/*
 * Exception that carries an integer code and a settable message alongside its cause. getMessage
 * returns only the stored message, so it stays null until setMessage is called, whatever the cause
 * says.
 */
package tv.zenlemex.core.network.exception;

public class NetworkException extends Exception {

    private int code;

    private String message;

    public NetworkException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
