package com.selsatix.task.activity.statistics.report;

import android.content.Context;

import com.selsatix.task.utils.ImageLoadUtils;

/**
 * The badge image of each achievement level (1 to 10), served with the app's static images.
 */
public final class AchievementBadgeProvider {

  public static final AchievementBadgeProvider INSTANCE = new AchievementBadgeProvider();
  public static final AchievementBadgeProvider instance = INSTANCE;

  private AchievementBadgeProvider() {
  }

  public static String getBadgeUrl(Context context, int level) {
    return ImageLoadUtils.getStaticUrl("achievement_level_" + level + ".png");
  }
}
