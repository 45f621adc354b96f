package com.brareno.ui.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A policy link: the string resource of its title and of its URL pattern (one %s for the API
 * host). Passed to PPEula as a Parcelable extra.
 */
public class EulaLinkItem implements Parcelable {

	private final int titleRes;
	private final int urlRes;

	public EulaLinkItem(int titleRes, int urlRes) {
		this.titleRes = titleRes;
		this.urlRes = urlRes;
	}

	/**
	 * The short title is what a list row would show; the policy screen shows the long one, so
	 * the long title is kept as the title.
	 */
	public EulaLinkItem(int shortTitleRes, int longTitleRes, int urlRes) {
		this(longTitleRes, urlRes);
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getUrlRes() {
		return urlRes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(titleRes);
		dest.writeInt(urlRes);
	}

	public static final Parcelable.Creator<EulaLinkItem> CREATOR = new Parcelable.Creator<EulaLinkItem>() {
		@Override
		public EulaLinkItem createFromParcel(Parcel in) {
			return new EulaLinkItem(in.readInt(), in.readInt());
		}

		@Override
		public EulaLinkItem[] newArray(int size) {
			return new EulaLinkItem[size];
		}
	};
}
