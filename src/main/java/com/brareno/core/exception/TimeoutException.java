package com.brareno.core.exception;

/**
 * A server call did not connect or answer in time. Not the same class as
 * java.util.concurrent.TimeoutException.
 */
public class TimeoutException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TimeoutException(String message, Throwable cause) {
        super(message, cause);
    }
}
