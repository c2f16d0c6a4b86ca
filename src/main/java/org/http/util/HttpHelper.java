/*
 * Fetches a URL with HttpURLConnection and returns the whole body decoded as UTF-8. Any
 * IOException, including the one getInputStream throws for an error status, becomes an empty
 * string.
 */
package org.http.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The app's plain HTTP GET. */
public final class HttpHelper {

  private HttpHelper() {
  }

  /** The body of the answer, or "" when the request fails. */
  public static String get(String url) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      try {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads in 4096-byte chunks until read returns -1, writing only the n bytes each read
        // filled.
        while ((n = in.read(buffer)) != -1) {
          out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
      } finally {
        // Runs in the finally, so the connection is released after a successful return and after a
        // failed read alike.
        connection.disconnect();
      }
    } catch (IOException e) {
      return "";
    }
  }
}
