/*
 * Overrides the item view of PPCommonAdapter so that each MemberInfo is drawn from
 * pp_row_friend_common, while paging and the "more" row stay with the base class. Profile pictures
 * come from PPUrlImage objects that this adapter caches by URL. Each one starts from the bundled
 * default user icon and is sized to the small profile dimension.
 */
package com.brareno.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brareno.core.internal.model.MemberInfo;
import com.brareno.ui.R;
import com.brareno.ui.internal.Utility;
import com.brareno.ui.widget.image.PPImageCallback;
import com.brareno.ui.widget.image.PPUrlImage;

import java.util.HashMap;
import java.util.Map;

/**
 * List of members (pp_row_friend_common): profile image, nickname and feeling.
 */
public class PPFriendRequestAdapter extends PPCommonAdapter<MemberInfo> {
	private final BitmapDrawable defaultImage;
	/** One image per picture url, so a picture loaded for a redrawn row shows in its new row. */
	private final Map<String, PPUrlImage> images = new HashMap<String, PPUrlImage>();

	public PPFriendRequestAdapter(Context ctx) {
		super(ctx);
		defaultImage = Utility.getBitmapDrawable(R.drawable.pp_user_icon_default, ctx.getResources());
	}

	@Override
	protected View getItemView(MemberInfo member, ViewGroup parent) {
		View v = inflater.inflate(R.layout.pp_row_friend_common, parent, false);
		final ImageView image = (ImageView) v.findViewById(R.id.pp_friend_image);
		int px = ctx.getResources().getDimensionPixelSize(R.dimen.pp_img_profile_small);
		// Rows whose members share a URL reuse one PPUrlImage. Entries stay for the adapter's
		// lifetime, because clear() does not touch this map.
		PPUrlImage picture = images.get(member.getProfileImgUrl());
		if (picture == null) {
			// The requested size is px by px, where px is pp_img_profile_small converted to
			// pixels.
			picture = new PPUrlImage(defaultImage, defaultImage, member.getProfileImgUrl()).setCustomImageCoord(new int[] { px, px });
			images.put(member.getProfileImgUrl(), picture);
		}
		// The current drawable is shown now, and the callback replaces it in this row's ImageView
		// once a later image arrives.
		image.setImageDrawable(picture.getIcon(new PPImageCallback() {
			@Override
			public void onImageLoaded(BitmapDrawable content) {
				image.setImageDrawable(content);
			}
		}));
		((TextView) v.findViewById(R.id.pp_name)).setText(member.getNickname());
		TextView feeling = (TextView) v.findViewById(R.id.pp_description);
		feeling.setText(member.getFeeling());
		// trim() makes any whitespace-only feeling hide the second line.
		feeling.setVisibility(member.getFeeling().trim().isEmpty() ? View.GONE : View.VISIBLE); // getFeeling gives "   " for none
		return v;
	}
}
