/*
 * Reconciles a server task's attachment list with a local task's attachments, passing additions
 * and removals to an AttachmentChanges and updating the local task's has-attachment flag. The
 * branch depends on which side has a non-empty list. When only the server has attachments, all of
 * them are converted. When only the local side has them, those with status 2 are queued. When both
 * have them, they are matched by id against local sid.
 */
package com.selsatix.task.sync.merge;

import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.network.sync.entity.Attachment;
import com.selsatix.task.network.sync.entity.Task;
import com.selsatix.task.sync.core.model.AttachmentChanges;
import com.selsatix.task.sync.convert.AttachmentConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AttachmentMerger {

  public static void mergeAttachments(final Task syncedTask, final Task2 localTask,
      final AttachmentChanges attachmentChanges) {
    // A null list and an empty list are treated alike as "no attachments" on both sides.
    boolean hasServerAttachment = syncedTask.getAttachments() != null && !syncedTask.getAttachments()
                                                                                    .isEmpty();
    boolean hasLocalAttachment = localTask.getAttachments() != null && !localTask.getAttachments()
                                                                                  .isEmpty();

    if (hasServerAttachment && !hasLocalAttachment) {
      List<Attachment> serverAttachments = syncedTask.getAttachments();
      List<Attachment2> attachments = new ArrayList<Attachment2>();
      for (Attachment serverAttachment : serverAttachments) {
        attachments.add(AttachmentConverter
            .toLocalAttachment(serverAttachment, localTask));
      }
      attachmentChanges.add(attachments);
    } else if (!hasServerAttachment && hasLocalAttachment) {
      // Stays false unless some local attachment has a status other than 2, so two local
      // attachments that both have status 2 leave the task flagged as having none.
      boolean hasAttachment = false;
      if (localTask.getAttachments() != null && !localTask.getAttachments().isEmpty()) {
        for (Attachment2 attachment2 : localTask.getAttachments()) {
          if (attachment2.status == 2) {
            attachmentChanges.add(attachment2);
          } else {
            hasAttachment = true;
          }
        }
      }
      localTask.setHasAttachment(hasAttachment);
      // Returning here skips the final setHasAttachment(true), so the flag computed above is the
      // one kept.
      return;
    } else if (!hasServerAttachment) {
      // Neither side has attachments, so nothing is queued and the local flag is left as it was.
      return;
    } else {
      // local attachments by sid
      HashMap<String, Attachment2> localAttachments = buildAttachmentMap(localTask);
      List<Attachment> serverAttachments = syncedTask.getAttachments();
      for (Attachment serverAttachment : serverAttachments) {
        if (serverAttachment != null) {
          Attachment2 localAttachment = localAttachments.get(serverAttachment.getId());
          // Removing each matched sid means the map finally holds only local attachments that no
          // server entry matched.
          localAttachments.remove(serverAttachment.getId());
          if (localAttachment != null) {
            continue;
          }
          Attachment2 newAttachment = AttachmentConverter
              .toLocalAttachment(serverAttachment, localTask);
          if (newAttachment != null) {
            // New attachments go straight into the attachments list rather than through add, and a
            // null conversion result is dropped.
            attachmentChanges.attachments.add(newAttachment);
          }
        }
      }

      // local attachments the server no longer has
      for (Attachment2 attachment2 : localAttachments.values()) {
        if (attachment2.status == 2) {
          attachmentChanges.add(attachment2);
        }
      }
    }
    // Reached only when the server has attachments, so the local task is then always flagged as
    // having them.
    localTask.setHasAttachment(true);
  }

  /**
   * Keys are local sids, and a later attachment with the same sid replaces an earlier one; a null
   * or empty list yields an empty map.
   */
  private static HashMap<String, Attachment2> buildAttachmentMap(
      final Task2 localTask) {
    HashMap<String, Attachment2> localAttachments = new HashMap<String, Attachment2>();
    List<Attachment2> list = localTask.getAttachments();
    if (list != null && !list.isEmpty()) {
      for (Attachment2 attachment2 : list) {
        localAttachments.put(attachment2.sid, attachment2);
      }
    }
    return localAttachments;
  }
}
