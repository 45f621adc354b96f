package com.brareno.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.PagingList;
import com.brareno.ui.R;
import com.brareno.ui.widget.PPCommonAdapter;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Helpers of the screens that read their data through PPCore.request: the reply's "value" read
 * into a model, and a plain list row.
 */
final class ScreenData {

	private ScreenData() {
	}

	/**
	 * A PPCore.request callback that reads the reply's "value" as the given type (snake_case
	 * JSON) and hands it to target.
	 */
	static <T> ApiCallback<String> parsed(final ApiCallback<T> target, final Type type) {
		return new ApiCallbackAdapter<String>() {
			@Override
			public void onSuccess(String reply) {
				T value;
				try {
					Object v = new JSONObject(reply).opt("value");
					value = Util.getGson().fromJson(v == null ? "null" : v.toString(), type);
				} catch (Exception e) {
					target.onError(e);
					return;
				}
				target.onSuccess(value);
			}

			@Override
			public void onError(Throwable e) {
				target.onError(e);
			}
		};
	}

	/**
	 * Callback of the first page of a paged list screen: its rows (added by rows) replace the
	 * adapter's, pp_empty shows when there are none; an error shows the screen's error view.
	 */
	static <E> ApiCallback<PagingList<E>> firstPage(final PPTitleActivity act, final PPCommonAdapter<?> adapter,
			final PPCommonAdapter<?>.MoreApiCallback<E> rows) {
		return new ApiCallbackAdapter<PagingList<E>>() {
			@Override
			public void onSuccess(PagingList<E> result) {
				adapter.clear();
				rows.onSuccess(result);
				act.findViewById(R.id.pp_empty).setVisibility(result.getList().isEmpty() ? View.VISIBLE : View.GONE);
				act.stopLoadingSplash();
			}

			@Override
			public void onError(Throwable e) {
				act.gotoError(e);
			}
		};
	}

	/** Sets an adapter of plain rows, without arrows, on the screen's list listId and returns it. */
	static PPCommonAdapter<Row> rowList(Activity act, int listId) {
		PPCommonAdapter<Row> adapter = new PPCommonAdapter<Row>(act) {
			@Override
			protected boolean showArrow() {
				return false;
			}
		};
		((ListView) act.findViewById(listId)).setAdapter(adapter);
		return adapter;
	}

	/** A pp_row_common row: optional image, title and second line. */
	static final class Row implements PPCommonAdapter.Row {
		final PPUrlImage image;
		final CharSequence title;
		final CharSequence bottom;

		Row(PPUrlImage image, CharSequence title, CharSequence bottom) {
			this.image = image;
			this.title = title;
			this.bottom = bottom;
		}

		@Override
		public Drawable getIcon(PPImageCallback callback) {
			return image == null ? null : image.getIcon(callback);
		}

		@Override
		public CharSequence getTitle(Context ctx) {
			return title;
		}

		@Override
		public CharSequence getBottomString(Context ctx) {
			return bottom;
		}
	}
}
