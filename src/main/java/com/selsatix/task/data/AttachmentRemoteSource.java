/*
 * Plain mutable holder for one attachment of a task within a project for a user, with its local
 * file path, type, size and name; callers fill the public fields directly.
 */
package com.selsatix.task.data;

import com.selsatix.task.utils.AttachmentFileUtils;

public final class AttachmentRemoteSource {
  public String attachmentSid;
  public AttachmentFileUtils.FileType fileType;
  public String localPath;
  public long size;
  public String projectSid;
  public String taskSid;
  public String userId;
  public String fileName;
  public java.util.Date createdTime;

  @Override
  public final String toString() {
    // createdTime is not part of this text.
    return "AttachmentRemoteSource [userId=" + this.userId + ", projectSid=" + this.projectSid + ", taskSid=" + this.taskSid +
            ", attachmentSid=" + this.attachmentSid + ", localPath=" + this.localPath + ", fileType=" + this.fileType + ", fileName=" +
            this.fileName + ", size=" + this.size + ']';
  }
}
