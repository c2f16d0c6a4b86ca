/*
 * Decides whether the countdown tips dialog is due and shows it once. A stored boolean turns on
 * the upgrade tips, and a stored timestamp turns on the new-user tips once the current time has
 * passed it. Both values are read from the default SharedPreferences on first use and kept in
 * boxed fields, where null means not loaded yet. tryShowTips shows UpgradeTipsDialog when either
 * condition holds and then calls resetTips, which clears both the cache and the stored values so
 * the dialog stays off.
 */
package com.selsatix.task.tips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.dialog.UpgradeTipsDialog;

/**
 * Decides whether the countdown upgrade / new-user tips should be shown.
 */
public final class CountdownTips {
  
  // ~ Public methods -----------------------------------------------------------
  
  public static CountdownTips getInstance() {
    // Lazily created singleton; every caller shares the same cached values and preference handle.
    if (instance == null) {
      instance = new CountdownTips();
    }
    return instance;
  }
  
  public final boolean shouldShowTips() {
    if (isUpgradeTipsEnabled()) {
      return true;
    } else if (isNewUserTipsDue()) {
      return true;
    }
    
    return false;
  }
  
  public final boolean tryShowTips(Activity activity) {
    // The order of the two checks does not change the result, because either one alone shows the
    // dialog.
    if (isNewUserTipsDue() || isUpgradeTipsEnabled()) {
      UpgradeTipsDialog.show(activity);
      resetTips();
      return true;
    }
    
    return false;
  }
  
  // ~ Other methods ------------------------------------------------------------
  
  private boolean isUpgradeTipsEnabled() {
    if (upgradeTipsShown == null) {
      upgradeTipsShown = getPreferences().getBoolean(KEY_COUNTDOWN_UPGRADE_TIPS_SHOWN, false);
    }
    return upgradeTipsShown;
  }
  
  private boolean isNewUserTipsDue() {
    if (newUserTipsPoint == null) {
      // A missing timestamp defaults to Long.MAX_VALUE, which currentTimeMillis can never exceed,
      // so the new-user tips are not due until a real time is stored.
      newUserTipsPoint = getPreferences().getLong(KEY_COUNTDOWN_NEW_USER_TIPS_POINT, Long.MAX_VALUE);
    }
    
    return System.currentTimeMillis() > newUserTipsPoint;
  }

  public final void resetTips() {
    // The cached fields are updated together with the stored values, so later checks return false
    // without reading the preferences again.
    upgradeTipsShown = false;
    newUserTipsPoint = Long.MAX_VALUE;
    
    getPreferences()
        .edit()
        .putBoolean(KEY_COUNTDOWN_UPGRADE_TIPS_SHOWN, upgradeTipsShown)
        .putLong(KEY_COUNTDOWN_NEW_USER_TIPS_POINT, newUserTipsPoint)
        .apply();
  }
  
  public final SharedPreferences getPreferences() {
    if (preferences == null) {
      // Uses the application instance rather than an activity, so the cached handle does not
      // depend on an activity's lifetime.
      preferences = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
    }
    return preferences;
  }
  
  // ~ Static fields/initializers -----------------------------------------------
  
  private static CountdownTips instance;
  private static final String KEY_COUNTDOWN_UPGRADE_TIPS_SHOWN = "countdown_upgrade_tips";
  private static final String KEY_COUNTDOWN_NEW_USER_TIPS_POINT = "countdown_new_user_tips_point";
  
  // ~ Instance fields ----------------------------------------------------------
  
  public Boolean upgradeTipsShown = null;
  public Long newUserTipsPoint = null;
  private SharedPreferences preferences;
}
