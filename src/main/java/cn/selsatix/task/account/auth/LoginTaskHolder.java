package cn.selsatix.task.account.auth;

/** Holds the provider of the login in progress. */
public final class LoginTaskHolder {
  public LoginTask task;

  public void login(LoginTask.LoginCallback callback) {
    if (task != null) {
      task.startLogin(callback);
    }
  }
}
