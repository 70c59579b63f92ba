/*
 * Plays one video full-screen, taking its address from the static url field, which the caller
 * fills in before starting this activity. A spinner stays visible until the VideoView reports the
 * media as prepared, and playback starts at that point. An AdMogo banner is laid over the bottom
 * of the screen, and it hides itself once clicked. Pressing Back clears url, pauses playback and
 * closes the activity.
 */
package com.raldavex.xiangsheng;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoListener;

public class mp4player extends Activity implements AdMogoListener{

    private VideoView videoView;

    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Written by whoever launches this activity (playlist's item click), read once in onCreate,
     * and reset to the empty string by the Back key.
     */
    public static String url;
    private final String mogoID = "YOUR_ADMOGO_APP_ID";
	private AdMogoLayout adMogoLayoutCode;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView below; Android rejects
        // window features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video);

        imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageResource(R.drawable.ad);

        videoView = (VideoView) findViewById(R.id.videoView);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // 控制媒体播放
        MediaController controller = new MediaController(this);
        videoView.setMediaController(controller);
        // The progress bar from the layout covers the buffering gap; once the player is prepared
        // it is removed and playback begins.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	progressBar.setVisibility(View.GONE);
                mp.start();
            }
        });

        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
        videoView.start();
		adMogoLayoutCode = new AdMogoLayout(this, mogoID);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		adMogoLayoutCode.setAdMogoListener(this);

		params.gravity = Gravity.BOTTOM; // 置于底部
		// addContentView puts the banner into the window's content FrameLayout, so these
		// FrameLayout params with BOTTOM gravity pin it over the lower edge of the video.
		addContentView(adMogoLayoutCode, params);
    }
	@Override
	public void onClickAd() {
		// INVISIBLE hides the banner but keeps its layout slot.
		adMogoLayoutCode.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFailedReceiveAd() {
		
	}

	@Override
	public void onReceiveAd() {
		
	}
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
    	// A repeat count of 0 means only the first Back event of a held key takes effect.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
    		url="";	
    	    if(videoView!=null){
    	    	videoView.pause();
    	    }
    		mp4player.this.finish();
    	}
    	return false;
    }
    
}
