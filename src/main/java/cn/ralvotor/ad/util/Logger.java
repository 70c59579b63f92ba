/*
 * Writes error and warning lines to the Android log under one fixed tag.
 */
package cn.ralvotor.ad.util;

import android.util.Log;

public final class Logger {
  private static final String TAG = "ralvotor";

  public static void error(String msg) {
    Log.e(TAG, msg);
  }

  public static void warn(String msg) {
    Log.w(TAG, msg);
  }
}
