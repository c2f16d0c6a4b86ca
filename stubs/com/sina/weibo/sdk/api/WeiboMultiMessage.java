package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's share message (the SDK is served by no registry). */
public class WeiboMultiMessage {
  public TextObject textObject;
  public ImageObject imageObject;
}
