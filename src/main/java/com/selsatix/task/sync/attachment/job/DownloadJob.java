/*
 * transfer downloads through the shared AttachmentSync and counts any non-null result as success.
 * Byte counts are turned into a percentage for whichever presenter is attached at that moment.
 */
package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.network.sync.DownloadProgressListener;
import com.selsatix.task.transfer.AttachmentSync;

/** Downloads an attachment's file through AttachmentSync, reporting the part that arrived. */
public class DownloadJob extends AttachmentJob {
  public DownloadJob(AttachmentRemoteSource data, AttachmentPresenter callback) {
    super(data, callback);
  }

  @Override
  protected boolean transfer() {
    // AttachmentSync is created on first use and shared with UploadJob.
    if (AttachmentSync.instance == null) {
      AttachmentSync.instance = new AttachmentSync();
    }
    return AttachmentSync.instance.downloadAttachment(data, new DownloadProgressListener() {
      @Override
      public void onProgress(long read, long total) {
        AttachmentPresenter presenter = getCallback();
        if (presenter != null && total > 0) {
          // The callback is read again on every update, so a replaced holder gets the later
          // progress. Multiplying before dividing keeps the percentage whole: for 512 of 2048
          // bytes, 512*100/2048 = 25. A total of 0 or less is skipped, which avoids a division by
          // zero.
          presenter.onProgress((int) (read * 100 / total));
        }
      }
    }) != null;
  }
}
