package com.norroren.sdk.link.state;

/**
 * Stand-in for the Maibu watch SDK's connection state (no registry serves the SDK): the state the
 * watch app's provider reports, by name.
 */
public enum ConnectionState {
  CS_CONNECTED,
  CS_DISCONNECTED,
  CS_NO_INSTALL
}
