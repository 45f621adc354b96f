package com.brareno.core.internal;

import com.brareno.core.ApiCallback;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.RegisterResult;

/**
 * Login callback whose result is handed on as a RegisterResult built from the member and the app
 * list.
 */
final class PPCore$13 extends PPCore.LoginCallback {
    final PPCore outer;

    PPCore$13(final PPCore core, ApiCallback original) {
        // core.super(original) binds the inner LoginCallback to this PPCore instance.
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
