// Stand-in for the Facebook Android client: listener base with empty failure handlers.
package com.brareno.facebook.android;

public abstract class BaseDialogListener implements Facebook.DialogListener {
    @Override
    public void onFacebookError(FacebookError e) {
    }

    @Override
    public void onError(DialogError e) {
    }

    @Override
    public void onCancel() {
    }
}
