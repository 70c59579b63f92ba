/*
 * Turns a ProgressBar into a looping eight-frame spinner built from asset images, and offers a
 * helper that decodes one asset picture. All the work happens in the constructor, so callers just
 * create an instance and may drop it.
 */
package cn.ralvotor.ad.banner;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

public class LoadingSpinner {
	
	private ProgressBar progressBar;
	private Context context;
	
	public LoadingSpinner(ProgressBar progressBar, Context context)
	{
	    this.progressBar = progressBar;
	    this.context = context;
	    try {
			// If any frame fails to load, the trace is printed and the bar keeps its own drawable.
			startSpinner();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Decode a picture from the assets, closing its stream.
	 */
	static BitmapDrawable assetDrawable(Context context, String name) throws IOException
	{
		InputStream in = context.getAssets().open(name);
		// The drawable decodes the stream as it is built, so the stream can close right after, and
		// finally closes it on failure too.
		try {
			return new BitmapDrawable(in);
		} finally {
			in.close();
		}
	}
	private void startSpinner() throws IOException
	{
		AnimationDrawable aniDrawable = new AnimationDrawable();
		BitmapDrawable bg1 = assetDrawable(context, "refresh1.png");
		BitmapDrawable bg2 = assetDrawable(context, "refresh2.png");
		BitmapDrawable bg3 = assetDrawable(context, "refresh3.png");
	    BitmapDrawable bg4 = assetDrawable(context, "refresh4.png");
		BitmapDrawable bg5 = assetDrawable(context, "refresh5.png");
		BitmapDrawable bg6 = assetDrawable(context, "refresh6.png");
	    BitmapDrawable bg7 = assetDrawable(context, "refresh7.png");
		BitmapDrawable bg8 = assetDrawable(context, "refresh8.png");
		
		// Eight frames at 200 ms each give one full turn every 1.6 seconds, and setOneShot(false)
		// repeats it.
		aniDrawable.addFrame(bg1, 200);
		aniDrawable.addFrame(bg2, 200);
		aniDrawable.addFrame(bg3, 200);
		aniDrawable.addFrame(bg4, 200);
		aniDrawable.addFrame(bg5, 200);
		aniDrawable.addFrame(bg6, 200);
		aniDrawable.addFrame(bg7, 200);
		aniDrawable.addFrame(bg8, 200);

		aniDrawable.setOneShot(false);

		progressBar.setIndeterminate(false);
		progressBar.setIndeterminateDrawable(aniDrawable);
		aniDrawable.start();		
	}
	
}
