/*
 * Lists the member's conversations in a paged list of rows. init sets up the adapter and one
 * shared row callback. reloadData loads offset 0 through ScreenData.firstPage, and each further
 * page comes from the adapter's more listener. load is the one place that builds the request.
 * Every page passes through addRows, which turns conversations into rows.
 */
package com.brareno.ui.activity;

import android.graphics.drawable.BitmapDrawable;

import com.brareno.core.ApiCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.image.PPUrlImage;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The member's conversations, page by page: who, the last message and the unread count.
 * Data: GET /messages (offset, limit).
 */
public class PPMessageMain extends PPTitleActivity {

	/** One conversation as the server sends it. */
	static final class Conversation {
		String nickname;
		String profileImgUrl;
		String lastMessage;
		int newCnt;
	}

	/**
	 * Captured once so Gson keeps the Conversation element type of each page.
	 */
	static final Type CONVERSATIONS = new TypeToken<PagingList<Conversation>>() {}.getType();

	PPCommonAdapter<ScreenData.Row> adapter;
	PPCommonAdapter<ScreenData.Row>.MoreApiCallback<Conversation> rows;
	BitmapDrawable defaultImg;

	@Override
	void init() {
		setTitle(getString(R.string.pp_message));
		// Loaded once and shared by every row's image as its placeholder.
		defaultImg = Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, getResources());
		adapter = ScreenData.rowList(this, R.id.pp_message_friends);
		rows = adapter.new MoreApiCallback<Conversation>() {
			@Override
			public void addItem(List<Conversation> list) {
				addRows(list);
			}
		};
		adapter.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMore(PagingParam next) {
				load(next, rows);
			}
		});
		reloadData();
	}

	void load(PagingParam page, ApiCallback<PagingList<Conversation>> cb) {
		PPCore.getInstance().request("/messages", page.toMap(), "GET", true, null, ScreenData.parsed(cb, CONVERSATIONS));
	}

	void addRows(List<Conversation> list) {
		// Computed once per page, since it is the same for every row.
		int px = getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small);
		for (Conversation c : list) {
			// Example: a nickname with newCnt 3 gets the pp_list_counter text for 3 appended, and
			// newCnt 0 appends nothing. The last message is the row's other text.
			adapter.add(new ScreenData.Row(new PPUrlImage(defaultImg, defaultImg, c.profileImgUrl).setCustomImageCoord(new int[] { px, px }),
					c.nickname + (c.newCnt > 0 ? getString(R.string.pp_list_counter, c.newCnt) : ""), c.lastMessage));
		}
	}

	@Override
	int getContentId() {
		return R.layout.pp_message_main;
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		load(new PagingParam(0L), ScreenData.firstPage(this, adapter, rows));
	}
}
