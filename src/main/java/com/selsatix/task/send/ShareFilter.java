package com.selsatix.task.send;

import android.content.pm.ResolveInfo;

/**
 * Tells the platform apps (WeChat, QQ, Weibo) apart among the resolved share targets; those have
 * channels of their own in the share sheet.
 */
public final class ShareFilter {

  private ShareFilter() {
  }

  public static boolean isWeChatTarget(String packageName) {
    return "com.tencent.mm".equals(packageName);
  }

  public static boolean isQqTarget(String packageName) {
    return "com.tencent.mobileqq".equals(packageName);
  }

  public static boolean isWeiboTarget(String packageName) {
    return "com.sina.weibo".equals(packageName);
  }

  /** True for a Weibo activity, the one platform whose target is looked up by intent. */
  public static boolean isSupported(ResolveInfo info) {
    return info.activityInfo != null && isWeiboTarget(info.activityInfo.packageName);
  }
}
