package com.selsatix.task.sync.core.model;

/**
 * The state of one sync run shared by its handlers: hasChanges is raised when a handler wrote
 * server data into the local database, projectsChanged and projectsDeleted when the server's
 * lists changed or removed local lists; success is lowered when the run could not reach the
 * server.
 */
public class SyncContext {

    public boolean hasChanges;
    public boolean projectsChanged;
    public boolean projectsDeleted;
    public boolean success = true;

    @Override
    public String toString() {
        return "SyncContext{hasChanges=" + hasChanges + ", projectsChanged=" + projectsChanged
            + ", projectsDeleted=" + projectsDeleted + ", success=" + success + "}";
    }
}
