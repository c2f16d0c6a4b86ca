package com.selsatix.task.sync.engine;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.sync.core.model.SyncContext;

/**
 * The base of the sync handlers: the running Application, the user whose data is synced and the
 * sync run's shared state.
 */
public abstract class SyncHandlerBase {

    protected final SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    protected final String userId;
    protected final SyncContext syncContext;

    public SyncHandlerBase(String userId, SyncContext syncContext) {
        this.userId = userId;
        this.syncContext = syncContext;
    }
}
