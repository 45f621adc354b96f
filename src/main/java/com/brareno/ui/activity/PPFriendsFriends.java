/*
 * Lists the member's friends in a paged list and links to the friend search screen. init builds
 * the adapter and one shared row callback, rows. The first page, through ScreenData.firstPage in
 * reloadData, and each later page, through the adapter's more listener, both feed that callback.
 * load is the single place that issues the request, so the paging parameters and the response type
 * FRIENDS are the same for both paths.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.brareno.core.ApiCallback;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.widget.OnMoreListener;
import com.brareno.ui.widget.PPFriendRequestAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The member's friends, page by page, and a button to find new ones (PPFindPPFriend).
 * Data: GET /members/@self/friends (offset, limit).
 */
public class PPFriendsFriends extends PPTitleActivity {

	/**
	 * Gson needs this captured generic type because PagingList<MemberInfo> loses its element type
	 * at runtime. It is built once and reused for every page.
	 */
	static final Type FRIENDS = new TypeToken<PagingList<MemberInfo>>() {}.getType();

	PPFriendRequestAdapter adapter;
	PPFriendRequestAdapter.MoreApiCallback<MemberInfo> rows;

	@Override
	void init() {
		setTitle(getString(R.string.pp_friends));
		ListView list = (ListView) findViewById(R.id.pp_friendlist);
		adapter = new PPFriendRequestAdapter(getApplicationContext());
		list.setAdapter(adapter);
		// Appends each member of a page to the adapter in the order the server sent them.
		rows = adapter.new MoreApiCallback<MemberInfo>() {
			@Override
			public void addItem(List<MemberInfo> list) {
				for (MemberInfo m : list) {
					adapter.add(m);
				}
			}
		};
		adapter.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMore(PagingParam next) {
				load(next, rows);
			}
		});
		findViewById(R.id.pp_findfriend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PPFriendsFriends.this, PPFindPPFriend.class));
			}
		});
		reloadData();
	}

	void load(PagingParam page, ApiCallback<PagingList<MemberInfo>> cb) {
		PPCore.getInstance().request("/members/@self/friends", page.toMap(), "GET", true, null, ScreenData.parsed(cb, FRIENDS));
	}

	@Override
	int getContentId() {
		return R.layout.pp_friends_friends;
	}

	@Override
	protected void reloadData() {
		showLoadingSplash();
		load(new PagingParam(0L), ScreenData.firstPage(this, adapter, rows));
	}
}
