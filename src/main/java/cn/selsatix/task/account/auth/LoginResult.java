package cn.selsatix.task.account.auth;

import cn.selsatix.task.account.auth.model.AuthToken;

/** What a provider's authorization gave: the site's token. */
public final class LoginResult {
  public final AuthToken token;

  public LoginResult(AuthToken token) {
    this.token = token;
  }
}
