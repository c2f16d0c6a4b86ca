package com.selsatix.task.network.sync.common.model;

import java.util.List;

/**
 * The signed-in account's ways to sign in: its bound third-party accounts, and whether its email
 * is a generated one.
 */
public class UserBindingInfo {

  private List<ThirdSiteBind> thirdSiteBinds;
  private boolean fakedEmail;

  public List<ThirdSiteBind> getThirdSiteBinds() {
    return thirdSiteBinds;
  }

  public boolean isFakedEmail() {
    return fakedEmail;
  }
}
