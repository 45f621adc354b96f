package com.brareno.core.internal.request;

import com.brareno.core.internal.util.Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * One call inside a CompositeUrlRequest, serialized by gson as
 * {"request_id":..,"path":..,"params":{..}}. The path is the descriptor's raw path with its
 * {name} parts filled from params (no url prefix).
 */
public class CompositeReqItem {
    private final String requestId;
    private String path;
    private final Map<String, Object> params;
    private final transient BasicJsonUrlRequest<?> request;

    public CompositeReqItem(String requestId, BasicJsonUrlRequest<?> request,
            Map<String, Object> params) {
        this.requestId = requestId;
        this.request = request;
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The JsonResult type of the descriptor. */
    public Type getRespType() {
        return request.type;
    }

    /** The live, mutable params map. */
    public Map<String, Object> getParams() {
        return params;
    }

    /** Fills path from the descriptor's raw URL and the current params. */
    public void generateReqPath() {
        path = Util.applyPathParam(request.getRawUrl(), params, false);
    }

    @Override
    public String toString() {
        return "CompositeReqItem [requestId=" + requestId + ", path=" + path + ", params="
                + params + "]";
    }
}
