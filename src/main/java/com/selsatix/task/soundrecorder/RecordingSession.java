package com.selsatix.task.soundrecorder;

import android.os.StatFs;

import java.io.File;

/**
 * Works out how many seconds of recording are left from the bit rate, the free space where the
 * file is written and the file's size limit. format tells which of the two limits is the lower one
 * at the last count: 0 the free space, 1 the file size.
 */
class RecordingSession {

  static final int DISK_SPACE_LIMIT = 0;

  static final int FILE_SIZE_LIMIT = 1;

  int format = DISK_SPACE_LIMIT;

  private File outputFile;

  private long maxFileSize;

  private int bytesPerSecond;

  void reset() {
    outputFile = null;
    maxFileSize = -1L;
    format = DISK_SPACE_LIMIT;
  }

  void setOutputFile(File file, long maxFileSize) {
    this.outputFile = file;
    this.maxFileSize = maxFileSize;
  }

  /**
   * @param bitRate bits per second of the encoded audio
   */
  void setBitRate(int bitRate) {
    bytesPerSecond = bitRate / 8;
  }

  long getRemainingSeconds() {
    File dir = outputFile != null ? outputFile.getParentFile() : null;
    long diskSeconds = Long.MAX_VALUE;
    if (dir != null && bytesPerSecond > 0) {
      StatFs fs = new StatFs(dir.getAbsolutePath());
      diskSeconds = fs.getAvailableBytes() / bytesPerSecond;
    }
    if (outputFile == null || maxFileSize < 0 || bytesPerSecond <= 0) {
      format = DISK_SPACE_LIMIT;
      return diskSeconds;
    }
    long fileSeconds = (maxFileSize - outputFile.length()) / bytesPerSecond;
    if (fileSeconds < diskSeconds) {
      format = FILE_SIZE_LIMIT;
      return fileSeconds;
    }
    format = DISK_SPACE_LIMIT;
    return diskSeconds;
  }
}
