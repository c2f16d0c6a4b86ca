package com.selsatix.task.network.sync;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP exchange the clients of the app's server share (Communicator, sync's ThirdSiteApi and
 * GeneralApi): a request signed with the user's OAuth token, its body, the answer's status checked
 * and the answer's body read as text. What a refused request (not 2xx) throws is each client's own.
 */
public final class ServerHttp {

  /** Throws the client's error for an answer that is not 2xx. */
  public interface Refusal {
    void refuse(HttpURLConnection connection, int code) throws IOException;
  }

  /** Writes the request's body. */
  public interface Body {
    void write(HttpURLConnection connection) throws IOException;
  }

  private ServerHttp() {
  }

  /** A request of this method on the url, with the OAuth token when there is one. */
  public static HttpURLConnection open(String url, String method, String accessToken)
      throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    if (!TextUtils.isEmpty(accessToken)) {
      connection.setRequestProperty("Authorization", "OAuth " + accessToken);
    }
    return connection;
  }

  /** The JSON text as the body in UTF-8; no body (null) for a null text. */
  public static Body json(String jsonBody) {
    if (jsonBody == null) {
      return null;
    }
    return connection -> {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      OutputStream out = connection.getOutputStream();
      try {
        out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
      } finally {
        out.close();
      }
    };
  }

  /**
   * Sends the request with the body (none when null) and returns the answer's body as text; an
   * answer that is not 2xx throws the refusal's error. The connection is closed after.
   */
  public static String exchange(HttpURLConnection connection, Body body, Refusal refusal)
      throws IOException {
    try {
      if (body != null) {
        body.write(connection);
      }
      check(connection, refusal);
      return read(connection.getInputStream());
    } finally {
      connection.disconnect();
    }
  }

  /** An answer that is not 2xx throws the refusal's error. */
  public static void check(HttpURLConnection connection, Refusal refusal) throws IOException {
    int code = connection.getResponseCode();
    if (code < 200 || code >= 300) {
      refusal.refuse(connection, code);
    }
  }

  /** The refusal that throws IOException "{method} {path}: HTTP {code}". */
  public static Refusal httpError(String method, String path) {
    return (connection, code) -> {
      throw new IOException(method + " " + path + ": HTTP " + code);
    };
  }

  /** The stream's text in UTF-8; closes the stream. */
  public static String read(InputStream in) throws IOException {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      in.close();
    }
  }
}
