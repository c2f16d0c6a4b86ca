package com.selsatix.task.network.sync.entity.share;

/**
 * The people the user shares lists with, as the server lists them. Its only use so far is as the
 * lock of RegionChecker's lazy instance.
 */
public class UserShareContacts {
}
