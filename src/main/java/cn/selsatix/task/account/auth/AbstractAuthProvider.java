/*
 * Base login provider whose cancel forwards to its helper, skipped while helper is null.
 */
package cn.selsatix.task.account.auth;

import com.selsatix.task.account.login.AuthHelper;

public abstract class AbstractAuthProvider implements LoginTask {
  protected AuthHelper helper;

  public final void cancel() {
    if (helper != null) {
      helper.cancel();
    }
  }
}
