/*
 * Holds two tag lists that start empty and can be appended to through the getters. There is no
 * delete list, so this bean carries no removals.
 */
package com.selsatix.task.network.sync.model.sync;

import com.selsatix.task.network.sync.model.Tag;
import java.util.ArrayList;
import java.util.List;

/**
 * Tags in one batch: new and changed ones, by name.
 */
public class SyncTagBean {

  private List<Tag> add = new ArrayList<>();
  private List<Tag> update = new ArrayList<>();

  public List<Tag> getAdd() {
    return add;
  }

  public void setAdd(List<Tag> add) {
    this.add = add;
  }

  public List<Tag> getUpdate() {
    return update;
  }

  public void setUpdate(List<Tag> update) {
    this.update = update;
  }
}
