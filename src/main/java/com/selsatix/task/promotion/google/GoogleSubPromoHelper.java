package com.selsatix.task.promotion.google;

import com.selsatix.task.duedate.PreferencesHelper;

/**
 * The Google subscription promo in the task list: once dismissed it stays away.
 */
public final class GoogleSubPromoHelper {

  private GoogleSubPromoHelper() {
  }

  public static void dismissPromo() {
    PreferencesHelper.getInstance().setBoolean("google_sub_promo_dismissed", true);
  }
}
