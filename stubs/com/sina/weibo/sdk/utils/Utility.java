package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Stand-in for the Weibo SDK's utility (the SDK is served by no registry): the signing key. */
public final class Utility {
  private Utility() {
  }

  /** The package's first signature as chars; null when the package or signature is unknown. */
  @SuppressWarnings("deprecation")
  public static String getSign(Context context, String packageName) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
          PackageManager.GET_SIGNATURES);
      if (info.signatures == null || info.signatures.length == 0) {
        return null;
      }
      return info.signatures[0].toCharsString();
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }
}
