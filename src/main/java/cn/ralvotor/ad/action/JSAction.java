package cn.ralvotor.ad.action;

import android.content.Context;

/**
 * The object the ad pages reach as "appmedia" from their JavaScript.
 */
public class JSAction {
  /**
   * Set once by the constructor and never replaced, so it is always the context the object was
   * built with.
   */
  private final Context context;

  public JSAction(Context context) {
    this.context = context;
  }
}
