package com.sina.weibo.sdk.auth.sso;

/** Stand-in for the Weibo SDK's choice of authorization (the SDK is served by no registry). */
public enum AuthType {
  /** Through the Weibo app where installed, else the web page. */
  ALL
}
