/*
 * A plain holder for an attachment record's metadata, with a getter and a setter for each field
 * and no logic. The setters store values unchecked, including null.
 */
package com.selsatix.task.network.sync.entity;

import java.util.Date;

/**
 * An attachment record of a task as the server sends and takes it (the file itself moves
 * through the attachment upload and download calls).
 */
public class Attachment {

  private String id;
  private String refId;
  private String fileName;
  private String fileType;
  private String description;
  /**
   * This is a Long rather than a long, so a record can carry no size at all (null). Callers that
   * unbox it must handle that case.
   */
  private Long size;
  /**
   * Stays null until it is set, because nothing in this class fills it in.
   */
  private Date createdTime;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getRefId() {
    return refId;
  }

  public void setRefId(String refId) {
    this.refId = refId;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Long getSize() {
    return size;
  }

  public void setSize(Long size) {
    this.size = size;
  }

  public Date getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(Date createdTime) {
    this.createdTime = createdTime;
  }
}
