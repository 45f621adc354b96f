package com.brareno.ui.internal;

/**
 * SnsLoginListener that does nothing.
 */
public class SnsLoginAdapter implements SnsLoginListener {
	@Override
	public void onMoveToFindScreen() {
	}
}
