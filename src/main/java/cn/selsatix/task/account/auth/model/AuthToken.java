package cn.selsatix.task.account.auth.model;

/**
 * The token a third-party site (QQ, Weibo, WeChat) gave at sign-in: the site's open id, access and
 * refresh token, when it expires (ms since the epoch) and the app user it belongs to.
 */
public class AuthToken {
  public String openId;
  public String accessToken;
  public String refreshToken;
  public long expiresAt;
  public String userId;

  public AuthToken() {
  }

  public AuthToken(String openId, String accessToken, long expiresAt) {
    this(openId, accessToken, null, expiresAt);
  }

  public AuthToken(String openId, String accessToken, String refreshToken, long expiresAt) {
    this.openId = openId;
    this.accessToken = accessToken;
    this.refreshToken = refreshToken;
    this.expiresAt = expiresAt;
  }

  /** The fourth argument, a scope, is not kept. */
  public AuthToken(String openId, String accessToken, String refreshToken, String scope,
      long expiresAt, String userId) {
    this(openId, accessToken, refreshToken, expiresAt);
    this.userId = userId;
  }
}
