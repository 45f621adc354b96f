package com.brareno.core.exception;

import org.apache.http.StatusLine;

/**
 * The server answered with an HTTP status other than 200, or could not be reached. The message is
 * the status line.
 */
public class RequestFailException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final StatusLine statusLine;

    public RequestFailException(StatusLine statusLine) {
        super(String.valueOf(statusLine));
        this.statusLine = statusLine;
    }

    public StatusLine getStatusLine() {
        return statusLine;
    }
}
