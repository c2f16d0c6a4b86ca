package com.selsatix.task.sync;

import com.selsatix.task.network.sync.ServerHttp;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Calls of the signed-in user against the app's server, made by ApiClientManager.getApi(). A
 * request that does not answer 2xx throws IOException.
 */
public final class GeneralApi {

  /** A POST of these calls sends an empty body. */
  private static final ServerHttp.Body EMPTY_BODY = connection -> {
    connection.setDoOutput(true);
    connection.getOutputStream().close();
  };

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
    return ServerHttp.exchange(ServerHttp.open(baseUrl + path, method, accessToken),
        "POST".equals(method) ? EMPTY_BODY : null, ServerHttp.httpError(method, path));
  }

  private static String encode(String value) throws IOException {
    return URLEncoder.encode(value, "UTF-8");
  }
}
