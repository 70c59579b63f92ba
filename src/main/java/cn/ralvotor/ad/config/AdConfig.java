package cn.ralvotor.ad.config;

/**
 * Placement of the banners: 1 puts the flag and the slide-in ad at the bottom, anything else at the top.
 */
public final class AdConfig {
  /**
   * These are public and mutable, so every banner shares one setting.
   */
  public static int flagPosition = 1;
  public static int slidePosition = 1;
}
