/*
 * Holds a task's fields, its checklist items, attachments and location, behind plain getters and
 * setters that store values unchecked. Only the checklist list starts non-null. The attachment
 * list and the location stay null until they are set, so readers must check them. Every scalar
 * field is boxed, so each one can be null.
 */
package com.selsatix.task.network.sync.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A task as the server sends and takes it.
 */
public class Task {

  private String id;
  private String projectId;
  private String title;
  private String content;
  private Long sortOrder;
  private Integer priority;
  private Integer status;
  private Date dueDate;
  private Date startDate;
  private Boolean isAllDay;
  private String timeZone;
  private Date completedTime;
  private Date createdTime;
  private Date modifiedTime;
  private String etag;
  /**
   * An Integer rather than a flag, so it can be null as well as any number. This class gives no
   * meaning to its values.
   */
  private Integer deleted;
  /**
   * Starts as an empty ArrayList, so a new task reads as having no items instead of null. setItems
   * replaces the list wholesale and accepts null, which undoes that.
   */
  private List<ChecklistItem> items = new ArrayList<>();
  /**
   * Has no initializer, so it is null until setAttachments is called, unlike items.
   */
  private List<Attachment> attachments;
  private Location location;
  /**
   * A Long that may be null. The value -1 (Removed.ASSIGNEE) marks a task that is assigned to
   * nobody.
   */
  private Long assignee;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }

  public Integer getPriority() {
    return priority;
  }

  public void setPriority(Integer priority) {
    this.priority = priority;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  public Date getDueDate() {
    return dueDate;
  }

  public void setDueDate(Date dueDate) {
    this.dueDate = dueDate;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Boolean getIsAllDay() {
    return isAllDay;
  }

  public void setIsAllDay(Boolean isAllDay) {
    this.isAllDay = isAllDay;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public Date getCompletedTime() {
    return completedTime;
  }

  public void setCompletedTime(Date completedTime) {
    this.completedTime = completedTime;
  }

  public Date getCreatedTime() {
    return createdTime;
  }

  public void setCreatedTime(Date createdTime) {
    this.createdTime = createdTime;
  }

  public Date getModifiedTime() {
    return modifiedTime;
  }

  public void setModifiedTime(Date modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  public String getEtag() {
    return etag;
  }

  public void setEtag(String etag) {
    this.etag = etag;
  }

  public Integer getDeleted() {
    return deleted;
  }

  public void setDeleted(Integer deleted) {
    this.deleted = deleted;
  }


  /**
   * Returns the held list itself, so adding to it changes this task.
   */
  public List<ChecklistItem> getItems() {
    return items;
  }

  /**
   * Stores the given list itself, so later changes to that list show in the task.
   */
  public void setItems(List<ChecklistItem> items) {
    this.items = items;
  }

  public List<Attachment> getAttachments() {
    return attachments;
  }

  public void setAttachments(List<Attachment> attachments) {
    this.attachments = attachments;
  }

  public Location getLocation() {
    return location;
  }

  public void setLocation(Location location) {
    this.location = location;
  }

  public Long getAssignee() {
    return assignee;
  }

  public void setAssignee(Long assignee) {
    this.assignee = assignee;
  }
}
