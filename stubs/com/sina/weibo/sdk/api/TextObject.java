package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's text of a share message (the SDK is served by no registry). */
public class TextObject {
  public String text;
}
