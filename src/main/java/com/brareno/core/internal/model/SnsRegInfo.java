package com.brareno.core.internal.model;

/**
 * SNS connection of the member as the login reply lists it (sns_infos). JSON: token,
 * token_secret.
 */
public class SnsRegInfo {
    private String token;
    private String tokenSecret;

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    @Override
    public String toString() {
        return "SnsRegInfo [token=***, tokenSecret=***]";
    }
}
