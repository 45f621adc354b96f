package com.brareno.core.model.purchase;

/**
 * Server answer to a Google Play purchase request. JSON: developer_payload.
 */
public class GoogleIAPRequest {
    String developerPayload;

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "GoogleIAPRequest [developerPayload=" + developerPayload + "]";
    }
}
