package com.brareno.core.internal.request.dto;

/**
 * Which credentials RequestProcessor adds to a call: the access token, the app key/secret, or
 * none.
 */
public enum ApiAuthType {
    TOKEN_AUTH, APP_AUTH, NO_AUTH
}
