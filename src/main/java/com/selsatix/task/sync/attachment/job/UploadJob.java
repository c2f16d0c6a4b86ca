/*
 * transfer uploads through the shared AttachmentSync and counts the transfer as successful only
 * when the answer is Boolean.TRUE.
 */
package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.transfer.AttachmentSync;

/** Uploads an attachment's file through AttachmentSync. */
public class UploadJob extends AttachmentJob {
  public UploadJob(AttachmentRemoteSource data, AttachmentPresenter callback) {
    super(data, callback);
  }

  @Override
  protected boolean transfer() {
    if (AttachmentSync.instance == null) {
      AttachmentSync.instance = new AttachmentSync();
    }
    // A null or false answer both count as failure, so the job ends FAILED.
    return Boolean.TRUE.equals(AttachmentSync.instance.uploadAttachment(data));
  }
}
