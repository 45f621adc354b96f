package com.brareno.core;

/**
 * ApiCallback whose methods do nothing; subclasses override what they need.
 */
public class ApiCallbackAdapter<T> implements ApiCallback<T> {
    public ApiCallbackAdapter() {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onAlreadyRunning() {
    }
}
