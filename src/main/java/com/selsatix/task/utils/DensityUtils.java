package com.selsatix.task.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selsatix.task.SelsaTixApplicationBase;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Small device helpers shared across the app: sizes in pixels, new ids, network state, the soft
 * keyboard, share files, colours, haptics and a few null-safe comparisons. Methods without a
 * Context argument use the application.
 */
public final class DensityUtils {

  /** Characters a list or filter name may not contain. */
  private static final String INVALID_NAME_CHARACTERS = "\\/:*?\"<>|";

  private static Handler mainHandler;

  private DensityUtils() {
  }

  /**
   * Converts density-independent pixels to whole pixels, rounded to the nearest pixel.
   */
  public static int dpToPx(Context context, float dp) {
    return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics()));
  }

  public static int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * Same test as {@link ActivityUtils#isTablet(Context)}, on the application.
   */
  public static boolean isTablet() {
    return ActivityUtils.isTablet(SelsaTixApplicationBase.getInstance());
  }

  public static boolean isPhone() {
    return !isTablet();
  }

  /**
   * A new random id: a UUID without its dashes, 32 lower-case hex characters.
   */
  public static String generateSid() {
    return UUID.randomUUID().toString().replace("-", "");
  }

  public static boolean isNetworkAvailable() {
    NetworkInfo info = getActiveNetwork();
    return info != null && info.isConnected();
  }

  public static boolean isWifiConnected() {
    NetworkInfo info = getActiveNetwork();
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }

  private static NetworkInfo getActiveNetwork() {
    ConnectivityManager manager = (ConnectivityManager) SelsaTixApplicationBase.getInstance()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  public static void showSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  public static void hideSoftInput(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Starts the activity, or shows the given message as a toast when no app can handle the intent.
   */
  public static void startActivitySafely(Activity activity, Intent intent, int errorResId) {
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(activity, errorResId, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * The file that image shares are read from: share_photo.jpg in the app's external pictures
   * directory.
   */
  public static String getSharePhotoPath() {
    File dir = SelsaTixApplicationBase.getInstance()
        .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    return new File(dir, "share_photo.jpg").getPath();
  }

  /**
   * A content Uri for the file through the app's FileProvider, whose authority is the package
   * name followed by ".fileprovider".
   */
  public static Uri getUriForFile(Context context, File file) {
    return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
  }

  /**
   * Lets whichever app receives the intent read the Uri.
   */
  public static void grantUriPermission(Uri uri, Intent intent) {
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }

  /**
   * Grants read access to the Uri to every app in the list.
   */
  public static void grantUriPermissions(List<ResolveInfo> resolveInfos, Context context, Uri uri) {
    for (ResolveInfo resolveInfo : resolveInfos) {
      context.grantUriPermission(resolveInfo.activityInfo.packageName, uri,
          Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
  }

  public static int compareLongs(long lhs, long rhs) {
    return Long.compare(lhs, rhs);
  }

  /**
   * Null-safe; two nulls are the same id.
   */
  public static boolean isEqualId(Long lhs, Long rhs) {
    return lhs == null ? rhs == null : lhs.equals(rhs);
  }

  /**
   * A missing progress counts as 0.
   */
  public static boolean isSameProgress(Integer lhs, Integer rhs) {
    return (lhs == null ? 0 : lhs) == (rhs == null ? 0 : rhs);
  }

  /**
   * Null-safe inequality.
   */
  public static boolean isValueChanged(Object oldValue, Object newValue) {
    return oldValue == null ? newValue != null : !oldValue.equals(newValue);
  }

  /**
   * The opposite of {@link StringUtils#isSameList(List, List)}: order is ignored and a null list is
   * an empty one.
   */
  public static boolean isStringListChanged(List<String> oldList, List<String> newList) {
    return !StringUtils.isSameList(oldList, newList);
  }

  /**
   * Null-safe; Uris compare by their string form.
   */
  public static boolean isSameUri(Uri lhs, Uri rhs) {
    if (lhs == null || rhs == null) {
      return lhs == rhs;
    }
    return lhs.toString().equals(rhs.toString());
  }

  /**
   * A leading "#" would make the name read as a tag.
   */
  public static boolean startsWithSharp(String name) {
    return name != null && name.startsWith("#");
  }

  /**
   * True when the name holds one of \ / : * ? " < > |.
   */
  public static boolean hasInvalidCharacter(String name) {
    if (name == null) {
      return false;
    }
    for (int i = 0; i < name.length(); i++) {
      if (INVALID_NAME_CHARACTERS.indexOf(name.charAt(i)) >= 0) {
        return true;
      }
    }
    return false;
  }

  public static boolean isEmail(String text) {
    return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
  }

  /**
   * "#RRGGBB" for the colour, alpha dropped; null for no colour.
   */
  public static String colorToString(Integer color) {
    if (color == null) {
      return null;
    }
    return String.format(Locale.US, "#%06X", color & 0xFFFFFF);
  }

  /**
   * Brings a stored colour string to the "#RRGGBB" form; null or empty stays null.
   */
  public static String convertColor(String color) {
    if (color == null || color.isEmpty()) {
      return null;
    }
    return colorToString(Color.parseColor(color));
  }

  /**
   * No colour is the transparent colour, so both compare equal.
   */
  public static int normalizeColor(Integer color) {
    return color == null ? Color.TRANSPARENT : color;
  }

  public static Bitmap getBitmap(int resId) {
    return BitmapFactory.decodeResource(SelsaTixApplicationBase.getInstance().getResources(), resId);
  }

  /**
   * A new bitmap, or null when there is not enough memory for it.
   */
  public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    try {
      return Bitmap.createBitmap(width, height, config);
    } catch (OutOfMemoryError e) {
      return null;
    }
  }

  /**
   * A copy of the bitmap with its corners rounded by the given radii.
   */
  public static Bitmap roundCorners(Bitmap bitmap, float radiusX, float radiusY) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radiusX, radiusY,
        paint);
    return output;
  }

  /**
   * A short tick of the vibrator, as feedback while dragging or scrolling a picker.
   */
  public static void vibrate() {
    Vibrator vibrator = (Vibrator) SelsaTixApplicationBase.getInstance()
        .getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null && vibrator.hasVibrator()) {
      vibrator.vibrate(20);
    }
  }

  public static synchronized Handler getMainHandler() {
    if (mainHandler == null) {
      mainHandler = new Handler(Looper.getMainLooper());
    }
    return mainHandler;
  }

  /**
   * Blocks the calling (background) thread for about one animation step, 10 ms.
   */
  public static void waitFrame() {
    try {
      Thread.sleep(10);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Fades the view in from transparent over the given milliseconds.
   */
  public static void animateIn(View view, int duration) {
    ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    animator.setDuration(duration);
    animator.start();
  }

  /**
   * Brand, model and Android version of this device, for example "google Pixel 5, Android 12".
   */
  public static String getDeviceInfo() {
    return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
  }

  /**
   * The code the server knows this app's platform by: "android_" and the store channel, as the
   * feedback mail names it.
   */
  public static String getPlatformCode(Context context) {
    return "android_" + AppUtils.getChannel();
  }

  /**
   * Coordinates with five decimals, latitude first, for example "31.23042, 121.47370".
   */
  public static String formatLatLng(double latitude, double longitude) {
    return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
  }

  /** Whole days since the app was first installed. */
  public static int getDayCount() {
    return (int) (AppUtils.getTimeSinceInstall() / (24L * 60 * 60 * 1000));
  }

  /** Puts the day's position (its Julian day) in the time, keeping its hour. */
  public static void saveDayPosition(android.text.format.Time time, int julianDay) {
    int hour = time.hour;
    int minute = time.minute;
    time.setJulianDay(julianDay);
    time.hour = hour;
    time.minute = minute;
    time.normalize(true);
  }
}
