package com.brareno.ui.widget;

import com.brareno.core.model.PagingParam;

/**
 * Called when the "more" row of a PPCommonAdapter is tapped, with the next page to load.
 */
public interface OnMoreListener {
	void onMore(PagingParam next);
}
