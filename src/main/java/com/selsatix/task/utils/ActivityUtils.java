package com.selsatix.task.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Helpers that look at an Activity or a Context: screen class, orientation, action bar and the
 * soft keyboard.
 */
public final class ActivityUtils {

  /** Screens at least this wide in their shortest direction count as tablets. */
  private static final int TABLET_MIN_WIDTH_DP = 600;

  private ActivityUtils() {
  }

  public static boolean isTablet(Context context) {
    return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
  }

  /**
   * Tablets open a task in the two-pane main screen rather than in a screen of its own.
   */
  public static boolean shouldUseMeTaskActivity(Activity activity) {
    return isTablet(activity);
  }

  public static boolean isLandscape(Activity activity) {
    return activity.getResources().getConfiguration().orientation
        == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * True when the context is an activity whose action bar is showing.
   */
  public static boolean isActionBarVisible(Context context) {
    if (context instanceof AppCompatActivity) {
      androidx.appcompat.app.ActionBar actionBar =
          ((AppCompatActivity) context).getSupportActionBar();
      return actionBar != null && actionBar.isShowing();
    }
    if (context instanceof Activity) {
      ActionBar actionBar = ((Activity) context).getActionBar();
      return actionBar != null && actionBar.isShowing();
    }
    return false;
  }

  public static void showSoftInput(View view, InputMethodManager inputMethodManager) {
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Tells the fragment's activity, when it is an {@link ActivityListener}, that the fragment is
   * installed.
   */
  public static void register(Fragment fragment) {
    if (fragment.getActivity() instanceof ActivityListener) {
      ((ActivityListener) fragment.getActivity()).onInstallFragment(fragment);
    }
  }

  /**
   * Tells the fragment's activity, when it is an {@link ActivityListener}, that the fragment is
   * gone.
   */
  public static void unregister(Fragment fragment) {
    if (fragment.getActivity() instanceof ActivityListener) {
      ((ActivityListener) fragment.getActivity()).onUninstallFragment(fragment);
    }
  }
}
