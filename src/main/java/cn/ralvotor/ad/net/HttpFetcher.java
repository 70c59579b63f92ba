package cn.ralvotor.ad.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {
  private static final HttpFetcher instance = new HttpFetcher();

  public static HttpFetcher getInstance() {
    return instance;
  }

  /**
   * @return the body of the answer
   * @throws IOException when the address can't be reached or does not answer 200
   */
  public InputStream fetch(String url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    // Connecting may wait up to 30 s, and each read up to 60 s, before an exception.
    conn.setConnectTimeout(30000);
    conn.setReadTimeout(60000);
    int code = conn.getResponseCode();
    // Any status other than 200 fails, including other 2xx codes. The caller owns the returned
    // stream and must close it.
    if (code != 200) {
      throw new IOException("HTTP " + code + " for " + url);
    }
    return conn.getInputStream();
  }
}
