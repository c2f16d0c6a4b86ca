/*
 * Holds one check answer as the sync code reads it. checkPoint starts at 0 and projectProfiles
 * starts as an empty list, while every other list and the task bean start null, so readers must
 * null-check all of them except projectProfiles.
 */
package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.ProjectGroup;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.network.sync.model.Filter;
import com.selsatix.task.network.sync.model.Tag;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a check: its lists, list folders, tags and filters, the tasks changed since the device's check point, and the new check point.
 */
public class SyncBean {

  private long checkPoint;
  /**
   * The only list initialised here; setProjectProfiles can still replace it with null.
   */
  private List<ProjectProfile> projectProfiles = new ArrayList<>();
  /**
   * There is no setter, so this stays null unless it is filled from outside this class's methods.
   */
  private List<ProjectGroup> projectGroups;
  /**
   * Null when the answer carries no tasks, unlike the lists inside a SyncTaskBean, which start
   * empty.
   */
  private SyncTaskBean syncTaskBean;
  private List<Tag> tags;
  private List<Filter> filters;

  public long getCheckPoint() {
    return checkPoint;
  }

  public void setCheckPoint(long checkPoint) {
    this.checkPoint = checkPoint;
  }

  public List<ProjectProfile> getProjectProfiles() {
    return projectProfiles;
  }

  public void setProjectProfiles(List<ProjectProfile> projectProfiles) {
    this.projectProfiles = projectProfiles;
  }

  public List<ProjectGroup> getProjectGroups() {
    return projectGroups;
  }

  public SyncTaskBean getSyncTaskBean() {
    return syncTaskBean;
  }

  public void setSyncTaskBean(SyncTaskBean syncTaskBean) {
    this.syncTaskBean = syncTaskBean;
  }

  public List<Tag> getTags() {
    return tags;
  }

  public void setTags(List<Tag> tags) {
    this.tags = tags;
  }

  public List<Filter> getFilters() {
    return filters;
  }

  public void setFilters(List<Filter> filters) {
    this.filters = filters;
  }
}
