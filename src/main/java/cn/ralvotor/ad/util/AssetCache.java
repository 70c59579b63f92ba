package cn.ralvotor.ad.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloaded banner assets, kept as files in the app's files folder under their file names.
 */
public final class AssetCache {
  private static final AssetCache instance = new AssetCache();

  public static AssetCache getInstance() {
    return instance;
  }

  public boolean exists(Context context, String name) {
    // The name is used directly as a file name, so it must not contain a path separator.
    return context.getFileStreamPath(name).exists();
  }

  public void save(Context context, String name, InputStream in) throws IOException {
    // Any existing file of that name is overwritten. The input stream is left open for the caller
    // to close.
    OutputStream out = new FileOutputStream(context.getFileStreamPath(name));
    try {
      byte[] buf = new byte[4096];
      int n;
      while ((n = in.read(buf)) > 0) {
        out.write(buf, 0, n);
      }
    } finally {
      out.close();
    }
  }

  /**
   * @return the cached file, or null when it is missing
   */
  public InputStream open(Context context, String name) {
    File f = context.getFileStreamPath(name);
    try {
      // A missing file gives null rather than an exception.
      return f.exists() ? new FileInputStream(f) : null;
    } catch (IOException e) {
      Logger.warn(e.toString());
      return null;
    }
  }
}
