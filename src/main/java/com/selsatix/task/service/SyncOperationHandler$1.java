package com.selsatix.task.service;

import java.util.Iterator;
import java.util.Set;

/**
 * Removes pending records of type 7 (RESTORE) for each entity id in the set. Elements must be
 * Strings, or the cast throws.
 */
public final class SyncOperationHandler$1 implements Runnable {
    final SyncOperationHandler handler;
    final Set entityIds;
    final String userId;
    final int type;

    public SyncOperationHandler$1(SyncOperationHandler syncOperationHandler, Set set, String string) {
        this.handler = syncOperationHandler;
        this.entityIds = set;
        this.userId = string;
        this.type = 7;
    }

    @Override
    public final void run() {
        Iterator<String> iter = entityIds.iterator();
        while (iter.hasNext()) {
            handler.removeSyncItemsByType(userId, (String)iter.next(), type);
        }
    }
}
