package com.brareno.ui.widget.image;

/**
 * Image callback that is also told when the download timed out.
 */
public abstract class PPImageCallbackTimeOut implements PPImageCallback {
	protected abstract void onTimeOut();
}
