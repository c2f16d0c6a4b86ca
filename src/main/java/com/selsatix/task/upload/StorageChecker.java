package com.selsatix.task.upload;

import com.selsatix.task.utils.AttachmentFileUtils;

/** Whether the shared storage is too full for attachment transfers. */
public final class StorageChecker {
  private StorageChecker() {
  }

  /** True when less than the reserved megabyte is free (AttachmentFileUtils.getAvailableStorage). */
  public static boolean isStorageLow() {
    return AttachmentFileUtils.getAvailableStorage() <= 0;
  }
}
