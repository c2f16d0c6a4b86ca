package com.selsatix.task.network.sync;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selsatix.task.data.taskchange.AccountInfo;
import com.selsatix.task.exception.LoginFailedException;
import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.network.sync.common.model.PublicUserProfile;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.network.sync.entity.Notification;
import com.selsatix.task.network.sync.entity.Pomodoro;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.network.sync.model.UpdateTagBean;
import com.selsatix.task.network.sync.model.WechatPay;
import com.selsatix.task.network.sync.model.task.TaskEtag;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.network.sync.entity.user.UserPreference;
import com.selsatix.task.network.sync.model.sync.SyncBean;
import com.selsatix.task.network.sync.model.sync.SyncFilterBean;
import com.selsatix.task.network.sync.model.sync.SyncProjectBean;
import com.selsatix.task.network.sync.model.sync.SyncProjectGroupBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskBean;
import com.selsatix.task.network.sync.model.sync.SyncTagBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskOrderBean;
import com.selsatix.task.network.sync.sync.exception.ApiCallException;
import com.selsatix.task.network.sync.sync.model.BatchUpdateResult;
import com.selsatix.task.share.data.TeamWorker;

import org.springframework.http.HttpStatus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

/**
 * The signed-in user's calls on the server's data, made by ApiClientManager.getCommunicator().
 * A request the server refuses (4xx, 5xx) throws ApiCallException with the server's error; one
 * that does not reach the server throws IOException (the sign calls wrap it unchecked).
 */
public final class Communicator {

  private String baseUrl;
  private final String accessToken;

  public Communicator(String baseUrl, String accessToken) {
    setBaseUrl(baseUrl);
    this.accessToken = accessToken;
  }

