package com.selsatix.task.data;

import com.selsatix.task.utils.AttachmentFileUtils;

import java.io.File;
import java.util.Date;

/**
 * Entity mapped to table "ATTACHMENT": a file attached to a task. syncStatus is the transfer state
 * (column UP_DOWN; 2 once the file is transferred) and syncErrorCode the last transfer error (2 when
 * the file is missing). transferMode and pendingSync live only in memory.
 */
public class Attachment2 {

    public Long id;
    public String sid;
    public long taskId;
    public String taskSid;
    public String userId;
    public String fileName;
    public String localPath;
    public long size;
    public AttachmentFileUtils.FileType fileType;
    public String description;
    public String otherData;
    public Date createdTime;
    public Date modifiedTime;
    public int deleted;
    public int status;
    public String etag;
    public int syncStatus;
    public int syncErrorCode;
    public String referAttachmentSid;

    /** How the file is moved: 2 transfers it from the task screen, others wait for the sync. */
    public transient int transferMode;

    /** Set while the attachment waits for the background sync to upload it. */
    public transient boolean pendingSync;

    public Attachment2() {
    }

    public Attachment2(Long id, String sid, long taskId, String taskSid, String userId, String fileName,
            String localPath, long size, AttachmentFileUtils.FileType fileType, String description,
            String otherData, Date createdTime, Date modifiedTime, int deleted, int status, String etag,
            int syncStatus, int syncErrorCode, String referAttachmentSid) {
        this.id = id;
        this.sid = sid;
        this.taskId = taskId;
        this.taskSid = taskSid;
        this.userId = userId;
        this.fileName = fileName;
        this.localPath = localPath;
        this.size = size;
        this.fileType = fileType;
        this.description = description;
        this.otherData = otherData;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.deleted = deleted;
        this.status = status;
        this.etag = etag;
        this.syncStatus = syncStatus;
        this.syncErrorCode = syncErrorCode;
        this.referAttachmentSid = referAttachmentSid;
    }

    public boolean isImage() {
        return fileType == AttachmentFileUtils.FileType.IMAGE;
    }

    /** True when localPath names a file that is on the device. */
    public boolean fileExists() {
        return localPath != null && new File(AttachmentFileUtils.toAbsolutePath(localPath)).exists();
    }

    /** Points localPath at fileName inside the user's folder for this file type. */
    public void refreshPath() {
        AttachmentFileUtils.FileType type = fileType == null ? AttachmentFileUtils.FileType.OTHER : fileType;
        localPath = new File(AttachmentFileUtils.getTypeDir(userId, type), fileName).getAbsolutePath();
    }

    /**
     * The transfer data of this attachment: its file at its absolute path, its task and user. The
     * project is the task's.
     */
    public AttachmentRemoteSource createJobData() {
        AttachmentRemoteSource source = new AttachmentRemoteSource();
        source.attachmentSid = sid;
        source.fileName = fileName;
        source.localPath = AttachmentFileUtils.toAbsolutePath(localPath);
        source.fileType = fileType;
        source.taskSid = taskSid;
        source.size = size;
        source.userId = userId;
        source.createdTime = createdTime;
        Task2 task = com.selsatix.task.SelsaTixApplicationBase.getInstance().getTaskService()
                .getTaskById(taskId);
        source.projectSid = task == null ? null : task.getProjectSid();
        return source;
    }

    @Override
    public String toString() {
        return "Attachment2{id=" + id + ", sid=" + sid + ", taskId=" + taskId + ", fileName=" + fileName
                + ", localPath=" + localPath + ", status=" + status + ", syncStatus=" + syncStatus
                + ", deleted=" + deleted + "}";
    }
}
