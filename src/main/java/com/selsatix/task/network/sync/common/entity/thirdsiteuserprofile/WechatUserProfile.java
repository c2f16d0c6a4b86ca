package com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile;

/** The bound WeChat user, and whether it follows the app's official account. */
public class WechatUserProfile {
  private String nickName;
  private Boolean subscribe;

  public Boolean getSubscribe() {
    return subscribe;
  }
}
