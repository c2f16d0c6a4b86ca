package com.selsatix.task.model;

/** A binding request: the site (4 QQ, 5 WeChat) and the site's open id and access token. */
public final class ThirdSitePostModel {
  private final int siteId;
  private final String openId;
  private final String accessToken;

  public ThirdSitePostModel(int siteId, String openId, String accessToken) {
    this.siteId = siteId;
    this.openId = openId;
    this.accessToken = accessToken;
  }
}
