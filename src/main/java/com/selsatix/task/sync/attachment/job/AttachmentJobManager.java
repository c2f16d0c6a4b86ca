package com.selsatix.task.sync.attachment.job;

import com.selsatix.task.data.AttachmentRemoteSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The attachment transfers started from the task screen, one job per attachment sid. Jobs run one
 * at a time; a finished job leaves, a failed one stays until it is resumed.
 */
public final class AttachmentJobManager {
  private static AttachmentJobManager instance;

  private final Map<String, AttachmentJob> jobs = new HashMap<>();
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static synchronized AttachmentJobManager getInstance() {
    if (instance == null) {
      instance = new AttachmentJobManager();
    }
    return instance;
  }

  public synchronized AttachmentJob getJob(String attachmentSid) {
    return jobs.get(attachmentSid);
  }

  public void addDownloadJob(AttachmentRemoteSource data, AttachmentPresenter callback) {
    add(new DownloadJob(data, callback));
  }

  public void addUploadJob(AttachmentRemoteSource data, AttachmentPresenter callback) {
    add(new UploadJob(data, callback));
  }

  private synchronized void add(AttachmentJob job) {
    jobs.put(job.data.attachmentSid, job);
    submit(job);
  }

  void submit(AttachmentJob job) {
    executor.execute(job);
  }

  synchronized void remove(AttachmentJob job) {
    if (jobs.get(job.data.attachmentSid) == job) {
      jobs.remove(job.data.attachmentSid);
    }
  }
}
