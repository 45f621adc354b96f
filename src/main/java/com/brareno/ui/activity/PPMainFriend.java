/*
 * Shows a two-row menu, friends and messages, where the messages row carries a count fetched from
 * the server. init builds the adapter and list and then calls reloadData. reloadData sends a
 * composite GET request, and on success listUpData rebuilds both rows and wires each row to open
 * its screen for a result. When a screen returns, the result code decides between a badge
 * broadcast alone and a full reload plus broadcast.
 */
package com.brareno.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.CompositeReqItem;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.Util;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.PPLinkItem;
import com.brareno.ui.widget.RoundedRectListView;
import com.brareno.ui.widget.image.PPStaticImage;

import java.util.Map;

public class PPMainFriend extends PPMainActivity {

	/**
	 * Message count from the last successful reload; 0 leaves the messages row without a counter
	 * suffix.
	 */
	private int cntMsg = 0;
	PPCommonAdapter<PPLinkItem> adapter;
	RoundedRectListView listView;

	/**
	 * Keys that name sub-requests inside a composite request; the response map is indexed by the
	 * same key, so onSuccess must look up the key the item was added with.
	 */
	final String reqKeyFriend = "cnt_friend";
	final String reqKeyMessage = "cnt_message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Utility.checkValidInstance(true)) {
			finish();
			return;
		}

	}

	@Override
	void init() {
		// The adapter must exist before reloadData, because the success callback fills it through
		// listUpData.
		adapter = new PPCommonAdapter<PPLinkItem>(this);
		listView = (RoundedRectListView) findViewById(R.id.pp_selector);
		listView.setAdapter(adapter);
		adapter.setListViewHeightAutoChange(listView);
		reloadData();
	}

	@Override
	protected void reloadData() {
		CompositeUrlRequest req = new CompositeUrlRequest(HttpMethod.GET);

		// The result object of this item is expected to be an Integer, which onSuccess casts and
		// unboxes.
		req.addReqItem(new CompositeReqItem(reqKeyMessage, RequestFactory.MSG_COUNT, Util.newMap("friend_id", "@all")));

		PPCore.getInstance().executeCompositeReq(new ApiCallbackAdapter<Map<String, CompositeRespItem>>() {
			@Override
			public void onSuccess(Map<String, CompositeRespItem> result) {
				cntMsg = ((Integer) result.get(reqKeyMessage).getResultObject()).intValue();
				listUpData();
				// The splash is stopped only after the rows are rebuilt; on failure gotoError
				// takes over instead.
				stopLoadingSplash();
			}

			@Override
			public void onError(Throwable e) {
				gotoError(e);
			}
		}, req, null);
	}

	private void listUpData() {
		// Clearing first keeps repeated reloads from stacking duplicate rows. Rows are added in a
		// fixed order, friends at 0 and messages at 1, which the click switch depends on.
		adapter.clear();
		adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.pp_ic_friend_list, getResources())),
				getString(R.string.pp_friends)));
		adapter.add(new PPLinkItem(new PPStaticImage(Utility.getBitmapDrawable(R.drawable.pp_ic_msg_list, getResources())),
				getString(R.string.pp_message) + (cntMsg > 0 ? getString(R.string.pp_list_counter, cntMsg) : "")));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(getApplicationContext(), PPFriendsFriends.class);
					break;
				case 1:
					intent = new Intent(getApplicationContext(), PPMessageMain.class);
					break;
				default:
					break;
				}
				// Both screens share one request code; onActivityResult here branches on
				// resultCode only.
				PPMainFriend.this.startActivityForResult(intent, 1123777);
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1123888: badge update requested, 1123899: returned from an error screen
		if (resultCode == 1123888) {
			updateBadge();
		}
		// Any other code, RESULT_OK and RESULT_CANCELED included, refreshes the count and sends
		// the badge broadcast; the catch sends a failure raised while starting the request to
		// gotoError.
		if (resultCode != 1123899 && resultCode != 1123888) {
			try {
				reloadData();
				updateBadge();
			} catch (Throwable e) {
				gotoError(e);
			}
		}
	}

	@Override
	int getContentId() {
		return R.layout.pp_main_friend;
	}

	private void updateBadge() {
		// Broadcast with no extras; only receivers registered for this action react to it.
		Intent i = new Intent("com.brareno.bc.badge.update");
		getApplicationContext().sendBroadcast(i);
	}

}
