package com.selsatix.task.activities;

import android.app.Activity;

/**
 * What helpers that act for an activity need from it: the activity itself, and the routing of a
 * runtime permission result back to the {@link PermissionRequester} that asked for it.
 */
public interface ActivityContract {

  Activity getActivity();

  /**
   * Keeps the requester until the result for its request code arrives, then hands the result to
   * it once.
   */
  void addPermissionRequester(PermissionRequester requester);
}
