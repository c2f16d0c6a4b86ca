/*
 * Each public call builds its path and hands it to request. request opens the connection with the
 * stored token, sends the optional JSON body and returns the response body. The two GET reads
 * parse that body with Gson into their model class, while binding sends the model as Gson JSON.
 */
package com.selsatix.task.sync;

import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.model.ThirdSitePostModel;
import com.selsatix.task.network.sync.ServerHttp;
import com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile.WechatUserProfile;
import com.selsatix.task.network.sync.common.model.UserBindingInfo;

import java.io.IOException;

/**
 * The signed-in user's third-party bindings on the app's server, made by
 * ApiClientManager.getThirdSiteApi(). A request that does not answer 2xx throws an unchecked
 * exception around an IOException.
 */
public final class ThirdSiteApi {
  private final String baseUrl;
  private final String accessToken;

  ThirdSiteApi(String baseUrl, String accessToken) {
    // A trailing slash is dropped because every path starts with "/". For example, the base "s/"
    // becomes "s", giving "s/api/v2/user/binding".
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    this.accessToken = accessToken;
  }

  /** POST /api/v2/user/binding. */
  public void bindingThirdAccount(ThirdSitePostModel model) {
    request("POST", "/api/v2/user/binding", JsonFactory.createGson().toJson(model));
  }

  /** DELETE /api/v2/user/binding/{siteId}. */
  public void unBindThirdUser(int siteId) {
    // The site id is appended as a decimal number, and this call sends no body.
    request("DELETE", "/api/v2/user/binding/" + siteId, null);
  }

  /** GET /api/v2/user/binding. */
  public UserBindingInfo getBindingInfo() {
    // A fresh Gson from JsonFactory is made for each call.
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
      return ServerHttp.exchange(ServerHttp.open(baseUrl + path, method, accessToken),
          ServerHttp.json(jsonBody), ServerHttp.httpError(method, path));
    } catch (IOException e) {
      // The IOException stays as the cause, so callers that need it must unwrap it with
      // getCause().
      throw new RuntimeException(e);
    }
  }
}
