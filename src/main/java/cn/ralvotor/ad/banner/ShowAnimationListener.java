package cn.ralvotor.ad.banner;

import android.view.View;
import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener{

  final SlideWebAdView owner;

  ShowAnimationListener(SlideWebAdView owner)
  {
    this.owner = owner;		
  }
  @Override
  public void onAnimationEnd(Animation animation) {
	  // After sliding in, the next show() slides the ad out instead of rebuilding it.
	  SlideWebAdView.expanded = false;
	  SlideWebAdView.container.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
	
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
	
}
