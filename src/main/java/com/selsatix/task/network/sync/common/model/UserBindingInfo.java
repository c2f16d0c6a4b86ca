package com.selsatix.task.network.sync.common.model;

import java.util.List;

/** The user's bindings, and whether the account's email is a made-up one. */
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
