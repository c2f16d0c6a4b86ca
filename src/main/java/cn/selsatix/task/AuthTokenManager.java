package cn.selsatix.task;

/** The token store under the name the sign-in handlers use. */
public final class AuthTokenManager {

  private AuthTokenManager() {
  }

  public static TokenStore getInstance() {
    return TokenStore.getInstance();
  }
}
