package com.selsatix.task.network.sync;

/** Told how much of a download has arrived. */
public interface DownloadProgressListener {
  void onProgress(long read, long total);
}
