package com.norroren.sdk.link;

import com.norroren.sdk.link.state.ConnectionState;

/**
 * Stand-in for the Maibu watch SDK's exception (no registry serves the SDK): data can't be sent
 * because the watch is not connected; it carries the state found.
 */
public class StateException extends Exception {

  public StateException(ConnectionState state) {
    super(String.valueOf(state));
  }
}
