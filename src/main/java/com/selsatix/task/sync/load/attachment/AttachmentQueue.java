package com.selsatix.task.sync.load.attachment;

import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.network.sync.DownloadProgressListener;
import com.selsatix.task.transfer.AttachmentSync;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Attachments waiting for download, by attachment sid. One download runs at a time; an
 * attachment leaves the queue when its download ends, whatever the outcome.
 */
public final class AttachmentQueue {
  private static AttachmentQueue instance;

  private final Map<String, AttachmentRemoteSource> queued = new LinkedHashMap<>();
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static synchronized AttachmentQueue getInstance() {
    if (instance == null) {
      instance = new AttachmentQueue();
    }
    return instance;
  }

  public synchronized AttachmentRemoteSource getAttachment(String attachmentSid) {
    return queued.get(attachmentSid);
  }

  public synchronized void enqueue(final AttachmentRemoteSource source,
      final DownloadProgressListener listener) {
    queued.put(source.attachmentSid, source);
    executor.execute(() -> {
      try {
        if (AttachmentSync.instance == null) {
          AttachmentSync.instance = new AttachmentSync();
        }
        AttachmentSync.instance.downloadAttachment(source, listener);
      } catch (RuntimeException ignored) {
        // AttachmentSync has stored the error on the attachment.
      } finally {
        synchronized (AttachmentQueue.this) {
          queued.remove(source.attachmentSid);
        }
      }
    });
  }
}
