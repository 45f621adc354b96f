package com.brareno.core.internal.request;

import com.brareno.core.internal.request.dto.ApiAuthType;

import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Describes one HTTP call run by RequestProcessor: builds the request, reads the raw response of
 * type R with its handler and turns it into the result T.
 *
 * @param <T> result handed to the caller
 * @param <R> raw value produced by the response handler
 */
public interface UrlRequest<T, R> {
    HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix);

    ApiAuthType getAuthType();

    String getRawUrl();

    ResponseHandler<R> getResponseHandler();

    RequestScheme getScheme();

    /** True for absolute URLs outside the API server: no auth params, no prefix. */
    boolean isExternalRequest();

    T handleResponse(R resp) throws Exception;
}
