/*
 * An unchecked exception carrying only a message, so it can be thrown without being declared.
 */
package com.lormedex.feizao.common.Exception;

/**
 * A live room screen was put together wrongly (a part it needs was not set up).
 */
public class LiveException extends RuntimeException {

    public LiveException(String message) {
        super(message);
    }
}
