package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

/** Stand-in for the Weibo SDK's token (the SDK is served by no registry). */
public class Oauth2AccessToken {
  private final String uid;
  private final String token;
  private final String refreshToken;
  private final long expiresTime;

  public Oauth2AccessToken(String uid, String token, String refreshToken, long expiresTime) {
    this.uid = uid;
    this.token = token;
    this.refreshToken = refreshToken;
    this.expiresTime = expiresTime;
  }

  public boolean isSessionValid() {
    return !TextUtils.isEmpty(token);
  }

  public String getUid() {
    return uid;
  }

  public String getToken() {
    return token;
  }

  public String getRefreshToken() {
    return refreshToken;
  }

  /** Milliseconds since the epoch. */
  public long getExpiresTime() {
    return expiresTime;
  }
}
