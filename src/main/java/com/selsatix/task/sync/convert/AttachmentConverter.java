/*
 * Converts attachments between the sync server's Attachment entity and the local Attachment2
 * model, either one at a time or as a list. The list path builds a throwaway Task2 that holds only
 * two ids and hands it to the single-item converter, which reads them back through the task's
 * getUserId and getSid. The outbound direction copies only the fields the server entity carries
 * and leaves out local ones such as status and path.
 */
package com.selsatix.task.sync.convert;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.entity.Attachment;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 附件对象转换
 */
public final class AttachmentConverter {

    // -------------------------- 服务端-本地对象 转换--------------------------------------------

    // 服务端--->本地
    public static List<Attachment2> toLocalAttachments(List<Attachment> serverList, String taskId, String userId) {
        List<Attachment2> result = new ArrayList<>();
        // This Task2 is never stored; it only carries the ids into toLocalAttachment, so whatever
        // is set here ends up in each attachment's userId and taskSid.
        Task2 task = new Task2();
        task.setUserId(taskId);
        task.setSid(userId);

        for (Attachment server : serverList) {
            result.add(toLocalAttachment(server, task));
        }

        return result;
    }

    public static Attachment2 toLocalAttachment(Attachment attachment, Task2 task) {
        Attachment2 local = new Attachment2();
        local.sid = attachment.getId();
        local.userId = task.getUserId();
        local.taskSid = task.getSid();
        local.description = attachment.getDescription();
        local.fileName = attachment.getFileName();
        // If the server's file-type name maps to no FileType, the method returns null before size,
        // status or path are set, and the list method adds that null as it is.
        AttachmentFileUtils.FileType fileType  = AttachmentFileUtils.FileType.fromName(attachment.getFileType());
        if(null == fileType){
            return null;
        }
        local.fileType = fileType;
        local.status = 2;
        // A missing size becomes 0 instead of failing when the Long is unboxed.
        local.size = attachment.getSize() == null ? 0 : attachment.getSize();
        local.referAttachmentSid = attachment.getRefId();
        local.refreshPath();

        Date createdTime = attachment.getCreatedTime();
        // A missing creation time is replaced by the moment of conversion.
        local.createdTime = createdTime == null ? new Date() : createdTime;

        if (AppLog.enabled) {
            AppLog.logSyncError(local.toString());
        }

        return local;
    }

    // 本地--->服务端
    public static Attachment toServerAttachment(Attachment2 local) {
        Attachment server = new Attachment();
        server.setId(local.sid);
        server.setDescription(local.description);
        server.setFileName(local.fileName);
        // The file type is sent by its enum name, the same form fromName reads on the way in.
        server.setFileType(local.fileType.name());
        server.setSize(local.size);
        server.setRefId(local.referAttachmentSid);
        server.setCreatedTime(local.createdTime);

        return server;
    }

}
