package com.brareno.ui.widget;

/**
 * A settings row with a label, a value and maybe an arrow.
 */
public interface PPLabelValueItem {
	String getLabel();

	String getValue();

	boolean showArrow();
}
