package com.selsatix.task.utils;

import java.io.File;

/**
 * File helpers of the utils package.
 */
public final class FileUtils {

  /** Deletes the file if there is one; true when it is gone. */
  public static boolean deleteFile(File file) {
    return file == null || !file.exists() || file.delete();
  }
}
