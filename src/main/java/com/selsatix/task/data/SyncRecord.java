package com.selsatix.task.data;

/**
 * Records that an attachment refers to another attachment (refAttachmentSid) for a user; any of
 * them may be null.
 */
public class SyncRecord {
  public Long id;
  public String attachmentSid;
  public String refAttachmentSid;
  public String userId;

  public SyncRecord(Long id, String attachmentSid, String refAttachmentSid, String userId) {
    this.id = id;
    this.attachmentSid = attachmentSid;
    this.refAttachmentSid = refAttachmentSid;
    this.userId = userId;
  }

  public SyncRecord() {
  }
}
