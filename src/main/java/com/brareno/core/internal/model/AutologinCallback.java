package com.brareno.core.internal.model;

import com.brareno.core.model.Member;

/**
 * Outcome of the automatic (device or external-session) login.
 */
public interface AutologinCallback {
    void onLoginSuccess(Member member);

    void onFail(Throwable e);

    void onAdultAuthRequired(Member member);
}
