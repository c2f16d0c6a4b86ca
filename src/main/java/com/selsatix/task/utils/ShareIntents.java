package com.selsatix.task.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/** The share screen's send intent and the picture it renders for an image share. */
public final class ShareIntents {
  public static final ShareIntents INSTANCE = new ShareIntents();

  private Bitmap shareBitmap;

  private ShareIntents() {
  }

  /** A plain-text send, as the apps that take text answer it. */
  public Intent buildIntent(Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    return intent;
  }

  public Bitmap getShareBitmap() {
    return shareBitmap;
  }

  public void setShareBitmap(Bitmap bitmap) {
    shareBitmap = bitmap;
  }
}
