package com.brareno.core.internal;

import com.brareno.core.ApiCallback;

final class PPCore$15 extends WrappedApiCallback {
    final PPCore outer;

    PPCore$15(final PPCore core, ApiCallback original) {
        super(original);
        outer = core;
    }

    /**
     * Order matters: the login result is cleared before the caller hears success, and the flag is
     * set so it is already true when onLogout runs.
     */
    private void handleLogoutSuccess(Boolean bv) {
        PPCore.getInstance().setJsonLoginResult(null);
        getOrignial().onSuccess(bv);
        outer.intentionalLogout.set(true);
        outer.onLogout();
    }

    public final void onSuccess(Object objv) {
        // Any result other than a Boolean throws ClassCastException here.
        handleLogoutSuccess((Boolean) objv);
    }
}
