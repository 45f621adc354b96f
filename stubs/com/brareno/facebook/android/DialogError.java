// Stand-in for the Facebook Android client: a dialog that failed to load.
package com.brareno.facebook.android;

public class DialogError extends Throwable {
    private static final long serialVersionUID = 1L;

    public DialogError(String message) {
        super(message);
    }
}
