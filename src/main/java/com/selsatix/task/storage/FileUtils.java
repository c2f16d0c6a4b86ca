package com.selsatix.task.storage;

import android.os.Environment;

/**
 * Storage checks for attachments, which are kept on the shared (external) storage.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * True when the shared storage is mounted for reading and writing.
   */
  public static boolean isStorageAvailable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  public static boolean isStorageUnavailable() {
    return !isStorageAvailable();
  }

  /** True for a file size that has content and fits in the free shared storage. */
  public static boolean isSizeValid(long size) {
    return size > 0 && size < com.selsatix.task.utils.AttachmentFileUtils.getAvailableStorage();
  }
}
