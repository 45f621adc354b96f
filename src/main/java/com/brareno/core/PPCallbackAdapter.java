/*
 * Implements every PPCallback method as a no-op, so subclasses override only the notifications
 * they need.
 */
package com.brareno.core;

public class PPCallbackAdapter<T> implements PPCallback<T> {

	@Override
	public void onPrepare() {
	}

	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void onError(String msg) {
	}

	@Override
	public void onAlreadyRunning() {
	}

}
