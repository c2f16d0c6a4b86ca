package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.attachment.viewholder.AttachmentViewHolder;

/** Shows an upload in its holder; the bar of an upload is indeterminate, so it has no progress. */
public class UploadAttachmentPresenter extends AttachmentPresenter {
  public UploadAttachmentPresenter(AttachmentViewHolder holder) {
    super(holder);
  }

  @Override
  public void onProgress(int percent) {
  }
}
