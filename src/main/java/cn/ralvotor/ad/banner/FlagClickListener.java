/*
 * Collapses a FlagAdView when the flag is tapped: swaps in the flag image opposite to the one
 * show() chose and starts the slide-out on the shared static container.
 */
package cn.ralvotor.ad.banner;

import android.view.View;

import cn.ralvotor.ad.config.AdConfig;

class FlagClickListener implements View.OnClickListener {

  final FlagAdView owner;
  
  FlagClickListener(FlagAdView owner)
  {
    this.owner = owner;
  }
	@Override
	public void onClick(View v) {
		if (AdConfig.flagPosition ==1){
		  owner.flagImage = "upflag.png";
		  owner.loadFlagDrawable();
		}
		else{
		  owner.flagImage = "downflag.png";
		  owner.loadFlagDrawable();
		}
		owner.flagView.setImageDrawable(owner.flagDrawable);
		FlagAdView.container.startAnimation(owner.slideOut);	
	}
}
