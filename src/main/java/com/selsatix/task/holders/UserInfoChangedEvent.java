package com.selsatix.task.holders;

/**
 * Posted when the account's information changed, for example a third-party binding.
 */
public final class UserInfoChangedEvent {
}
