package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.AttachmentQuery;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.sync.core.model.AttachmentChanges;

import java.util.Map;

/** The attachment rows of the database and the task service their sync needs. */
public final class AttachmentService {
  private static AttachmentService instance;

  public final AttachmentQuery attachmentDao;
  public final TaskService taskService;

  public AttachmentService() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    attachmentDao = new AttachmentQuery(application.getDaoSession().getAttachmentDao());
    taskService = application.getTaskService();
  }

  public static synchronized AttachmentService getInstance() {
    if (instance == null) {
      instance = new AttachmentService();
    }
    return instance;
  }

  /** Stores the sync error code of the user's attachment. */
  public void updateErrorCode(String attachmentSid, String userId, int errorCode) {
    attachmentDao.setFlagBySid(attachmentSid, userId, errorCode);
  }

  /** Stores the sync status of the user's attachment. */
  public void updateStatus(String attachmentSid, String userId, int status) {
    attachmentDao.setStatusBySid(userId, attachmentSid, status);
  }

  /**
   * Stores the attachment records a sync brought (those of tasks stored here, keyed by task sid in
   * taskIdsBySid) and removes the synced ones the server no longer lists.
   */
  public void updateAttachments(AttachmentChanges changes, Map<String, Long> taskIdsBySid) {
    for (Attachment2 attachment : changes.attachments) {
      if (attachment != null && taskIdsBySid.containsKey(attachment.taskSid)) {
        attachment.taskId = taskIdsBySid.get(attachment.taskSid);
        attachmentDao.insert(attachment);
      }
    }
    for (Attachment2 attachment : changes.deletes) {
      attachmentDao.deleteById(attachment.id);
    }
  }
}
