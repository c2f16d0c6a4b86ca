package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.data.AttachmentRemoteSource;

/**
 * One attachment transfer, keyed by the attachment sid. It runs on the manager's executor and
 * reports to its callback, which a holder may replace while it runs.
 */
public abstract class AttachmentJob implements Runnable {
  public final AttachmentRemoteSource data;
  private volatile AttachmentPresenter callback;
  private volatile JobStatus status = JobStatus.PENDING;

  protected AttachmentJob(AttachmentRemoteSource data, AttachmentPresenter callback) {
    this.data = data;
    this.callback = callback;
  }

  public JobStatus getStatus() {
    return status;
  }

  public void setCallback(AttachmentPresenter callback) {
    this.callback = callback;
  }

  protected AttachmentPresenter getCallback() {
    return callback;
  }

  /** A job that ended without success is queued again; a pending or running one goes on. */
  public void resume() {
    if (status == JobStatus.FAILED) {
      status = JobStatus.PENDING;
      AttachmentJobManager.getInstance().submit(this);
    }
  }

  /** Transfers the file; true on success. */
  protected abstract boolean transfer();

  @Override
  public final void run() {
    status = JobStatus.RUNNING;
    boolean ok = false;
    try {
      ok = transfer();
    } catch (RuntimeException e) {
      // AttachmentSync has stored the error on the attachment.
    }
    status = ok ? JobStatus.SUCCESS : JobStatus.FAILED;
    if (ok) {
      AttachmentJobManager.getInstance().remove(this);
    }
    AttachmentPresenter presenter = callback;
    if (presenter != null) {
      presenter.onFinished(this);
    }
  }
}
