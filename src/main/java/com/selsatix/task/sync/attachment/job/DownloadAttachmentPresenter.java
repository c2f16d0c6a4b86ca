package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.attachment.viewholder.AttachmentViewHolder;

/** Shows a download in its holder, with the part downloaded on the bar. */
public class DownloadAttachmentPresenter extends AttachmentPresenter {
  public DownloadAttachmentPresenter(AttachmentViewHolder holder) {
    super(holder);
  }
}
