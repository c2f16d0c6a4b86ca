package com.selsatix.task.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

import com.selsatix.task.SelsaTixApplicationBase;

/**
 * Checks whether the app may read the device calendar and use the shared storage: the runtime
 * permissions the user has granted, and the state of the external storage.
 */
public final class CalendarSwitch {

  private CalendarSwitch() {
  }

  /**
   * True when the device calendar can be read, that is when READ_CALENDAR is granted. While it is
   * off, no device calendar or event is read.
   */
  public static boolean isEnabled() {
    return isGranted(Manifest.permission.READ_CALENDAR);
  }

  /**
   * True when the app may read the shared storage, for example to pick a ringtone file.
   */
  public static boolean isPermissionGranted() {
    return isGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * True when the app may write to the shared storage, for example to save an image to the album.
   */
  public static boolean hasStoragePermission() {
    return isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }

  /**
   * True when the external storage is mounted with read and write access.
   */
  public static boolean isExternalStorageWritable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  private static boolean isGranted(String permission) {
    return ContextCompat.checkSelfPermission(SelsaTixApplicationBase.getInstance(), permission)
        == PackageManager.PERMISSION_GRANTED;
  }
}
