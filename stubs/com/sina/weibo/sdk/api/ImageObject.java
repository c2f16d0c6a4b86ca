package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's picture of a share message (the SDK is served by no registry). */
public class ImageObject {
  public String imagePath;
}
