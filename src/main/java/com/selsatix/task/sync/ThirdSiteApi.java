package com.selsatix.task.sync;

import com.selsatix.task.gson.JsonFactory;
import com.selsatix.task.model.ThirdSitePostModel;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.entity.thirdsiteuserprofile.WechatUserProfile;
import com.selsatix.task.network.sync.common.model.UserBindingInfo;

/**
 * The signed-in user's third-party account calls, made by ApiClientManager.getThirdSiteApi().
 */
public final class ThirdSiteApi {

  private final Communicator communicator;

  ThirdSiteApi(Communicator communicator) {
    this.communicator = communicator;
  }

  /** GET /api/v2/user/binding. */
  public UserBindingInfo getBindingInfo() {
    return JsonFactory.createGson().fromJson(
        communicator.thirdSiteCall("GET", "/api/v2/user/binding", null), UserBindingInfo.class);
  }

  /** POST /api/v2/user/binding. */
  public void bindingThirdAccount(ThirdSitePostModel model) {
    communicator.thirdSiteCall("POST", "/api/v2/user/binding",
        JsonFactory.createGson().toJson(model));
  }

  /** DELETE /api/v2/user/binding/{siteId}. */
  public void unBindThirdUser(int siteId) {
    communicator.thirdSiteCall("DELETE", "/api/v2/user/binding/" + siteId, null);
  }

  /** GET /api/v2/user/binding/wechat. */
  public WechatUserProfile getWechatUserInfo() {
    return JsonFactory.createGson().fromJson(
        communicator.thirdSiteCall("GET", "/api/v2/user/binding/wechat", null),
        WechatUserProfile.class);
  }
}
