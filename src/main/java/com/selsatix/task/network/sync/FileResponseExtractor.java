/*
 * Copies a response stream into a file in 8192-byte chunks and reports the running byte count
 * against the given total after each chunk. Both streams are closed when the copy ends or fails.
 */
package com.selsatix.task.network.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Writes a download's body into a file, telling the listener (if any) the progress. */
public final class FileResponseExtractor {
  private final File file;
  private final DownloadProgressListener listener;

  public FileResponseExtractor(File file, DownloadProgressListener listener) {
    this.file = file;
    this.listener = listener;
  }

  /**
   * Opens the file anew, so any earlier contents are replaced.
   */
  void extract(InputStream in, long total) throws IOException {
    OutputStream out = new FileOutputStream(file);
    try {
      byte[] buffer = new byte[8192];
      long read = 0;
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
        // After chunks of 8192 and 100 bytes, the listener sees 8192 and then 8292.
        read += n;
        if (listener != null) {
          listener.onProgress(read, total);
        }
      }
    } finally {
      out.close();
      in.close();
    }
  }
}
