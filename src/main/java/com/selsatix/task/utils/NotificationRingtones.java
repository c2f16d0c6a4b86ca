/*
 * Copies bundled notification sounds from the app's raw resources into a notifications folder on
 * external storage, registers each copy in the Android MediaStore, and saves the resulting content
 * URI in preferences. Each init method runs installRawRingtone on a background task and stores the
 * string it returns in onPostExecute only when that string is non-empty, so a failed install
 * leaves the saved preference as it was. The other helpers turn saved ringtone strings back into
 * URIs, check whether the copied files exist, and recognise the bundled sounds by their saved
 * value or their android.resource URI.
 */
package com.selsatix.task.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.resources.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NotificationRingtones {
  private static final String TAG = "br";

  /**
   * Used both as the file name on disk and as the DISPLAY_NAME that installRawRingtone searches
   * for when it replaces an earlier MediaStore row.
   */
  public static final String popFileName;

  public static final String pomoFileName;

  static {
    // Both names are fixed once, when the class loads, so installing and the existence checks
    // always look for the same file.
    popFileName = AppUtils.isSelsaTixApp() ? "selsatix_pop.ogg" : "dida_pop.ogg";
    pomoFileName = AppUtils.isSelsaTixApp() ? "selsatix_pomo.ogg" : "dida_pomo.ogg";
  }

  public static String getPopName() {
    return AppUtils.isSelsaTixApp() ? "SelsaTix Pop" : "Dida Pop";
  }

  public static String getPomoName() {
    return AppUtils.isSelsaTixApp() ? "SelsaTix Pomo" : "Dida Pomo";
  }

  /**
   * Returns before the copy finishes, so code that reads prefkey_notification_custom_ringtone
   * straight after this call may still see the old value.
   */
  public static void initPopRingtone() {
    new AsyncTaskBase() {
      @Override
      public final Object doInBackground() {
        return installRawRingtone(SelsaTixApplicationBase.getInstance(),
          R.raw.selsatix_pop,
          SelsaTixApplicationBase.getInstance().getString(R.string.selsatix_ringtone_name),
          popFileName);
      }

      @Override
      public final void onPostExecute(Object result) {
        // doInBackground returns either null or the inserted row's URI string, and the cast
        // accepts both.
        String uri = (String) result;
        if (!TextUtils.isEmpty(uri)) {
          PreferencesHelper.getInstance().setString("prefkey_notification_custom_ringtone", uri);
        }
      }
    }.execute();
  }

  public static void initPomoRingtone() {
    new AsyncTaskBase() {
      @Override
      public final Object doInBackground() {
        return installRawRingtone(SelsaTixApplicationBase.getInstance(),
          R.raw.pomo_end,
          SelsaTixApplicationBase.getInstance()
              .getString(R.string.selsatix_pomo_ringtone_name),
          pomoFileName);
      }

      @Override
      public final void onPostExecute(Object result) {
        String uri = (String) result;
        if (!TextUtils.isEmpty(uri)) {
          // The key ends with the current user id, so each user keeps a separate pomodoro ringtone
          // entry.
          PomodoroPrefs.Companion.getInstance()
              .putString("pomo_customization_ringtone_url" + PomodoroPrefs.getCurrentUserId(), uri);
        }
      }
    }.execute();
  }

  /**
   * Returns the new MediaStore URI as a string, or null if the writability check fails, if the
   * copy or a provider call throws, or if insert gives back null. name is matched against TITLE
   * and fileName against DISPLAY_NAME.
   */
  private static String installRawRingtone(Context context, int rawId, String name,
    String fileName) {
    if (!CalendarSwitch.isExternalStorageWritable()) {
      return null;
    }
    InputStream inputStream = null;
    FileOutputStream fileOutputStream = null;
    Cursor cursor = null;
    String ringtoneUri = null;

    inputStream = context.getResources().openRawResource(rawId);

    final String internalStorage = Environment.getExternalStorageDirectory() +
        "/media/audio/notifications/";
    // The mkdirs result is not checked. If the folder cannot be created, the FileOutputStream
    // constructor throws inside the try, and the method logs the error and returns null.
    if (!new File(internalStorage).exists()) {
      new File(internalStorage).mkdirs();
    }

    try {
      File file = new File(internalStorage, fileName);
      // Overwrites any existing file with this name, so calling the method again refreshes the
      // sound on disk.
      fileOutputStream = new FileOutputStream(file);
      byte[] buff = new byte[1024];
      int len;
      // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
      while ((len = inputStream.read(buff)) > 0) {
        fileOutputStream.write(buff, 0, len);
      }

      // 先删除媒体库中已存在的同名铃声记录，再重新插入
      Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
      ContentResolver contentResolver = context.getContentResolver();

      // A row matches if its title equals name or its display name equals fileName, so an entry
      // left by an earlier install is found under either column.
      cursor = contentResolver.query(baseUri,
          new String[] {
              MediaStore.Audio.Media._ID
          },
          MediaStore.Audio.Media.TITLE + " =? OR " + MediaStore.Audio.Media.DISPLAY_NAME + " =? ",
          new String[] {
              name, fileName
          },
          null);

      // Deletes just the first matching row, so the insert below does not add a second entry
      // beside it.
      if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
        int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);

        int alreadyId = cursor.getInt(idColumn);
        String[] whereVal = {
            String.valueOf(alreadyId)
        };
        String where = " _id=? ";
        contentResolver.delete(baseUri, where, whereVal);
      }

      ContentValues values = new ContentValues();
      values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
      values.put(MediaStore.MediaColumns.TITLE, name);
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
      values.put(MediaStore.MediaColumns.MIME_TYPE, "application/ogg");
      values.put(MediaStore.MediaColumns.ARTIST, "SelsaTix");

      // These flags list the sound in the notification and alarm pickers but keep it out of phone
      // ringtones and music.
      values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, false);
      values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
      values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
      values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

      Uri uri = contentResolver.insert(baseUri, values);
      if (uri != null) {
        ringtoneUri = uri.toString();
      }
    } catch (Exception e) {
      // Any failure from the copy onward ends up here, and the method still returns null.
      AppLog.logErrorThrowable(TAG,e.getMessage(), e);
    } finally {
      try {
        if (cursor != null) {
          cursor.close();
        }

        if (fileOutputStream != null) {
          fileOutputStream.close();
        }

        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
        AppLog.logError(TAG, "Steam Close failed");
      }
    }

    // 可能是失败的情况
    return ringtoneUri;
  }

  /**
   * A null or empty value gives Uri.EMPTY, which getRingtoneDuration turns into a length of 0. A
   * value equal to the saved custom pop text maps to getDefaultPopUri(), and one equal to the
   * saved pomo URL maps to getDefaultPomoUri(). Any other value is parsed as it is.
   */
  public static Uri parseRingtoneUri(String ringtone) {
    if (TextUtils.isEmpty(ringtone)) {
      return Uri.EMPTY;
    }
    if (TextUtils.equals(ringtone, PreferencesHelper.getInstance().getCustomRingtoneText())) {
      // 保存的值对应默认铃声时，转换成默认铃声的Uri
      return getDefaultPopUri();
    } else if (TextUtils.equals(ringtone, PomodoroPrefs.Companion.getInstance().getPomoRingtoneUrl())) {
      return getDefaultPomoUri();
    }

    return Uri.parse(ringtone);
  }

  /**
   * Checks only that the copied file exists on disk, not that a MediaStore row points to it. Any
   * exception is logged and reported as false.
   */
  public static boolean isPopRingtoneInstalled() {
    try {
      final String internalStorage = Environment.getExternalStorageDirectory() +
          "/media/audio/notifications/";
      if (!new File(internalStorage).exists()) {
        return false;
      }
      return new File(internalStorage, popFileName).exists();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG,e.getMessage(), e);
    }
    return false;
  }

  public static boolean isPomoRingtoneInstalled() {
    try {
      final String internalStorage = Environment.getExternalStorageDirectory() +
          "/media/audio/notifications/";
      if (!new File(internalStorage).exists()) {
        return false;
      }
      return new File(internalStorage, pomoFileName).exists();
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG,e.getMessage(), e);
    }
    return false;
  }

  /**
   * Returns the length in milliseconds from MediaPlayer after a blocking prepare. A null uri,
   * Uri.EMPTY, or any exception from setDataSource or prepare gives 0. Each player created here is
   * reset and released in the finally block.
   */
  public static int getRingtoneDuration(Context context, Uri uri) {
    MediaPlayer mediaPlayer = null;
    int duration = 0;
    if (uri != null) {
      if (uri == Uri.EMPTY) {
        duration = 0;
      } else {
        mediaPlayer = new MediaPlayer();
        try {
          mediaPlayer.setDataSource(context, uri);
          mediaPlayer.prepare();

          duration = mediaPlayer.getDuration();
        } catch (Exception e) {
          AppLog.logError(TAG, e + "");
        } finally {
          try {
            if (mediaPlayer != null) {
              mediaPlayer.reset();
              mediaPlayer.release();
            }
          } catch (Exception e) {
            AppLog.logError(TAG, e + "");
          }
        }
      }
    }
    return duration;
  }

  /**
   * Builds the URI from the numeric resource id rather than the resource name, so it addresses the
   * raw file packaged with the app.
   */
  public static Uri getDefaultPopUri() {
    return Uri.parse("android.resource://"
        + SelsaTixApplicationBase.getInstance().getPackageName()
        + "/" + R.raw.selsatix_pop);
  }

  public static Uri getDefaultPomoUri() {
    return Uri.parse("android.resource://"
        + SelsaTixApplicationBase.getInstance().getPackageName()
        + "/" + R.raw.pomo_end);
  }

  /**
   * True if the URI's string exactly equals the saved custom ringtone text, or if
   * DensityUtils.isSameUri matches it with the bundled pop resource URI.
   */
  public static boolean isPopRingtone(Uri uri) {
    if (uri == null) {
      return false;
    }
    PreferencesHelper projectSettings = PreferencesHelper.getInstance();
    String customRingtone = projectSettings.getCustomRingtoneText();
    if (TextUtils.equals(uri.toString(), customRingtone)) {
      return true;
    }
    return DensityUtils.isSameUri(uri, NotificationRingtones.getDefaultPopUri());
  }

  /**
   * Applies the same two checks as isPopRingtone, using the saved pomodoro URL and the bundled
   * pomo resource.
   */
  public static boolean isPomoRingtone(Uri uri) {
    if (uri == null) {
      return false;
    }
    PomodoroPrefs projectSettings = PomodoroPrefs.Companion.getInstance();
    String pomoRingtone = projectSettings.getPomoRingtoneUrl();
    if (TextUtils.equals(uri.toString(), pomoRingtone)) {
      return true;
    }
    return DensityUtils.isSameUri(uri, NotificationRingtones.getDefaultPomoUri());
  }
}
