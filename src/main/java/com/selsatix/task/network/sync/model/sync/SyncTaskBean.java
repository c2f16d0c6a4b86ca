package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.entity.Task;
import java.util.ArrayList;
import java.util.List;

/**
 * Tasks in one batch: new, changed and deleted ones; in the server's check answer, update holds the tasks changed since the device's last check and delete the tasks removed.
 */
public class SyncTaskBean {

  private List<Task> add = new ArrayList<>();
  private List<Task> update = new ArrayList<>();
  private List<Task> delete = new ArrayList<>();

  public List<Task> getAdd() {
    return add;
  }

  public void setAdd(List<Task> add) {
    this.add = add;
  }

  public List<Task> getUpdate() {
    return update;
  }

  public void setUpdate(List<Task> update) {
    this.update = update;
  }

  public List<Task> getDelete() {
    return delete;
  }

  public void setDelete(List<Task> delete) {
    this.delete = delete;
  }


}
