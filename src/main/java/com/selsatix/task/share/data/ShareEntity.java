package com.selsatix.task.share.data;

import com.selsatix.task.data.Project;

/**
 * What a share request is about: its entity type and the list it belongs to. The entity id the
 * server and the saved members are keyed by is the list's sid.
 */
public class ShareEntity {

  private int entityType;
  private Project project;

  public int getEntityType() {
    return entityType;
  }

  public void setEntityType(int entityType) {
    this.entityType = entityType;
  }

  public Project getProject() {
    return project;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  /** The list's sid, or null without a list. */
  public String getEntityId() {
    return project == null ? null : project.sid;
  }
}
