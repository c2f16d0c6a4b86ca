package com.selsatix.task.network.sync.common.model;

/** A third-party account bound to the user: its site and nick name. */
public class ThirdSiteBind {
  private int siteId;
  private String nickName;

  public int getSiteId() {
    return siteId;
  }

  public String getNickName() {
    return nickName;
  }
}
