package com.brareno.ui.widget;

/**
 * A settings row with a title and a button whose text and look follow a state.
 */
public interface PPStatusButtonItem {
	String getTitle();

	/** Selects the button's look (e.g. connect vs disconnect). */
	boolean isSelected();

	String getButtonText();
}
