package com.brareno.core.internal;

import static com.brareno.core.internal.PPConstant.LOG_TAG;

import com.brareno.core.internal.request.BasicJsonUrlRequest;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.request.UrlRequest;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.util.Map;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Unregisters this device on the server; PPCore$8$1 then wipes the local data whatever the reply.
 * Runs on PPCore's executor.
 */
final class PPCore$8 implements Runnable {
    final PPCore core;

    PPCore$8(PPCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        Map<String, Object> params = Util.newMap("udid", core.getUdid());
        try {
            core.getProcessor().exec(new UnregisterRequest(new PPCore$8$1(this)), params);
        } catch (Exception e) {
            PPLog.w(LOG_TAG, "unregister device failed", e);
        }
    }

    /** The unregister descriptor with its reply read by the given handler. */
    static final class UnregisterRequest implements UrlRequest<String, String> {
        private final BasicJsonUrlRequest<Object> base = RequestFactory.UNREGISTER_DEVICE;
        private final ResponseHandler<String> handler;

        UnregisterRequest(ResponseHandler<String> handler) {
            this.handler = handler;
        }

        @Override
        public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {
            return base.generateReq(queryMap, urlPrefix);
        }

        @Override
        public ApiAuthType getAuthType() {
            return base.getAuthType();
        }

        @Override
        public String getRawUrl() {
            return base.getRawUrl();
        }

        @Override
        public ResponseHandler<String> getResponseHandler() {
            return handler;
        }

        @Override
        public RequestScheme getScheme() {
            return base.getScheme();
        }

        @Override
        public boolean isExternalRequest() {
            return false;
        }

        @Override
        public String handleResponse(String resp) {
            return resp;
        }
    }
}
