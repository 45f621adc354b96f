package com.brareno.core.exception;

/**
 * A task stopped because the user or the flow cancelled it.
 */
public class TaskCanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TaskCanceledException(String message) {
        super(message);
    }
}
