package com.selsatix.task.sync.core.model;

import com.selsatix.task.data.Attachment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachment records that a sync brings for the tasks: the server's attachments the device
 * lacks, and the synced local attachments the server no longer lists.
 */
public final class AttachmentChanges {
    public final List<Attachment2> attachments = new ArrayList<>();
    public final List<Attachment2> deletes = new ArrayList<>();

    public void add(List<Attachment2> serverAttachments) {
        attachments.addAll(serverAttachments);
    }

    public void add(Attachment2 removedAttachment) {
        deletes.add(removedAttachment);
    }

    public boolean isEmpty() {
        return attachments.isEmpty() && deletes.isEmpty();
    }
}
