package com.selsatix.task.sync.core.model;

/**
 * The state of one sync run shared by its handlers: hasChanges is raised when a handler wrote
 * server data into the local database.
 */
public class SyncContext {

    public boolean hasChanges;
}
