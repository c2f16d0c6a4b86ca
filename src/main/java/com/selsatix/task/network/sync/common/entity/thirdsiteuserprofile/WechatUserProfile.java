package com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile;

/**
 * The WeChat account bound to the signed-in account, with whether it follows the app's WeChat
 * account (null when unknown).
 */
public class WechatUserProfile {

  private Boolean subscribe;

  public Boolean getSubscribe() {
    return subscribe;
  }
}
