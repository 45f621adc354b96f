package com.brareno.core.internal.request;

/**
 * URL scheme and its default port. While the system property {@code brareno.api.host} points the
 * SDK at another server (its value carries the port), port is -1 so that
 * {@code new HttpHost(host, port, name())} adds no second port.
 */
public enum RequestScheme {
    HTTP(80), HTTPS(443);

    public final int port;

    private RequestScheme(int port) {
        this.port = RequestProcessor.getHostOverride() == null ? port : -1;
    }
}
