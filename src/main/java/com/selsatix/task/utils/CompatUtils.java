package com.selsatix.task.utils;

import android.os.Build;

/**
 * Platform differences. From Android 10 on, files behind a content URI are read through the stream
 * and copied, not opened by path.
 */
public final class CompatUtils {

  public static boolean shouldCopyFromStream() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }
}
