package com.selsatix.task.sync;

import android.text.TextUtils;

import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.model.ThirdSitePostModel;
import com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile.WechatUserProfile;
import com.selsatix.task.network.sync.common.model.UserBindingInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in user's third-party bindings on the app's server, made by
 * ApiClientManager.getThirdSiteApi(). A request that does not answer 2xx throws an unchecked
 * exception around an IOException.
 */
public final class ThirdSiteApi {
  private final String baseUrl;
  private final String accessToken;

  ThirdSiteApi(String baseUrl, String accessToken) {
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    this.accessToken = accessToken;
  }

  /** POST /api/v2/user/binding. */
  public void bindingThirdAccount(ThirdSitePostModel model) {
    request("POST", "/api/v2/user/binding", JsonFactory.createGson().toJson(model));
  }

  /** DELETE /api/v2/user/binding/{siteId}. */
  public void unBindThirdUser(int siteId) {
    request("DELETE", "/api/v2/user/binding/" + siteId, null);
  }

  /** GET /api/v2/user/binding. */
  public UserBindingInfo getBindingInfo() {
    return JsonFactory.createGson().fromJson(
        request("GET", "/api/v2/user/binding", null), UserBindingInfo.class);
  }

  /** GET /api/v2/user/binding/wechat. */
  public WechatUserProfile getWechatUserInfo() {
    return JsonFactory.createGson().fromJson(
        request("GET", "/api/v2/user/binding/wechat", null), WechatUserProfile.class);
  }

  private String request(String method, String path, String jsonBody) {
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
      try {
        connection.setRequestMethod(method);
        if (!TextUtils.isEmpty(accessToken)) {
          connection.setRequestProperty("Authorization", "OAuth " + accessToken);
        }
        if (jsonBody != null) {
          connection.setDoOutput(true);
          connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
          OutputStream out = connection.getOutputStream();
          try {
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
          } finally {
            out.close();
          }
        }
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
          throw new IOException(method + " " + path + ": HTTP " + code);
        }
        return read(connection.getInputStream());
      } finally {
        connection.disconnect();
      }
    } catch (IOException e) {
      throw new RuntimeException(e);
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
}
