package com.selsatix.task.model;

/**
 * A third-party account to bind: its site, and the id and token the site gave at its sign-in.
 */
public class ThirdSitePostModel {

  private int siteId;
  private String username;
  private String password;

  public ThirdSitePostModel(int siteId, String username, String password) {
    this.siteId = siteId;
    this.username = username;
    this.password = password;
  }
}
