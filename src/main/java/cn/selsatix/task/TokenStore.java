/*
 * Looks up an app user's tokens for each third-party site in the shared preferences of AppPrefs.
 * Every value is keyed by a site prefix joined with the user id, so tokens of several users on one
 * device stay apart. The one lazily made, synchronized instance only writes the WeChat keys and
 * only reads the QQ (tencent_) and Weibo (sina_) ones.
 */
package cn.selsatix.task;

import android.content.SharedPreferences;

import cn.selsatix.task.account.auth.model.AuthToken;

/**
 * Reads the third-party tokens of an app user from {@link AppPrefs}: the QQ and Weibo ones their
 * providers write, and the WeChat one saved here.
 */
public final class TokenStore {
  private static TokenStore instance;

  public static synchronized TokenStore getInstance() {
    if (instance == null) {
      instance = new TokenStore();
    }
    return instance;
  }

  private static SharedPreferences preferences() {
    return AppPrefs.getInstance().preferences;
  }

  /** Saves a WeChat token under its user id. */
  public void saveToken(AuthToken token) {
    // Each field goes under its own key: user "42" gives "wechat_auth_openid_42". apply() updates
    // the in-memory values at once and writes to disk in the background.
    preferences().edit()
        .putString("wechat_auth_openid_" + token.userId, token.openId)
        .putString("wechat_auth_access_token_" + token.userId, token.accessToken)
        .putString("wechat_auth_refresh_token_" + token.userId, token.refreshToken)
        .putLong("wechat_auth_expires_in_" + token.userId, token.expiresAt)
        .apply();
  }

  public AuthToken getWechatToken(String userId) {
    SharedPreferences prefs = preferences();
    // Never returns null. With nothing stored, the strings are null and the expiry is 0, so
    // callers must test the fields and not the result.
    return new AuthToken(prefs.getString("wechat_auth_openid_" + userId, null),
        prefs.getString("wechat_auth_access_token_" + userId, null),
        prefs.getString("wechat_auth_refresh_token_" + userId, null), "",
        prefs.getLong("wechat_auth_expires_in_" + userId, 0), userId);
  }

  public AuthToken getQqToken(String userId) {
    SharedPreferences prefs = preferences();
    // No refresh token key is read for QQ, so that slot is always null.
    return new AuthToken(prefs.getString("tencent_auth_openid_" + userId, null),
        prefs.getString("tencent_auth_access_token_" + userId, null), null, "",
        prefs.getLong("tencent_auth_expires_in_" + userId, 0), userId);
  }

  public AuthToken getWeiboToken(String userId) {
    SharedPreferences prefs = preferences();
    // Weibo's uid fills the openId slot.
    return new AuthToken(prefs.getString("sina_auth_uid_" + userId, null),
        prefs.getString("sina_auth_access_token_" + userId, null),
        prefs.getString("sina_auth_refresh_token_" + userId, null), "",
        prefs.getLong("sina_auth_expires_in_" + userId, 0), userId);
  }
}
