package com.brareno.core;

/**
 * Result of an asynchronous SDK server call. onPrepare runs at once on the caller's thread; the
 * other methods run on the SDK handler's thread.
 */
public interface ApiCallback<T> {
    void onPrepare();

    void onSuccess(T result);

    void onError(Throwable e);

    /** The same call is still in flight, so nothing was sent. */
    void onAlreadyRunning();
}
