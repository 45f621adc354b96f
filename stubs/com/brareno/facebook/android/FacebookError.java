// Stand-in for the Facebook Android client: an error reported by Facebook (4001 = user cancel).
package com.brareno.facebook.android;

public class FacebookError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public FacebookError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
