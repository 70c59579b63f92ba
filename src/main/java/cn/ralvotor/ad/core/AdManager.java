package cn.ralvotor.ad.core;

import android.content.res.Resources;
import android.graphics.Color;

import cn.ralvotor.ad.util.Logger;

/**
 * Shared state of the banners: screen size, text colour and ad events.
 */
public final class AdManager {

  /** Colour of banner text; transparent lets the style use its own default. */
  public static int textColor = Color.TRANSPARENT;

  /**
   * Created eagerly. Every caller shares this one instance.
   */
  private static final AdManager instance = new AdManager();

  public static AdManager getInstance() {
    return instance;
  }

  /**
   * @return height of the display in pixels
   */
  public static int getScreenHeight() {
    // Read from the system resources, so the value does not depend on any activity's context.
    return Resources.getSystem().getDisplayMetrics().heightPixels;
  }

  public void onAdHide() {
    Logger.warn("ad hidden");
  }
}
