package com.selsatix.task.utils;

import java.io.File;

import com.selsatix.task.utils.AttachmentFileUtils.FileType;

/**
 * File helpers of the utils package.
 */
public final class FileUtils {

  /** Deletes the file if there is one; true when it is gone. */
  public static boolean deleteFile(File file) {
    return file == null || !file.exists() || file.delete();
  }

  /** The folder of a task's downloaded attachments of this type, under the attachment root. */
  public static File getAttachmentDir(String taskSid, FileType type) {
    return AttachmentFileUtils.getTypeDir(taskSid, type);
  }

  /** The local name of a downloaded attachment: its type's prefix and a time, with its extension. */
  public static String getAttachmentFileName(FileType type, String fileName) {
    return AttachmentFileUtils.buildFileName(type, AttachmentFileUtils.getFileExtension(fileName));
  }
}
