/*
 * Drives the collapse of a SlideWebAdView: the ad manager is told when the slide-out starts, and
 * at the end the container is removed and expanded is reset to true, so the next show() rebuilds
 * it.
 */
package cn.ralvotor.ad.banner;

import android.view.animation.Animation;

import cn.ralvotor.ad.core.AdManager;

class HideAnimationListener implements Animation.AnimationListener{

  final SlideWebAdView owner;
  
  HideAnimationListener(SlideWebAdView owner)
  {
    this.owner = owner;	
  }

  @Override
  public void onAnimationEnd(Animation animation) {
	SlideWebAdView.expanded = true;
    owner.parentGroup.removeView(SlideWebAdView.container);	
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
	
  }

  @Override
  public void onAnimationStart(Animation animation) {
    AdManager.getInstance().onAdHide();
  	
  }
	
}
