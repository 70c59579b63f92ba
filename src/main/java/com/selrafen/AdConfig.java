package com.selrafen;

import android.graphics.Color;

/**
 * Shared, mutable ad settings read and written as statics across the library.
 */
public final class AdConfig{
	public static String   version="2.0.0.0";
	
	public static float scale;
	public static float offsetX;
	public static float textSize;
	public static float paddingX;
	public static float paddingY;
	public static int backgroundColor=0xFFFFFFFF;
	public static int textColor=Color.rgb(65, 65, 65);
	public static int borderColor=Color.rgb(1,1,1);
	public static int strokeColor=0xFFFFFFFF;
	public static int alpha=255;
	public static boolean debug=false;
	public static int mode;
	public static String token="";
	public static boolean enabled=false;
	/**
	 * Reference width and density for scaling; a zero dpi would make any division by it infinite.
	 */
	public static float designWidth=640;
    public static float dpi=96;
	public static int index=0;
}
