package com.selsatix.task.sync.attachment.helper;

import com.selsatix.task.attachment.viewholder.AttachmentViewHolder;
import com.selsatix.task.sync.attachment.job.AttachmentPresenter;

/** The presenter of a gallery row's download: progress on its bar, then the list redrawn. */
public class AttachmentDefaultPresenter extends AttachmentPresenter {
  public AttachmentDefaultPresenter(AttachmentViewHolder holder) {
    super(holder);
  }
}
