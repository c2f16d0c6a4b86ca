package com.sina.weibo.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Stand-in for the Weibo SDK's MD5 helper (the SDK is served by no registry). */
public final class MD5 {
  private MD5() {
  }

  /** The MD5 of the text's bytes as lower-case hex; empty for null. */
  public static String hexdigest(String text) {
    if (text == null) {
      return "";
    }
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        sb.append(String.format("%02x", b & 0xff));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
