package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.attachment.viewholder.AttachmentViewHolder;

/**
 * Shows a transfer job in the attachment holder that started or resumed it: the progress goes to
 * the holder's bar, and the end of the job redraws the attachment list.
 */
public abstract class AttachmentPresenter {
  protected final AttachmentViewHolder holder;

  protected AttachmentPresenter(AttachmentViewHolder holder) {
    this.holder = holder;
  }

  /** Called from the job's thread with the part done, 0 to 100. */
  public void onProgress(int percent) {
    holder.setProgress2(percent);
  }

  /** Called from the job's thread when the transfer ended, whatever the outcome. */
  public void onFinished(AttachmentJob job) {
    holder.postRefresh(job.data.taskSid);
  }
}
