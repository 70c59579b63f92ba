package cn.ralvotor.ad.banner;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ProgressBar;

import java.io.IOException;

public class LoadingSpinner {
	
	private ProgressBar progressBar;
	private Context context;
	
	public LoadingSpinner(ProgressBar progressBar, Context context)
	{
	    this.progressBar = progressBar;
	    this.context = context;
	    try {
			startSpinner();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void startSpinner() throws IOException
	{
		AnimationDrawable aniDrawable = new AnimationDrawable();
		BitmapDrawable bg1 = new BitmapDrawable(context.getAssets().open("refresh1.png"));
		BitmapDrawable bg2 = new BitmapDrawable(context.getAssets().open("refresh2.png"));
		BitmapDrawable bg3 = new BitmapDrawable(context.getAssets().open("refresh3.png"));
	    BitmapDrawable bg4 = new BitmapDrawable(context.getAssets().open("refresh4.png"));
		BitmapDrawable bg5 = new BitmapDrawable(context.getAssets().open("refresh5.png"));
		BitmapDrawable bg6 = new BitmapDrawable(context.getAssets().open("refresh6.png"));
	    BitmapDrawable bg7 = new BitmapDrawable(context.getAssets().open("refresh7.png"));
		BitmapDrawable bg8 = new BitmapDrawable(context.getAssets().open("refresh8.png"));
		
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
