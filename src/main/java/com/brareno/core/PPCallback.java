/*
 * Callbacks for a task with a string result: prepare, success, error and already running.
 */
package com.brareno.core;

public interface PPCallback<T> {
    void onPrepare();

    void onSuccess(String result);

    void onError(String msg);

    void onAlreadyRunning();
}
