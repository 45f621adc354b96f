package com.brareno.core.internal.request.dto;

/**
 * One item of a composite reply: the item's value (null on failure) and whether it succeeded.
 */
public class CompositeRespItem<T> {
    private final T resultObject;
    private final boolean success;

    public CompositeRespItem(T resultObject, boolean success) {
        this.resultObject = resultObject;
        this.success = success;
    }

    public static <T> CompositeRespItem<T> create(JsonResult<T> result, boolean success) {
        return new CompositeRespItem<T>(result == null ? null : result.getValue(), success);
    }

    public Object getResultObject() {
        return resultObject;
    }

    @Override
    public String toString() {
        return "CompositeRespItem [resultObject=" + resultObject + ", success=" + success + "]";
    }
}
