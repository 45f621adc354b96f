package com.brareno.core.internal.model;

import android.os.Bundle;

import com.brareno.core.model.SnsService;

/**
 * An SNS access token (and secret, "" when the service has none) to register with the server.
 */
public class SnsServiceToken {
    private final SnsService svc;
    private final String token;
    private final String tokenSecret;

    public SnsServiceToken(SnsService svc, String token, String tokenSecret) {
        this.svc = svc;
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /** The Facebook token from the login result bundle ("access_token"); the secret is "". */
    public static SnsServiceToken getFBToken(Bundle values) {
        return new SnsServiceToken(SnsService.FB, values.getString("access_token"), "");
    }

    public SnsService getSvc() {
        return svc;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
