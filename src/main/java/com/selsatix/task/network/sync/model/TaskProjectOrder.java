package com.selsatix.task.network.sync.model;

/**
 * A task's sort order in its list, as the server's order call takes it.
 */
public class TaskProjectOrder extends TaskProject {

  private Long sortOrder;

  public Long getSortOrder() {
    return sortOrder;
  }

  public void setSortOrder(Long sortOrder) {
    this.sortOrder = sortOrder;
  }
}
