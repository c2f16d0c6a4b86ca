package com.selsatix.task.data.taskchange;

import com.selsatix.task.network.sync.common.model.SignUserInfo;

/**
 * The server's account information for the signed-in user: the sign-in state (token, ids, Pro)
 * in signMethod, and the profile shown in the app in userInfo.
 */
public class AccountInfo {

  public SignUserInfo signMethod;
  public UserInfo userInfo;

  /**
   * The account's profile: display name, user name (the sign-in email), picture URL, and whether
   * the email is a generated one, a password has been set and the email is verified.
   */
  public static class UserInfo {

    private String name;
    private String username;
    private String picture;
    private boolean fakedEmail;
    private boolean filledPassword;
    private boolean verifiedEmail;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public String getUsername() {
      return username;
    }

    public void setUsername(String username) {
      this.username = username;
    }

    public String getPicture() {
      return picture;
    }

    public void setPicture(String picture) {
      this.picture = picture;
    }

    public boolean isFakedEmail() {
      return fakedEmail;
    }

    public void setFakedEmail(boolean fakedEmail) {
      this.fakedEmail = fakedEmail;
    }

    public boolean isFilledPassword() {
      return filledPassword;
    }

    public void setFilledPassword(boolean filledPassword) {
      this.filledPassword = filledPassword;
    }

    public boolean isVerifiedEmail() {
      return verifiedEmail;
    }

    public void setVerifiedEmail(boolean verifiedEmail) {
      this.verifiedEmail = verifiedEmail;
    }
  }
}
