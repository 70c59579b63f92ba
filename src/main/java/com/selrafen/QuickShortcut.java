/*
 * ImageView subclass that draws a glow over its image while it is pressed or focused. Both
 * constructors set up the glow paint, the image is captured when the view is attached, and onDraw
 * draws the blurred mask centered on the view. drawableStateChanged schedules a redraw so the glow
 * follows press and focus changes. createStateDrawable builds a separate per-state image selector
 * from three bitmaps.
 */
package com.selrafen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An extension of ImageView which provides visual feedback while the view is pressed or focused.
 * A blurred white glow made from the alpha mask of the attached drawable is drawn above it.
 */
public class QuickShortcut extends ImageView {
	
	private Paint glowPaint;
	private Drawable attachedDrawable;

	public QuickShortcut(Context context) {
		super(context);
		glowPaint = new Paint();
		glowPaint.setColor(0xFFFFFFFF);
		glowPaint.setFilterBitmap(true);
		glowPaint.setAntiAlias(true);
		// The blur radius is 5 dp converted to pixels, e.g. 10 px at density 2.0.
		float radius = 5 * getContext().getResources().getDisplayMetrics().density;
		MaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
		glowPaint.setMaskFilter(maskFilter);
	}
	
	public QuickShortcut(Context context, AttributeSet attrs) {
		super(context, attrs);
		glowPaint = new Paint();
		glowPaint.setColor(0xFFFFFFFF);
		glowPaint.setFilterBitmap(true);
		glowPaint.setAntiAlias(true);
		float radius = 5 * getContext().getResources().getDisplayMetrics().density;
		MaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
		glowPaint.setMaskFilter(maskFilter);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Captured once here, so a drawable set after attachment is not used for the glow until
		// the view is attached again.
		attachedDrawable = getDrawable();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Only a BitmapDrawable supplies a bitmap to mask; other drawables, including a
		// StateListDrawable from createStateDrawable, draw no glow.
		if ((isPressed() || isFocused()) && (attachedDrawable instanceof BitmapDrawable)) {
			Bitmap alphaBitmap = ((BitmapDrawable) attachedDrawable).getBitmap();
			// With a blur mask filter on the paint, the extracted alpha bitmap can be larger than
			// the source, so it is centered by its own size; the offset output is not requested.
			Bitmap maskBitmap = alphaBitmap.extractAlpha(glowPaint, null);
			
			int viewWidth = getWidth();
			int bitmapWidth = maskBitmap.getWidth();
			int viewHeight = getHeight();
			int bitmapHeight = maskBitmap.getHeight();
			
			canvas.drawBitmap(maskBitmap, (viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2, glowPaint);
		}
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Posts a redraw so onDraw rechecks isPressed and isFocused after each state change.
		postInvalidate();
	}
	
	/**
	 * Needs at least three bitmaps: index 0 is normal, 1 focused and 2 pressed; fewer throws
	 * ArrayIndexOutOfBoundsException, and extras are ignored.
	 */
	public static StateListDrawable createStateDrawable(Bitmap... bitmaps) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		BitmapDrawable normalDrawable = new BitmapDrawable(bitmaps[0]);
		BitmapDrawable focusedDrawable = new BitmapDrawable(bitmaps[1]);
		BitmapDrawable pressedDrawable = new BitmapDrawable(bitmaps[2]);
		
		// The list uses the first entry whose states all match, so pressed is tried before
		// focused, and EMPTY_STATE_SET, which matches anything, comes last as the fallback.
		stateListDrawable.addState(View.PRESSED_ENABLED_STATE_SET, pressedDrawable);
		stateListDrawable.addState(View.ENABLED_FOCUSED_STATE_SET, focusedDrawable);
		stateListDrawable.addState(View.ENABLED_STATE_SET, normalDrawable);
		stateListDrawable.addState(View.FOCUSED_STATE_SET, focusedDrawable);
		stateListDrawable.addState(View.EMPTY_STATE_SET, normalDrawable);
		
		return stateListDrawable;
	}
}
