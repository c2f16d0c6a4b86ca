/*
 * Collects list changes in three lists that start empty, so callers can append through getAdd,
 * getUpdate or getDelete directly. The setters replace a whole list and may leave it null.
 */
package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.ProjectProfile;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists posted in one batch: new, changed and deleted (by id).
 */
public class SyncProjectBean {

  private List<ProjectProfile> add = new ArrayList<>();
  private List<ProjectProfile> update = new ArrayList<>();
  /**
   * Holds ids as strings, not ProjectProfile objects.
   */
  private List<String> delete = new ArrayList<>();

  public List<ProjectProfile> getAdd() {
    return add;
  }

  public void setAdd(List<ProjectProfile> add) {
    this.add = add;
  }

  public List<ProjectProfile> getUpdate() {
    return update;
  }

  public void setUpdate(List<ProjectProfile> update) {
    this.update = update;
  }

  public List<String> getDelete() {
    return delete;
  }

  public void setDelete(List<String> delete) {
    this.delete = delete;
  }


}
