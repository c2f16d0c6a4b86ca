/*
 * Groups filter changes into three lists that start empty, so a new bean can be appended to
 * straight away and carries no changes until it is. The setters can swap in other lists, including
 * null.
 */
package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.model.Filter;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters in one batch: new and changed ones, and the ids of deleted ones.
 */
public class SyncFilterBean {

  private List<Filter> add = new ArrayList<>();
  private List<Filter> update = new ArrayList<>();
  /**
   * Holds ids only, not full Filter objects.
   */
  private List<String> delete = new ArrayList<>();

  public List<Filter> getAdd() {
    return add;
  }

  public void setAdd(List<Filter> add) {
    this.add = add;
  }

  public List<Filter> getUpdate() {
    return update;
  }

  public void setUpdate(List<Filter> update) {
    this.update = update;
  }

  public List<String> getDelete() {
    return delete;
  }

  public void setDelete(List<String> delete) {
    this.delete = delete;
  }
}
