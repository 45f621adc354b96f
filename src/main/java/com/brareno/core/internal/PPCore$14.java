package com.brareno.core.internal;

import com.brareno.core.ApiCallback;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.RegisterResult;

/**
 * Same conversion as PPCore$13: the login result becomes a RegisterResult holding the member and
 * its apps.
 */
final class PPCore$14 extends PPCore.LoginCallback {
    final PPCore outer;

    PPCore$14(final PPCore core, ApiCallback original) {
        // Qualified super call ties the inner LoginCallback to core.
        core.super(original);
        outer = core;
    }

    private static RegisterResult toRegisterResult(LoginResult loginResult) {
        RegisterResult r = new RegisterResult(loginResult.getMember());
        r.setApps(loginResult.getApps());

        return r;
    }

    public final Object getResult(LoginResult json) {
        return toRegisterResult(json);
    }
}
