package com.selsatix.task.holders;

/**
 * Posted when the signed-in user was updated.
 */
public final class UserUpdatedEvent {
}
