/*
 * Builds one ad cell: an optional bitmap above an optional bold caption, stacked in a
 * RelativeLayout. Its padding and text stretch come from AdConfig's scale values, so those must
 * already be set when a cell is built. The cell listens for its own clicks and passes its view id
 * to the AdListener set on it. While pressed, its background turns to a gradient.
 */
package com.selrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class image extends RelativeLayout implements View.OnClickListener {
	private int textId;
	private int idCounter;
	private final int paddingLeft;
	private final int paddingTop;
	private final int paddingRight;
	private final int paddingBottom;
	private int imageId;
	private ImageView imageView;
	private TextView textView;
	private Context context;
	private double scale = 0.7D;
	private AdListener listener;

	public image(Context context, Bitmap bmp, String title, int l, int t, int r, int b) {
		super(context);

		setOnClickListener(this);
		this.context = context;
		// The counter restarts at 4096 for every cell. The image gets id 4097 and the caption the
		// next id, or 4097 when there is no bitmap, so these ids repeat from cell to cell.
		this.idCounter = 4096;

		// Padding is given in banner-design units and scaled to pixels; 15 with a scaleX of 0.5
		// gives 7.
		this.paddingLeft = (int) (l * AdConfig.scaleX);
		this.paddingTop = (int) (t * AdConfig.scaleY);
		this.paddingRight = (int) (r * AdConfig.scaleX);
		this.paddingBottom = (int) (b * AdConfig.scaleY);
		if (bmp != null) {
			this.imageView = new ImageView(this.context);
			this.imageId = (++this.idCounter);
			this.imageView.setId(this.imageId);
			this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.imageView.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
			this.imageView.setImageBitmap(bmp);
			this.imageView.setAlpha(AdConfig.backgroundTransparent);

			boolean noTitle = title.trim().equals("");
			// The image fills the full banner height when there is no caption, and 70% of it when
			// there is one; on a 50-pixel banner that is 50 or 35.
			this.scale = noTitle ? 1.0D : this.scale;

			RelativeLayout.LayoutParams imageViewParam = AdUtils.createLayoutParams(LayoutParams.MATCH_PARENT, (int) (this.scale * AdConfig.adHeight));
			addView(this.imageView, imageViewParam);
		}
		if (!title.trim().equals("")) {
			this.textView = new TextView(this.context);
			this.textId = (++this.idCounter);
			this.textView.setId(this.textId);
			// The caption starts at 9 sp and is stretched sideways by textScale.
			this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0F);
			this.textView.setTextScaleX(AdConfig.textScale);
			Typeface face = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
			this.textView.setTypeface(face);
			this.textView.setText(title);

			RelativeLayout.LayoutParams textViewParams = AdUtils.createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// When there is no bitmap, imageId stays 0 and the caption sits at the top.
			textViewParams.addRule(RelativeLayout.BELOW, this.imageId);
			textViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(this.textView, textViewParams);
		}
	}

	public void setOnClickAdListener(AdListener adListener) {
		this.listener = adListener;
	}

	/**
	 * A green gradient is shown while the cell is pressed; ACTION_UP or a cancelled touch clears
	 * it.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setBackgroundDrawable(AdUtils.createGradientDrawable(new int[] { Color.rgb(155, 225, 35),
					Color.rgb(75, 120, 15) }));
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
		}
		// Passing the event on to the superclass is what lets the click listener fire.
		return super.onTouchEvent(event);
	}

	public void onClick(View v) {
		// Only this cell registers the listener, so v is the cell itself and the id passed up is
		// the one its container gave it.
		if (this.listener != null)
			this.listener.OnClickAd(v.getId());
	}

	protected void onDetachedFromWindow() {
		AdUtils.logTrace("image", "onDetachedFromWindow");
		super.onDetachedFromWindow();
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only GONE leads to any action, which is a trace log.
		switch (visibility) {
		case View.VISIBLE:
			break;
		case View.INVISIBLE:
			break;
		case View.GONE:
			AdUtils.logTrace("image", "image  is  GONE");
		}
	}
}
