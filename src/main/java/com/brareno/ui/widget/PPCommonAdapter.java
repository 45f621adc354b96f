package com.brareno.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the SDK screens. Items that are {@link Row}s are drawn with pp_row_common
 * (icon, name, description, arrow); subclasses draw other items through getItemView. With a paging
 * param set, a "more" row (pp_row_more) follows the items and asks the OnMoreListener for the next
 * page.
 */
public class PPCommonAdapter<T> extends BaseAdapter {

	/** An item drawn with pp_row_common. */
	public interface Row {
		/** The icon to show now; a later image goes to the callback. Null hides the icon. */
		Drawable getIcon(PPImageCallback callback);

		CharSequence getTitle(Context ctx);

		/** Second line; null hides it. */
		CharSequence getBottomString(Context ctx);
	}

	protected final Context ctx;
	protected final LayoutInflater inflater;
	private final List<T> items = new ArrayList<T>();
	private PagingParam pagingParam;
	private OnMoreListener onMoreListener;
	private boolean moreLoading;

	public PPCommonAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void add(T item) {
		items.add(item);
	}

	/** Removes the items and the paging param. */
	public void clear() {
		items.clear();
		pagingParam = null;
		moreLoading = false;
	}

	/** The next page; null (the end) removes the "more" row. */
	public void setPagingParam(PagingParam pagingParam) {
		this.pagingParam = pagingParam;
	}

	public void setOnMoreListener(OnMoreListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	/** Keeps the list as high as its rows (for lists inside a scroll view). */
	public void setListViewHeightAutoChange(final ListView listView) {
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fitHeight(listView);
			}
		});
		fitHeight(listView);
	}

	private void fitHeight(ListView listView) {
		if (listView.getAdapter() != this || listView.getLayoutParams() == null) {
			return;
		}
		if (getCount() == 0) {
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = 0;
			listView.setLayoutParams(params);
		} else {
			Utility.setListViewHeightBasedOnChildren(listView, false);
		}
	}

	/** The view is hidden while the adapter has no items. */
	public void addEmptyGoneView(final View view) {
		registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				view.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
			}
		});
		view.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
	}

	private boolean hasMoreRow() {
		return pagingParam != null;
	}

	@Override
	public int getCount() {
		return items.size() + (hasMoreRow() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/** The "more" row handles its own taps. */
	@Override
	public boolean isEnabled(int position) {
		return position < items.size();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= items.size()) {
			return getMoreView(parent);
		}
		return getItemView(items.get(position), parent);
	}

	/** Whether pp_row_common rows show their arrow. */
	protected boolean showArrow() {
		return true;
	}

	/** The view of one item; the default draws a {@link Row} with pp_row_common. */
	protected View getItemView(T item, ViewGroup parent) {
		View v = inflater.inflate(R.layout.pp_row_common, parent, false);
		Row row = (Row) item;
		final ImageView image = (ImageView) v.findViewById(R.id.pp_image);
		Drawable icon = row.getIcon(new PPImageCallback() {
			@Override
			public void onImageLoaded(BitmapDrawable content) {
				image.setImageDrawable(content);
			}
		});
		if (icon == null) {
			setVisible(v, R.id.pp_image_container, false);
		} else {
			image.setImageDrawable(icon);
		}
		((TextView) v.findViewById(R.id.pp_name)).setText(row.getTitle(ctx));
		CharSequence bottom = row.getBottomString(ctx);
		TextView desc = (TextView) v.findViewById(R.id.pp_description);
		desc.setText(bottom);
		desc.setVisibility(bottom == null ? View.GONE : View.VISIBLE);
		setVisible(v, R.id.pp_row_arrow, showArrow());
		return v;
	}

	static void setVisible(View row, int id, boolean visible) {
		View v = row.findViewById(id);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private View getMoreView(ViewGroup parent) {
		View v = inflater.inflate(R.layout.pp_row_more, parent, false);
		setVisible(v, R.id.pp_row_more_tv, !moreLoading);
		setVisible(v, R.id.pp_row_more_loading, moreLoading);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View row) {
				if (moreLoading || onMoreListener == null || pagingParam == null) {
					return;
				}
				moreLoading = true;
				setVisible(row, R.id.pp_row_more_tv, false);
				setVisible(row, R.id.pp_row_more_loading, true);
				onMoreListener.onMore(pagingParam);
			}
		});
		return v;
	}

	/**
	 * Callback of a "more" request: the new items go to addItem, then the next page param is set
	 * and the list redrawn. On an error the "more" row comes back.
	 */
	public abstract class MoreApiCallback<E> extends ApiCallbackAdapter<PagingList<E>> {
		public abstract void addItem(List<E> list);

		@Override
		public void onSuccess(PagingList<E> result) {
			moreLoading = false;
			addItem(result.getList());
			setPagingParam(result.nextPageParam());
			notifyDataSetChanged();
		}

		@Override
		public void onError(Throwable e) {
			moreLoading = false;
			notifyDataSetChanged();
		}
	}
}
