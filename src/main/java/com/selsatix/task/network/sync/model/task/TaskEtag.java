package com.selsatix.task.network.sync.model.task;

/**
 * A task's id and its etag on the server, as the server lists them for a shared list.
 */
public class TaskEtag {
  private String id;
  private String etag;

  public String getId() {
    return id;
  }

  public String getEtag() {
    return etag;
  }
}
