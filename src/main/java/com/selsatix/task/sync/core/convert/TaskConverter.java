package com.selsatix.task.sync.core.convert;

import com.google.gson.Gson;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskSortOrderIdentity;
import com.selsatix.task.network.sync.entity.Attachment;
import com.selsatix.task.network.sync.entity.ChecklistItem;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.sync.convert.AttachmentConverter;
import com.selsatix.task.sync.convert.ChecklistConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts tasks between the local row (Task2) and the server's form (Task).
 */
public final class TaskConverter {

  /**
   * A new local row from the server's task, with its checklist items (stored with the row); its
   * list (projectId) is set by the caller.
   */
  public static Task2 toLocalTask(Task server) {
    Task2 local = new Task2();
    updateLocalTask(local, server);
    return local;
  }

  /**
   * The task as it was last synced: the server task's JSON that the snapshot row keeps (in
   * entitySid), or null when the row holds none.
   */
  public static Task2 toLocalTask(Gson gson, TaskSortOrderIdentity synced) {
    Task server = gson.fromJson(synced.entitySid, Task.class);
    return server == null ? null : toLocalTask(server);
  }

  /** The local form of the server task's checklist items, not yet tied to a row. */
  public static List<ChecklistItem2> toLocalChecklistItems(Task server) {
    List<ChecklistItem2> items = new ArrayList<>();
    if (server.getItems() != null) {
      for (ChecklistItem item : server.getItems()) {
        items.add(ChecklistConverter.toLocalChecklistItem(item));
      }
    }
    return items;
  }

  /**
   * Overwrites the local row's synced fields and its checklist items (not yet stored) with the
   * server's.
   */
  public static void updateLocalTask(Task2 local, Task server) {
    local.setSid(server.getId());
    local.setProjectSid(server.getProjectId());
    local.setTitle(server.getTitle());
    local.setContent(server.getContent());
    local.setSortOrder(server.getSortOrder());
    local.setPriority(server.getPriority());
    local.setTaskStatus(server.getStatus() == null ? 0 : server.getStatus());
    local.setDueDate(server.getDueDate());
    local.setStartDate(server.getStartDate());
    local.setIsAllDay(Boolean.TRUE.equals(server.getIsAllDay()));
    local.setTimeZone(server.getTimeZone());
    local.setCompletedTime(server.getCompletedTime());
    local.setCreatedTime(server.getCreatedTime());
    local.setModifiedTime(server.getModifiedTime());
    local.setEtag(server.getEtag());
    local.setDeleted(server.getDeleted() == null ? 0 : server.getDeleted());
    if (server.getAssignee() != null) {
      local.setAssignee(server.getAssignee());
    }
    local.setChecklistItems(toLocalChecklistItems(server));
    // Kind follows the checklist, as in TaskMerger: no items gives TEXT, any items CHECKLIST.
    local.setKind(local.getChecklistItems().isEmpty() ? Constants.TaskKind.TEXT
        : Constants.TaskKind.CHECKLIST);
  }

  /** The server's form of the local row. */
  public static Task toServerTask(Task2 local) {
    Task server = new Task();
    server.setId(local.getSid());
    server.setProjectId(local.getProjectSid());
    server.setTitle(local.getTitle());
    server.setContent(local.getContent());
    server.setSortOrder(local.getSortOrder());
    server.setPriority(local.getPriority());
    server.setStatus(local.getTaskStatus());
    server.setDueDate(local.getDueDate());
    server.setStartDate(local.getStartDate());
    server.setIsAllDay(local.getIsAllDay());
    server.setTimeZone(local.getTimeZone());
    server.setCompletedTime(local.getCompletedTime());
    server.setCreatedTime(local.getCreatedTime());
    server.setModifiedTime(local.getModifiedTime());
    server.setEtag(local.getEtag());
    server.setDeleted(local.getDeleted());
    server.setItems(ChecklistConverter.toServerChecklistItems(local.getChecklistItems()));
    server.setAssignee(local.getAssignee());
    if (local.hasLocation()) {
      server.setLocation(LocationConverter.toServerLocation(local.getLocation()));
    }
    // Attachment records go with the task once their file is on the server (status 2).
    List<Attachment> attachments = new ArrayList<>();
    for (Attachment2 attachment : local.getValidAttachments()) {
      if (attachment.status == 2) {
        attachments.add(AttachmentConverter.toServerAttachment(attachment));
      }
    }
    server.setAttachments(attachments);
    return server;
  }
}
