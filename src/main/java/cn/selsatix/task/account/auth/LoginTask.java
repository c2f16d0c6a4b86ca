package cn.selsatix.task.account.auth;

import cn.selsatix.task.account.auth.model.AuthToken;

/**
 * A third-party sign-in: startLogin asks the site's SDK; once the site authorizes, the callback
 * finishes the login with the target, which checks the token and signs on at the server.
 */
public interface LoginTask {

  void startLogin(LoginCallback callback);

  void cancel();

  /** Returns one of {@link Result}; a valid token goes on to the server sign-on. */
  int checkTokenStatus(AuthToken token, int taskType);

  default void finishLogin(LoginResult result, int taskType) {
    checkTokenStatus(result.token, taskType);
  }

  interface LoginCallback {

    /** The site authorized this token. */
    default void onAuthorized(LoginTask task, AuthToken token) {
      onLoginFinish(task, new LoginResult(token));
    }

    void onLoginFinish(LoginTask task, LoginResult result);
  }

  final class Result {
    public static final int VALID = 0;
    public static final int NEAR_EXPIRY = 1;
    public static final int EXPIRED = 2;

    private Result() {
    }
  }
}
