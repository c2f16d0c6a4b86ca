package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.AttachmentQuery;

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
}
