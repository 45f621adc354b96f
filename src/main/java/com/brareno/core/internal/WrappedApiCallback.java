package com.brareno.core.internal;

import com.brareno.core.ApiCallback;

/**
 * Passes every call on to the wrapped callback; subclasses override the steps they change.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class WrappedApiCallback implements ApiCallback {
    private final ApiCallback original;

    WrappedApiCallback(ApiCallback original) {
        this.original = original;
    }

    /** The wrapped callback. */
    ApiCallback getOriginal() {
        return original;
    }

    @Override
    public void onPrepare() {
        original.onPrepare();
    }

    @Override
    public void onSuccess(Object result) {
        original.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        original.onError(e);
    }

    @Override
    public void onAlreadyRunning() {
        original.onAlreadyRunning();
    }
}
