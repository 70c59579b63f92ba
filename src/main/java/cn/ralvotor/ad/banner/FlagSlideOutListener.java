/*
 * Finishes a flag ad's slide-out: the start callback reports the hide to the AdManager singleton,
 * and the end callback detaches the shared container from the owner's parentGroup and shows the
 * anchor layout again.
 */
package cn.ralvotor.ad.banner;

import android.view.View;
import android.view.animation.Animation;

import cn.ralvotor.ad.core.AdManager;

class FlagSlideOutListener implements Animation.AnimationListener{

  final FlagAdView owner;

  FlagSlideOutListener(FlagAdView owner)
  {
    this.owner = owner;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    owner.parentGroup.removeView(FlagAdView.container);
    owner.anchorLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    AdManager.getInstance().onAdHide();
  }
}
