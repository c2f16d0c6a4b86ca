package com.selsatix.task.sync;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Calls of the signed-in user against the app's server, made by ApiClientManager.getApi(). A
 * request that does not answer 2xx throws IOException.
 */
public final class GeneralApi {

  private final String baseUrl;
  private final String accessToken;

  GeneralApi(String baseUrl, String accessToken) {
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    this.accessToken = accessToken;
  }

  /**
   * How many more members the list may be shared with. GET /api/v2/project/{sid}/share/quota,
   * answered with a plain number.
   */
  public Integer checkShareCountQuota(String projectSid) throws IOException {
    String body = request("GET", "/api/v2/project/" + encode(projectSid) + "/share/quota");
    return Integer.valueOf(body.trim());
  }

  /**
   * Asks the server to remind the list's owner to upgrade. POST
   * /api/v2/project/{sid}/share/remind-pay; returns the answer's body.
   */
  public String reminderToPay(String projectSid) throws IOException {
    return request("POST", "/api/v2/project/" + encode(projectSid) + "/share/remind-pay");
  }

  /**
   * A one-time token that signs the user in on a web page of the server.
   * GET /api/v2/user/sign/autoSignOnToken, answered with the token as plain text.
   */
  public String getAutoSignOnToken() {
    try {
      return request("GET", "/api/v2/user/sign/autoSignOnToken").trim();
    } catch (IOException e) {
      throw new java.io.UncheckedIOException(e);
    }
  }

  private String request(String method, String path) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
    try {
      connection.setRequestMethod(method);
      if (!TextUtils.isEmpty(accessToken)) {
        connection.setRequestProperty("Authorization", "OAuth " + accessToken);
      }
      if ("POST".equals(method)) {
        connection.setDoOutput(true);
        connection.getOutputStream().close();
      }
      int code = connection.getResponseCode();
      if (code < 200 || code >= 300) {
        throw new IOException(method + " " + path + ": HTTP " + code);
      }
      return read(connection.getInputStream());
    } finally {
      connection.disconnect();
    }
  }

  private static String read(InputStream in) throws IOException {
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

  private static String encode(String value) throws IOException {
    return URLEncoder.encode(value, "UTF-8");
  }
}
