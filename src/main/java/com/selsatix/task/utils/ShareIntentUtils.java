package com.selsatix.task.utils;

import android.content.Context;
import android.content.Intent;

/** The send intent of the image share screens (habit, achievement). */
public final class ShareIntentUtils {

  private ShareIntentUtils() {
  }

  /** A picture send; the "other apps" and email channels resolve their targets from it. */
  public static Intent createShareIntent(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("image/*");
    return intent;
  }
}
