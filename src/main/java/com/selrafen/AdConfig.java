/*
 * Holds ad display, colour and account settings as mutable public static fields shared across the
 * whole process. Each default set here applies until some code assigns the field.
 */
package com.selrafen;

import android.graphics.Color;

public final class AdConfig{
	public static String   version="2.0.0.0";
	
	public static float scale;
	public static float offsetX;
	public static float textSize;
	public static float paddingX;
	public static float paddingY;
	/**
	 * Colours are ARGB ints; 0xFFFFFFFF is opaque white, and Color.rgb always yields alpha 255.
	 */
	public static int backgroundColor=0xFFFFFFFF;
	public static int textColor=Color.rgb(65, 65, 65);
	public static int borderColor=Color.rgb(1,1,1);
	public static int strokeColor=0xFFFFFFFF;
	/**
	 * Opacity ranges from 0 to 255, and 255 is fully opaque.
	 */
	public static int alpha=255;
	public static boolean debug=false;
	public static int mode;
	public static String token="";
	public static boolean enabled=false;
	/**
	 * Banner size that the setters clamp to 600..640 by 76..96; both start at the maxima.
	 */
	public static float bannerWidth=640;
    public static float bannerHeight=96;
	public static int index=0;
	public static int appKey;
	public static int startBackgroundColor=0xFFFFFFFF;
	public static int endBackgroundColor=0xFFD8D8D8;
	public static int backgroundTransparent=255;
	public static int transition;
	public static boolean autoFit;
	public static int orientation;
	public static float adWidth;
	public static float adHeight;
	/**
	 * Scale factors start at 1, meaning no scaling.
	 */
	public static float textScale=1;
	public static float scaleX=1;
	public static float scaleY=1;
	public static String adFilePath;
}
