package com.brareno.ui.internal;

/**
 * Told by the SNS follow-up screens (UIHelper.openSnsPost / openSnsFriend) what happens next.
 */
public interface SnsLoginListener {
	/** The flow moves on to the friend-search screen, so the caller may close. */
	void onMoveToFindScreen();
}
