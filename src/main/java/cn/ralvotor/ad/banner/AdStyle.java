package cn.ralvotor.ad.banner;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * Base class of banner styles.
 *
 */
public abstract class AdStyle {
  
  /**
   * Set only through setIds and null until then. The array is stored as given, so later changes by
   * the caller show through getIds.
   */
  protected int[] ids;
  
  /**
   * Create a view for ad.
   * @param context the application context
   * @return view of the style. Return NULL if you do not want to create a view.
   */
  public abstract View createView(Context context);

  /**
   * Configure parameters to style.
   * @param context the application context
   * @param params key-value pairs of parameters
   */
  public void configure(Context context, Map params) {}

  /**
   * Set ad IDs.
   * @param ids AdIDs to be set
   */
  public void setIds(int[] ids) {
    this.ids = ids;
  }
  
  /**
   * Get ad IDs.
   * @return IDs of the ad
   */
  public int[] getIds() { return this.ids; }
}
