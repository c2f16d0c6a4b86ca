/*
 * Walks the current user's attachments that queryUpDownStatus returns. For each one it finds the
 * task sid from the attachment's local task id, then the task row, and hands a filled
 * AttachmentRemoteSource to the shared AttachmentSync for upload.
 */
package com.selsatix.task.sync.load.task;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.AttachmentRemoteSource;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.transfer.AttachmentSync;

import java.util.Collections;
import java.util.List;

/**
 * The task part that follows an account sync: the current user's attachments waiting for upload
 * (AttachmentQuery.queryUpDownStatus) go up to their tasks on the server.
 */
public final class TaskSync implements Runnable {

  @Override
  public void run() {
    Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    // Creates the shared AttachmentSync on first use; its attachmentService supplies the DAO and
    // the task service used below.
    if (AttachmentSync.instance == null) {
      AttachmentSync.instance = new AttachmentSync();
    }
    AttachmentService service = AttachmentSync.instance.attachmentService;
    List<Attachment2> attachments = service.attachmentDao.queryUpDownStatus(user.title).list();
    for (Attachment2 attachment : attachments) {
      String taskSid = service.taskService.getTaskSidsByIds(Collections.singleton(attachment.taskId))
          .get(attachment.taskId);
      Task2 task = taskSid == null ? null
          : service.taskService.taskQueryHelper.getTaskByUserAndSid(user.title, taskSid);
      // An attachment whose task has no sid, or no row for this user, is skipped, since the upload
      // needs both the task's sid and its list's sid.
      if (task == null) {
        continue;
      }
      AttachmentRemoteSource source = new AttachmentRemoteSource();
      source.attachmentSid = attachment.sid;
      source.fileName = attachment.fileName;
      source.localPath = attachment.localPath;
      source.fileType = attachment.fileType;
      source.size = attachment.size;
      source.userId = attachment.userId;
      source.taskSid = taskSid;
      source.projectSid = task.getProjectSid();
      AttachmentSync.instance.uploadAttachment(source);
    }
  }
}
