package com.selsatix.task.push;

/**
 * The device's push registration and the user it is bound to. This flavour has no push service,
 * so there is nothing to register with; a flavour that has one registers in tryToRegisterPush.
 */
public class PushManager {

  protected String userId;

  public void tryToRegisterPush() {
  }

  /** Binds the pushes of this device to the signed-in user. */
  public void bindUser(String userId) {
    this.userId = userId;
  }
}