  /** Points the calls at another server. */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
  }

  /**
   * Signs in with email and password. POST /api/v2/user/signon; a wrong pair throws
   * LoginFailedException.
   */
  public SignUserInfo signon(String username, String password) {
    JsonObject body = new JsonObject();
    body.addProperty("username", username);
    body.addProperty("password", password);
    try {
      return JsonFactory.createGson().fromJson(
          call("POST", "/api/v2/user/signon", body.toString()), SignUserInfo.class);
    } catch (ApiCallException e) {
      if ("username_password_not_match".equals(e.getApiErrorResult().getErrorCode())) {
        throw new LoginFailedException();
      }
      throw e;
    }
  }

  /** A one-time code the sign-up needs. GET /api/v2/user/sign/invitecode. */
  public String getInviteCode() {
    return JsonFactory.createGson().fromJson(
        call("GET", "/api/v2/user/sign/invitecode", null), String.class);
  }

  /** Creates the account and signs it in. POST /api/v2/user/signup?invitecode={code}. */
  public SignUserInfo signup(String username, String password, String inviteCode) {
    JsonObject body = new JsonObject();
    body.addProperty("username", username);
    body.addProperty("password", password);
    return JsonFactory.createGson().fromJson(call("POST",
        "/api/v2/user/signup?invitecode=" + encode(inviteCode), body.toString()),
        SignUserInfo.class);
  }

  /**
   * Signs in with a token of another site (e.g. "google.com"). POST
   * /api/v2/user/signon/oauth2?site={site}.
   */
  public SignUserInfo signOAuth2(String site, String token) {
    JsonObject body = new JsonObject();
    body.addProperty("token", token);
    return JsonFactory.createGson().fromJson(call("POST",
        "/api/v2/user/signon/oauth2?site=" + encode(site), body.toString()), SignUserInfo.class);
  }

  /**
   * Signs in with the open id and access token that a China site (e.g. "qq.com", "weibo.com",
   * "wechat.qq.com") gave. POST /api/v2/user/signon/oauth2cn?site={site}.
   */
  public SignUserInfo signOAuth2CN(String site, String openId, String accessToken) {
    JsonObject body = new JsonObject();
    body.addProperty("openId", openId);
    body.addProperty("accessToken", accessToken);
    return JsonFactory.createGson().fromJson(call("POST",
        "/api/v2/user/signon/oauth2cn?site=" + encode(site), body.toString()), SignUserInfo.class);
  }

  /**
   * The signed Alipay order of this product for this payer. GET
   * /api/v2/pay/alipay?productId={id}&payerId={id}.
   */
  public String getAlipayInfo(String productId, String payerId) {
    return JsonFactory.createGson().fromJson(call("GET", "/api/v2/pay/alipay?productId="
        + encode(productId) + "&payerId=" + encode(payerId), null), String.class);
  }

  /**
   * The WeChat Pay order of this product for this payer. GET
   * /api/v2/pay/wechat?productId={id}&payerId={id}.
   */
  public WechatPay getWeChatPayInfo(String productId, String payerId) {
    return JsonFactory.createGson().fromJson(call("GET", "/api/v2/pay/wechat?productId="
        + encode(productId) + "&payerId=" + encode(payerId), null), WechatPay.class);
  }

  /** Whether the account was created just now (true once). GET /api/v2/user/just-registered. */
  public boolean isJustRegistered() {
    return Boolean.parseBoolean(call("GET", "/api/v2/user/just-registered", null).trim());
  }

  /**
   * Whether the email is free on this server. GET /api/v2/user/available?username={name}.
   */
  public boolean checkAvailableBrotherSite(String username) {
    return Boolean.parseBoolean(
        call("GET", "/api/v2/user/available?username=" + encode(username), null).trim());
  }

  /**
   * Whether the server suggests its China site to this device (by its address).
   * GET /api/v2/common/suggest-cn.
   */
  public Boolean checkSuggestCn() {
    return Boolean.valueOf(call("GET", "/api/v2/common/suggest-cn", null).trim());
  }

  /** The signed-in account's sign-in state (ids, Pro). GET /api/v2/user/status. */
  public SignUserInfo getUserStatus() {
    return JsonFactory.createGson().fromJson(call("GET", "/api/v2/user/status", null),
        SignUserInfo.class);
  }

  /** The signed-in account's profile (name, email, picture). GET /api/v2/user/profile. */
  public AccountInfo.UserInfo getUserProfile() {
    return JsonFactory.createGson().fromJson(call("GET", "/api/v2/user/profile", null),
        AccountInfo.UserInfo.class);
  }

  /** Renames the account. PUT /api/v2/user/name. */
  public void updateName(String name) {
    JsonObject body = new JsonObject();
    body.addProperty("name", name);
    call("PUT", "/api/v2/user/name", body.toString());
  }

  /** Changes the account's email; one taken by another account is refused. PUT /api/v2/user/email. */
  public void changeEmail(String email) {
    JsonObject body = new JsonObject();
    body.addProperty("username", email);
    call("PUT", "/api/v2/user/email", body.toString());
  }

  /** Changes the password; a wrong old one is refused. PUT /api/v2/user/password. */
  public void changePassword(String username, String oldPassword, String newPassword) {
    JsonObject body = new JsonObject();
    body.addProperty("username", username);
    body.addProperty("oldPassword", oldPassword);
    body.addProperty("newPassword", newPassword);
    call("PUT", "/api/v2/user/password", body.toString());
  }

  /**
   * Uploads the account's picture (JPEG, sent in base64); answers the picture's URL. POST
   * /api/v2/user/avatar.
   */
  public String uploadAvatar(byte[] jpeg) {
    JsonObject body = new JsonObject();
    body.addProperty("picture", Base64.encodeToString(jpeg, Base64.NO_WRAP));
    return JsonFactory.createGson().fromJson(call("POST", "/api/v2/user/avatar", body.toString()),
        String.class);
  }

  /**
   * The request with unchecked errors: ApiCallException for an answer outside 2xx, a
   * RuntimeException around an IOException.
   */
  /**
   * Counts this install's Google Play campaign. POST /api/v2/monitor/gplay/campaign with the
   * campaign data; the server answers true when it counted it, and refuses one it already counted
   * with the error "stats_already_counted".
   */
  public boolean countGPlayCampaign(
      com.selsatix.task.network.sync.monitor.entity.GPlayCampaignData data) {
    try {
      return Boolean.parseBoolean(call("POST", "/api/v2/monitor/gplay/campaign",
          JsonFactory.createGson().toJson(data)).trim());
    } catch (ApiCallException e) {
      // The caller tells the refusals apart by the message: the server's error code.
      throw new IllegalStateException(e.getApiErrorResult().getErrorCode(), e);
    }
  }

  private String call(String method, String path, String jsonBody) {
    try {
      return request(method, path, jsonBody);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static String encode(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** Deletes the user's tag of this name. DELETE /api/v2/tag?name={name}. */
  public void deleteTag(String name) throws IOException {
    request("DELETE", "/api/v2/tag?name=" + URLEncoder.encode(name, "UTF-8"), null);
  }

  /** Renames a tag on the server, which renames it on the user's tasks too. PUT /api/v2/tag/rename. */
  public void updateTag(UpdateTagBean bean) throws IOException {
    request("PUT", "/api/v2/tag/rename", JsonFactory.createGson().toJson(bean));
  }

  /**
   * Sends the task orders changed or deleted here since the last sync. POST
   * /api/v2/batch/taskOrder.
   */
  public void batchUpdateTaskOrder(SyncTaskOrderBean bean) throws IOException {
    request("POST", "/api/v2/batch/taskOrder", JsonFactory.createGson().toJson(bean));
  }

  /**
   * What the server has that the device lacks: its lists and the tasks changed since the check
   * point. GET /api/v2/batch/check/{checkPoint}.
   */
  public SyncBean batchCheck(long checkPoint) throws IOException {
    return JsonFactory.createGson().fromJson(
        request("GET", "/api/v2/batch/check/" + checkPoint, null), SyncBean.class);
  }

  /** Posts new, changed and deleted lists. POST /api/v2/batch/project. */
  public BatchUpdateResult batchUpdateProject(SyncProjectBean bean) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/project",
        JsonFactory.createGson().toJson(bean)), BatchUpdateResult.class);
  }

  /** Posts new, changed and deleted list folders. POST /api/v2/batch/projectGroup. */
  public BatchUpdateResult batchUpdateProjectGroup(SyncProjectGroupBean bean) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/projectGroup",
        JsonFactory.createGson().toJson(bean)), BatchUpdateResult.class);
  }

  /** Posts finished pomodoros; the answer is keyed by pomodoro id. POST /api/v2/batch/pomodoro. */
  public BatchUpdateResult batchUpdatePomodoro(List<Pomodoro> pomodoros) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/pomodoro",
        JsonFactory.createGson().toJson(pomodoros)), BatchUpdateResult.class);
  }

  /** Posts new, changed and deleted tasks. POST /api/v2/batch/task. */
  public BatchUpdateResult batchUpdateTask(SyncTaskBean bean) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/task",
        JsonFactory.createGson().toJson(bean)), BatchUpdateResult.class);
  }

  // ----- tags and filters of the account sync -----

  /** Posts new and changed tags; the answer is keyed by tag name. POST /api/v2/batch/tag. */
  public BatchUpdateResult batchUpdateTag(SyncTagBean bean) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/tag",
        JsonFactory.createGson().toJson(bean)), BatchUpdateResult.class);
  }

  /** Posts new, changed and deleted filters. POST /api/v2/batch/filter. */
  public BatchUpdateResult batchUpdateFilter(SyncFilterBean bean) throws IOException {
    return JsonFactory.createGson().fromJson(request("POST", "/api/v2/batch/filter",
        JsonFactory.createGson().toJson(bean)), BatchUpdateResult.class);
  }

  /** The user's notifications, only the unread ones when asked. GET /api/v2/notification. */
  public List<Notification> getNotification(Boolean unreadOnly) {
    try {
      return JsonFactory.createGson().fromJson(request("GET",
          "/api/v2/notification?unread=" + unreadOnly, null),
          new TypeToken<List<Notification>>() { }.getType());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** Deletes these notifications on the server. DELETE /api/v2/notification?ids=... */
  public void deleteNotifications(List<String> sids) {
    try {
      request("DELETE", "/api/v2/notification?ids=" + encode(TextUtils.join(",", sids)), null);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /** Marks these notifications read. PUT /api/v2/notification/read. */
  public void markNotificationRead(List<String> sids) {
    try {
      request("PUT", "/api/v2/notification/read", JsonFactory.createGson().toJson(sids));
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Answers a list-share invitation: 1 accepts, 2 rejects. POST
   * /api/v2/project/{projectId}/share/accept/{notificationId}?action={action}.
   */
  public void acceptProjectShare(String projectId, String notificationId, int action) {
    try {
      request("POST", "/api/v2/project/" + projectId + "/share/accept/" + notificationId
          + "?action=" + action, null);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Downloads an attachment's file into the extractor's file. GET
   * /api/v2/attachment/{projectId}/{taskId}/{attachmentId}.
   */
  public void getAttachment(String projectId, String taskId, String attachmentId,
      FileResponseExtractor extractor) throws IOException {
    HttpURLConnection connection = open("GET",
        "/api/v2/attachment/" + projectId + "/" + taskId + "/" + attachmentId);
    try {
      check(connection);
      extractor.extract(connection.getInputStream(), connection.getContentLengthLong());
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Uploads an attachment's file; the server answers the stored attachment. POST
   * /api/v2/attachment/{projectId}/{taskId}/{attachmentId} with the file's bytes.
   */
  public String uploadAttachment(String projectId, String taskId, String attachmentId, File file)
      throws IOException {
    HttpURLConnection connection = open("POST",
        "/api/v2/attachment/" + projectId + "/" + taskId + "/" + attachmentId);
    try {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      OutputStream out = connection.getOutputStream();
      try {
        Files.copy(file.toPath(), out);
      } finally {
        out.close();
      }
      check(connection);
      return ServerHttp.read(connection.getInputStream());
    } finally {
      connection.disconnect();
    }
  }

  private HttpURLConnection open(String method, String path) throws IOException {
    return ServerHttp.open(baseUrl + path, method, accessToken);
  }

  private static void check(HttpURLConnection connection) throws IOException {
    ServerHttp.check(connection, Communicator::refuse);
  }

  /** The server's refusal: ApiCallException with the status, its message and the error's body. */
  private static void refuse(HttpURLConnection connection, int code) throws IOException {
    InputStream error = connection.getErrorStream();
    throw new ApiCallException(HttpStatus.valueOf(code), connection.getResponseMessage(),
        error == null ? "" : ServerHttp.read(error));
  }

  private String request(String method, String path, String jsonBody) throws IOException {
    return ServerHttp.exchange(open(method, path), ServerHttp.json(jsonBody), Communicator::refuse);
  }

  // ----- promotions -----

  /**
   * The promotion the server runs for this platform, or null when it runs none. GET
   * /api/v2/promotion?platform={code}.
   */
  public com.selsatix.task.network.sync.promo.entity.Promotion queryPromotion(String platform) {
    return JsonFactory.createGson().fromJson(
        call("GET", "/api/v2/promotion?platform=" + encode(platform), null),
        com.selsatix.task.network.sync.promo.entity.Promotion.class);
  }

  // ----- tasks of a shared list -----

  /** The id and etag of every task of the list. GET /api/v2/project/{projectId}/tasks/etag. */
  public List<TaskEtag> getTasksEtagByProject(String projectId) throws IOException {
    return JsonFactory.createGson().fromJson(
        request("GET", "/api/v2/project/" + encode(projectId) + "/tasks/etag", null),
        new TypeToken<List<TaskEtag>>() {}.getType());
  }

  /** One task of the list. GET /api/v2/project/{projectId}/task/{taskId}. */
  public Task getTask(String projectId, String taskId) throws IOException {
    return JsonFactory.createGson().fromJson(request("GET",
        "/api/v2/project/" + encode(projectId) + "/task/" + encode(taskId), null), Task.class);
  }

  // ----- other users -----

  /**
   * The public profiles of these users (by user code), those the server knows. POST
   * /api/v2/user/public/profile with the codes.
   */
  public List<PublicUserProfile> getUserPublicProfiles(String[] userCodes) {
    try {
      return JsonFactory.createGson().fromJson(request("POST", "/api/v2/user/public/profile",
          JsonFactory.createGson().toJson(userCodes)),
          new TypeToken<List<PublicUserProfile>>() { }.getType());
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  // ----- sharing a list -----

  /** The members the list is shared with. GET /api/v2/project/{projectId}/shares. */
  public List<TeamWorker> getProjectShares(String projectId) throws IOException {
    return JsonFactory.createGson().fromJson(
        request("GET", "/api/v2/project/" + encode(projectId) + "/shares", null),
        new TypeToken<List<TeamWorker>>() {}.getType());
  }

  /**
   * A link that lets whoever opens it join the list. GET /api/v2/project/{projectId}/share/link,
   * answered with the link as plain text.
   */
  public String getInviteLink(String projectId) throws IOException {
    return request("GET", "/api/v2/project/" + encode(projectId) + "/share/link", null).trim();
  }

  /**
   * Joins the list of a join link: POST {link's path} to this server, answered with the list; its
   * tasks come with the next sync.
   */
  public ProjectProfile joinSharedList(String link) throws IOException {
    return JsonFactory.createGson().fromJson(
        request("POST", new URL(link).getPath(), null), ProjectProfile.class);
  }

  // ----- the account's settings -----

  /** The settings the server keeps for the account. GET /api/v2/user/preference. */
  public UserPreference getUserSettings() {
    return JsonFactory.createGson().fromJson(call("GET", "/api/v2/user/preference", null),
        UserPreference.class);
  }

  /** Replaces the settings the server keeps for the account. PUT /api/v2/user/preference. */
  public void updateUserSettings(UserPreference preference) {
    call("PUT", "/api/v2/user/preference", JsonFactory.createGson().toJson(preference));
  }
}
