package com.norroren.sdk.link.state;

/**
 * Stand-in for the Maibu watch SDK's acknowledgement error (no registry serves the SDK): the code
 * the watch app sends back for a message, by name.
 */
public enum AckError {
  SUCCESS,
  TIMEOUT,
  FAILED
}
