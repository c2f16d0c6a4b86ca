package com.selsatix.task.network.sync.sync.model;

import com.selsatix.task.network.sync.sync.constant.ErrorType;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to a batch post: the new etag of each accepted id, and the error of each
 * refused one.
 */
public class BatchUpdateResult {

  private Map<String, String> id2etag = new HashMap<>();
  private Map<String, ErrorType> id2error = new HashMap<>();

  public Map<String, String> getId2etag() {
    return id2etag == null ? new HashMap<>() : id2etag;
  }

  public void setId2etag(Map<String, String> id2etag) {
    this.id2etag = id2etag;
  }

  public Map<String, ErrorType> getId2error() {
    return id2error == null ? new HashMap<>() : id2error;
  }

  public void setId2error(Map<String, ErrorType> id2error) {
    this.id2error = id2error;
  }
}
