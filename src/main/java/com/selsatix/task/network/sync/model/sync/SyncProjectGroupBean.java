package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.ProjectGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * The list folders posted in one batch: new, changed and deleted (by id).
 */
public class SyncProjectGroupBean {

  private List<ProjectGroup> add = new ArrayList<>();
  private List<ProjectGroup> update = new ArrayList<>();
  private List<String> delete = new ArrayList<>();

  public List<ProjectGroup> getAdd() {
    return add;
  }

  public List<ProjectGroup> getUpdate() {
    return update;
  }

  public List<String> getDelete() {
    return delete;
  }
}
