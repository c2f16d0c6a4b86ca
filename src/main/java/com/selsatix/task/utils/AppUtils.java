package com.selsatix.task.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.SelsaTixApplicationBase;

import java.util.Locale;

/**
 * Facts about the running app and platform: build flavour, Android version, locale, installed
 * apps, status bar. Methods without a Context argument use the application.
 */
public final class AppUtils {

  private static final String WECHAT_PACKAGE = "com.tencent.mm";
  private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

  private AppUtils() {
  }

  /**
   * The China flavour runs with {@link cn.selsatix.task.SelsaTixApplication} as its application.
   */
  public static boolean isCnApp() {
    return SelsaTixApplicationBase.getInstance() instanceof cn.selsatix.task.SelsaTixApplication;
  }

  /**
   * The international flavour, the one that is not the China flavour.
   */
  public static boolean isSelsaTixApp() {
    return !isCnApp();
  }

  public static boolean isDebug() {
    return (SelsaTixApplicationBase.getInstance().getApplicationInfo().flags
        & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static boolean isJellyBeanOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean isAndroidMOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
  }

  /**
   * Devices whose system lacks the direct exemption request (before Android M there is none)
   * open the general battery optimization list instead.
   */
  public static boolean shouldOpenBatteryOptimizationSettings() {
    return !isAndroidMOrLater();
  }

  public static boolean isNougatOrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
  }

  /**
   * The shade bundles the notifications of one group from Android 7.0, so the recording
   * notification joins its group there.
   */
  public static boolean isGroupRecording() {
    return isNougatOrLater();
  }

  /**
   * JobScheduler arrived in Android 5.0.
   */
  public static boolean supportsJobScheduler() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }

  /**
   * RemoteViews.setTextViewTextSize arrived in Android 4.1.
   */
  public static boolean isTextSizeAdjustable() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  /**
   * AppWidgetManager.notifyAppWidgetViewDataChanged arrived in Android 3.0; before it a widget's
   * list is not told that its data changed.
   */
  public static boolean shouldSkipDataChanged() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
  }

  /**
   * ImageView.setImageAlpha arrived in Android 4.1.
   */
  public static boolean supportsImageAlpha() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  /**
   * View.setPaddingRelative arrived in Android 4.2.
   */
  public static boolean supportsRelativePadding() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  /**
   * Shape backgrounds are set through View.setBackground, which arrived in Android 4.1.
   */
  public static boolean useShapeBackground() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean shouldSkipShapeBackground() {
    return !useShapeBackground();
  }

  /**
   * ShortcutManager arrived in Android 7.1.
   */
  public static boolean isShortcutSupported() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
  }

  /**
   * addJavascriptInterface is only safe from Android 4.2, where just annotated methods are
   * exposed.
   */
  public static boolean isJavascriptShareEnabled() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static Locale getCurrentLocale() {
    return Locale.getDefault();
  }

  public static boolean isRightToLeft() {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * True when the current account is a signed-in one, not the local account.
   */
  public static boolean isSignedIn() {
    return !SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent();
  }

  /**
   * False: the search lists every task of the user when no keyword is typed, so that tags alone
   * find tasks; with true an empty keyword finds nothing.
   */
  public static boolean isKeywordSearchEnabled() {
    return false;
  }

  /**
   * True: the pomodoro progress in the tab bar resumes at the part of the period already gone,
   * rather than starting from empty whenever it is drawn again.
   */
  public static boolean isProgressInterpolatorEnabled() {
    return true;
  }

  public static boolean isChineseLocale() {
    return "zh".equals(Locale.getDefault().getLanguage());
  }

  /**
   * Red marks a rise where the Chinese convention is followed; elsewhere red marks a fall.
   */
  public static boolean useRedForIncrease() {
    return isChineseLocale();
  }

  /**
   * Chinese, Japanese and Korean write a unit right after the number, without a space.
   */
  public static boolean useSimpleUnits() {
    String language = Locale.getDefault().getLanguage();
    return "zh".equals(language) || "ja".equals(language) || "ko".equals(language);
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static boolean isWeChatInstalled() {
    return isAppInstalled(SelsaTixApplicationBase.getInstance(), WECHAT_PACKAGE);
  }

  public static boolean isWeChatUnsupported() {
    return !isWeChatInstalled();
  }

  public static boolean isGoogleServiceAvailable() {
    return isAppInstalled(SelsaTixApplicationBase.getInstance(), GOOGLE_PLAY_SERVICES_PACKAGE);
  }

  public static boolean isLocationSupported() {
    return SelsaTixApplicationBase.getInstance().getPackageManager()
        .hasSystemFeature(PackageManager.FEATURE_LOCATION);
  }

  /**
   * Milliseconds since this app was first installed on the device.
   */
  public static long getTimeSinceInstall() {
    Context context = SelsaTixApplicationBase.getInstance();
    try {
      long installTime = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
      return System.currentTimeMillis() - installTime;
    } catch (PackageManager.NameNotFoundException e) {
      return 0L;
    }
  }

  /**
   * Opens the app's page in the store, with the source as referrer; the web store page is used
   * when no store app is installed.
   */
  public static void openAppInStore(Activity activity, String packageName, String source) {
    String query = "id=" + packageName + "&referrer=" + Uri.encode("utm_source=" + source);
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query)));
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?" + query)));
    }
  }

  public static void setStatusBarColorCompat(Activity activity, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity.getWindow().setStatusBarColor(color);
    }
  }

  /**
   * Whether windows have no status bar: the application's theme sets windowFullscreen, which a
   * window made from it turns into FLAG_FULLSCREEN.
   */
  public static boolean isFullScreen() {
    TypedArray a = SelsaTixApplicationBase.getInstance().getTheme()
        .obtainStyledAttributes(new int[] {android.R.attr.windowFullscreen});
    try {
      return a.getBoolean(0, false);
    } finally {
      a.recycle();
    }
  }

  public static int getStatusBarHeight(Context context) {
    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
  }

  /**
   * The print item shows only where the system offers printing.
   */
  public static void configurePrintItem(Activity activity, MenuItem printItem) {
    printItem.setVisible(activity.getSystemService(Context.PRINT_SERVICE) != null);
  }

  /** Sets up the image loader once, before a row loads its image through it. */
  public static void prepare() {
    com.nostra13.universalimageloader.core.ImageLoader loader =
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    if (!loader.isInited()) {
      loader.init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
          .createDefault(SelsaTixApplicationBase.getInstance()));
    }
  }

  /** The current user may join the beta (the server's answer kept in the user's beta state). */
  public static boolean isBetaAvailable() {
    return com.selsatix.task.manager.WxLoginState.getBetaUserState().joinEnable;
  }

  /** Records that the promotion row was shown. */
  public static void trackPromotionShown() {
    com.selsatix.task.common.analytics.AnalyticsHelper.getInstance().trackEvent("promotion", "show");
  }

  /** The store channel the app was built for: the China app's or Google Play. */
  public static String getChannel() {
    return isCnApp() ? "cn" : "google_play";
  }

  /** The first day of the week as Time counts it: 0 Sunday to 6 Saturday. */
  public static int getWeekStartDay() {
    return PreferencesHelper.getFirstDayOfWeek2() - 1;
  }

  /** Whether the calendar views show week numbers (the profile's setting). */
  public static boolean isShowWeekNumber() {
    return PreferencesHelper2.getInstance().getUserProfile().showWeekNumber;
  }
}
