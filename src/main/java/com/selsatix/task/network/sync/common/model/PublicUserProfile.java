/*
 * A read-only holder of another user's profile fields. It has getters but no setters and no
 * constructor arguments, so other code can read these values but cannot set them through the
 * class's methods.
 */
package com.selsatix.task.network.sync.common.model;

/**
 * Another user's public profile as the server sends it (a collaborator of a shared list).
 */
public class PublicUserProfile {

  private String userCode;
  private String displayName;
  private String avatarUrl;
  private boolean isMyself;
  private int status;
  private String email;
  private String nickname;
  private String accountDomain;

  public String getUserCode() {
    return userCode;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public boolean getIsMyself() {
    return isMyself;
  }

  public int getStatus() {
    return status;
  }

  public String getEmail() {
    return email;
  }

  public String getNickname() {
    return nickname;
  }

  public String getAccountDomain() {
    return accountDomain;
  }
}
