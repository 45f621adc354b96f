package com.brareno.core.exception;

/**
 * General SDK error carrying only a message.
 */
public class PPException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PPException(String message) {
        super(message);
    }
}
