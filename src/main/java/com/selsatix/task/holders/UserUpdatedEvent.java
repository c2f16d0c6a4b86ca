package com.selsatix.task.holders;

import com.selsatix.task.data.Task3;

/**
 * Posted when the signed-in user was updated.
 */
public final class UserUpdatedEvent {

  public final Task3 user;

  public UserUpdatedEvent(Task3 user) {
    this.user = user;
  }
}
