/*
 * Reveals the static container shared by all FlagAdView instances only once the slide-in animation
 * has ended; the start and repeat callbacks do nothing.
 */
package cn.ralvotor.ad.banner;

import android.view.View;
import android.view.animation.Animation;

class FlagSlideInListener implements Animation.AnimationListener{

  final FlagAdView owner;

  FlagSlideInListener(FlagAdView owner)
  {
    this.owner = owner;
  }
  @Override
  public void onAnimationEnd(Animation animation) {
	  FlagAdView.container.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
