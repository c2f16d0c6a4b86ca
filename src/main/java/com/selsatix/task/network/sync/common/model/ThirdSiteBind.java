package com.selsatix.task.network.sync.common.model;

/**
 * One third-party account bound to the signed-in account: the site (4 QQ, 5 WeChat, 6 Weibo, as
 * ThirdSiteBindingController.bindThirdAccount numbers them) and the name shown there.
 */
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
