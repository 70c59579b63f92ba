/*
 * Reads values from the application meta-data in the app's manifest.
 */
package com.selrafen;

import android.content.Context;
import android.content.pm.PackageManager;

public final class MetaDataReader {

	private static Object readMetaData(Context context, String key) {
		Object obj = null;
		try {
			// NameNotFoundException is swallowed, so the result is null.
			obj = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
		} catch (PackageManager.NameNotFoundException e) {}

		return obj;
	}

	public static int readMetaInt(Context context, String key) {
		// The value must be an Integer. A missing key returns null, and unboxing it throws
		// NullPointerException.
		return ( (Integer) readMetaData(context, key) ).intValue();
	}

}
