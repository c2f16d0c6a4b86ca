package com.norroren.sdk.link;

/**
 * Stand-in for the Maibu watch SDK's exception (no registry serves the SDK): data can't be sent
 * because the UUID is not registered yet.
 */
public class UnregisteredException extends Exception {

  public UnregisteredException(String message) {
    super(message);
  }
}
