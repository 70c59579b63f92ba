package cn.ralvotor.ad.banner;

/**
 * This is banner factory.
 * 
 * Create various banners according to the given type.
 *
 */
public final class AdStyleFactory {
  
  /**
   * <p>Create a kind of banner.</p>
   * <p>Available types are: <br>
   * 1 - <a href="TextAdStyle.html">TextAdStyle</a><br>
   * 2 - <a href="ImageAdStyle.html">ImageAdStyle</a>
   * </p>
   * @param type banner type
   * @return banner style. If the type isn't defined, type of 'DefaultAdStyle' is returned.
   * @see AdStyle#createView(android.content.Context)
   * @see AdStyle#configure(android.content.Context, java.util.Map)
   */
  public static AdStyle createStyle(int type) {
    // Unknown types, including 0 and negatives, fall back to DefaultAdStyle. The returned style is
    // never null, but the view it creates may be.
    AdStyle style = null;
    switch (type) {
      case 1:
        style = new TextAdStyle();
        break;
      case 2:
        style = new ImageAdStyle();
        break;
      default:
        style = new DefaultAdStyle();
    }
    return style;
  }
}
