/*
 * Fallback style for unknown banner types whose createView always returns null, so no view is
 * made.
 */
package cn.ralvotor.ad.banner;

import android.content.Context;
import android.view.View;

/**
 * Default banner style.
 *
 */
public final class DefaultAdStyle extends AdStyle {
  /*
   * (non-Javadoc)
   * @see cn.ralvotor.ad.banner.AdStyle#createView(android.content.Context)
   */
  @Override
  public View createView(Context context) {
    return null;
  }
}
