package cn.selsatix.task;

import cn.selsatix.task.account.auth.model.AuthToken;

/** Looks up the stored QQ, Weibo and WeChat tokens of an app user (by user id). */
public final class DataManager {
  private static DataManager instance;

  public static synchronized DataManager getInstance() {
    if (instance == null) {
      instance = new DataManager();
    }
    return instance;
  }

  /** The QQ token. */
  public AuthToken findGroupByName(String userId) {
    return TokenStore.getInstance().getQqToken(userId);
  }

  /** The Weibo token. */
  public AuthToken findFolderByName(String userId) {
    return TokenStore.getInstance().getWeiboToken(userId);
  }

  /** The WeChat token. */
  public AuthToken findTeamByName(String userId) {
    return TokenStore.getInstance().getWechatToken(userId);
  }
}
