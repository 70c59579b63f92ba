/*
 * Supplies AdViewFull's bitmap list to a Gallery, one full-size ImageView per bitmap. The list is
 * read from fullView.bitmaps on every call rather than copied, so the count and the images always
 * match that list as it is now.
 */
package com.selrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

final class GalleryAdapter extends BaseAdapter {
	private AdViewFull fullView;
	private Context context;

	public GalleryAdapter(AdViewFull adview, Context context) {
		fullView = adview;
		this.context = context;
	}

	public final int getCount() {
		return this.fullView.bitmaps.size();
	}

	/**
	 * The item and its id are both just the position.
	 */
	public final Object getItem(int i) {
		return i;
	}

	public final long getItemId(int i) {
		return i;
	}

	public final View getView(int index, View view, ViewGroup parent) {
		// A new ImageView is built on every call; the recycled view argument is ignored.
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap((Bitmap) fullView.bitmaps.get(index));
		// FIT_XY stretches each bitmap to fill its cell without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return imageView;
	}
}
