/*
 * Keeps pending sync actions for tasks as SyncStatus rows, one per user, task id and action code,
 * and clears them. recordSyncActionWithValue sends each action to a handler. The handler reads the
 * task's pending records once as a map by action code, deletes the records the new action
 * supersedes, and inserts the new action unless a pending record already blocks it. All record
 * access goes through syncStatusRepo, built on the application's DaoSession.
 * saveRestoreTasksSynced runs its removals in a transaction on that same session. The other public
 * methods pass lookups or deletions straight to the repository.
 */
package com.selsatix.task.service;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.SyncStatusQueries;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.SyncStatus;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.DaoSession;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Handles sync operation tracking and status management for tasks
 */
public final class SyncOperationHandler {

    /**
     * Action codes are stored in SyncStatus rows and matched by value. RestoreRecordsRemover
     * passes 7 literally for RESTORE, so renumbering changes what stored records and that caller
     * mean.
     */
    private static final int ST_ACTION_CONTENT = 0;
    private static final int ST_ACTION_ORDER = 1;
    private static final int ST_ACTION_MOVE = 2;
    private static final int ST_ACTION_ASSIGN = 3;
    private static final int ST_ACTION_CREATE = 4;
    private static final int ST_ACTION_TRASH = 5;
    private static final int ST_ACTION_DELETE_FOREVER = 6;
    private static final int ST_ACTION_RESTORE = 7;

    /**
     * Both fields are public and come from the application instance's DaoSession, so the
     * repository and the runInTx transaction share one session.
     */
    public DaoSession daoSession;
    public SyncStatusQueries syncStatusRepo;

    public SyncOperationHandler() {
        daoSession = SelsaTixApplicationBase.getInstance().getDaoSession();
        syncStatusRepo = new SyncStatusQueries(daoSession.getSyncStatusDao());
    }

    /**
     * Forwards the same user, task and status to deleteByUserEntityType, bypassing the action
     * handlers and their supersede rules.
     */
    public void setSyncStatus(String userId, String taskId, int status) {
        syncStatusRepo.deleteByUserEntityType(userId, taskId, status);
    }

    public void removeSyncItems(String userId, String taskId) {
        // Removes every pending record for the task whatever its action code, in one batch.
        // Nothing is called when the query finds none.
        List<SyncStatus> items = syncStatusRepo.queryByUserEntity(userId, taskId).list();
        if (!items.isEmpty()) {
            syncStatusRepo.syncStatusDao.deleteInTx(items);
        }
    }

    /**
     * Package-private so RestoreRecordsRemover can call it. The handlers use it to drop one
     * superseded action code after they have taken their snapshot.
     */
    void removeSyncItemsByType(String userId, String taskId, int status) {
        List<SyncStatus> items = syncStatusRepo.queryByUserEntityType(userId, taskId, status).list();
        if (!items.isEmpty()) {
            syncStatusRepo.syncStatusDao.deleteInTx(items);
        }
    }

    /**
     * The server accepted these restores: their pending RESTORE records are removed in one
     * transaction.
     */
    public void saveRestoreTasksSynced(Set<String> taskIds, String userId) {
        daoSession.runInTx(new RestoreRecordsRemover(this, taskIds, userId));
    }

    /**
     * Delegates to deleteCachedByUserEntityType. The DELETE_FOREVER branch calls it before
     * inserting its own record.
     */
    public void markSyncStatus(String userId, String taskId, int status) {
        syncStatusRepo.deleteCachedByUserEntityType(userId, taskId, status);
    }

    public Map<String, String> getSyncStatusMap(String userId, int status) {
        return syncStatusRepo.toValueMapByUserType(userId, status);
    }

    public boolean hasSyncItem(String userId, String taskId, String title) {
        return syncStatusRepo.updateValueByUserEntity(userId, taskId, title);
    }

    /**
     * Same as recordSyncActionWithValue with a null value. Only the MOVE and RESTORE paths store
     * the value.
     */
    public void recordSyncAction(Task2 task, int action) {
        recordSyncActionWithValue(task, action, null);
    }

    public void recordSyncActionWithValue(Task2 task, int action, String value) {
        // Tasks whose user id equals "local_id" return here, so no pending sync row is ever
        // created for them.
        if (TextUtils.equals("local_id", task.getUserId())) {
            return;
        }

        // Codes are matched one by one, and a code outside 0 to 7 matches no branch and records
        // nothing. CREATE reads no other pending records, and insertIfAbsent alone keeps it from
        // being stored twice.
        if (action == ST_ACTION_CREATE) {
            AppLog.logSyncStatus("新增CREATE, " + task.toSyncString());
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), ST_ACTION_CREATE));
        } else if (action == ST_ACTION_CONTENT) {
            handleContent(task, action);
        } else if (action == ST_ACTION_ORDER) {
            handleOrder(task, action);
        } else if (action == ST_ACTION_MOVE) {
            handleMove(task, action, value);
        } else if (action == ST_ACTION_ASSIGN) {
            handleAssign(task, action);
        } else if (action == ST_ACTION_TRASH) {
            handleTrash(task, action);
        } else if (action == ST_ACTION_DELETE_FOREVER) {
            AppLog.logSyncStatus("新增DELETE_FOREVER, " + task.toSyncString());
            // DELETE_FOREVER ignores other pending records: it calls markSyncStatus with its own
            // code, then inserts itself. Once it is pending, each handler's insert test sees it,
            // so a later CONTENT, ORDER, MOVE, ASSIGN, TRASH or RESTORE adds no row.
            markSyncStatus(task.getUserId(), task.getSid(), ST_ACTION_DELETE_FOREVER);

            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), ST_ACTION_DELETE_FOREVER));
        } else if (action == ST_ACTION_RESTORE) {
            handleRestore(task, action, value);
        }
    }

    /**
     * Restore cancels any pending ASSIGN, TRASH and ORDER; a pending CREATE is kept. The skip test
     * below reads the snapshot taken before those removals, so a pending TRASH is deleted and no
     * RESTORE is added: records {TRASH} end as {}.
     */
    private void handleRestore(Task2 task, int action, String value) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());

        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action, value));
            AppLog.logSyncStatus("新增RESTORE<没其他状态>, " + task.toSyncString());
        } else {
            if (records.containsKey(ST_ACTION_ASSIGN)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ASSIGN);
                AppLog.logSyncStatus("新增RESTORE时, 删除ASSIGN！！！");
            }

            if (records.containsKey(ST_ACTION_TRASH)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_TRASH);
                AppLog.logSyncStatus("新增RESTORE时, 删除TRASH！！！");
            }
            if (records.containsKey(ST_ACTION_ORDER)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ORDER);
                AppLog.logSyncStatus("新增RESTORE时, 删除ORDER！！！");
            }

            // Example: records {CREATE, ORDER}. ORDER is removed, and the snapshot holds none of
            // TRASH, RESTORE or DELETE_FOREVER, so RESTORE is inserted with its value, ending as
            // {CREATE, RESTORE}.
            if (records.containsKey(ST_ACTION_TRASH)
                    || records.containsKey(ST_ACTION_RESTORE)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)) {
                AppLog.logSyncStatus("新增TRASH<存在TRASH,DELETE_FOREVER, RESTORE> < " + records.keySet() + " >, 不用新增");
            } else {
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action, value));
                AppLog.logSyncStatus("新增RESTORE < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    /**
     * Trash drops any pending ASSIGN and RESTORE; a pending CREATE is kept. If RESTORE was among
     * them, nothing is inserted. A task created and trashed before sync keeps CREATE and gains
     * TRASH: {CREATE, CONTENT} ends as {CREATE, CONTENT, TRASH}.
     */
    private void handleTrash(Task2 task, int action) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());

        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
            AppLog.logSyncStatus("新增TRASH<没其他状态>, " + task.toSyncString());
        } else {
            if (records.containsKey(ST_ACTION_ASSIGN)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ASSIGN);
                AppLog.logSyncStatus("新增TRASH时, 删除ASSIGN！！！");
            }
            if (records.containsKey(ST_ACTION_RESTORE)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_RESTORE);
                AppLog.logSyncStatus("新增TRASH时, 删除RESTORE！！！");
            }

            // Example: {ASSIGN, CONTENT} loses ASSIGN and gains TRASH, ending as {CONTENT, TRASH}.
            // {DELETE_FOREVER} is left unchanged.
            if (records.containsKey(ST_ACTION_TRASH)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)
                    || records.containsKey(ST_ACTION_RESTORE)) {
                AppLog.logSyncStatus("新增TRASH<存在TRASH,DELETE_FOREVER, RESTORE> < " + records.keySet() + " >, 不用新增");
            } else {
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
                AppLog.logSyncStatus("新增TRASH < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    /**
     * Adds ASSIGN unless ASSIGN, TRASH or DELETE_FOREVER is pending, and never deletes anything:
     * {CONTENT} becomes {CONTENT, ASSIGN}, while {TRASH} stays as it is. A later MOVE, TRASH or
     * RESTORE removes a pending ASSIGN.
     */
    private void handleAssign(Task2 task, int action) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());

        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
            AppLog.logSyncStatus("新增ASSIGN<没其他状态>, " + task.toSyncString());
        } else {
            if (records.containsKey(ST_ACTION_ASSIGN)
                    || records.containsKey(ST_ACTION_TRASH)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)) {
                AppLog.logSyncStatus("新增ASSIGN<存在ASSIGN,TRASH,DELETE_FOREVER> < " + records.keySet() + " >, 不用新增");
            } else {
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
                AppLog.logSyncStatus("新增ASSIGN < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    private void handleMove(Task2 task, int action, String value) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());

        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action, value));
            AppLog.logSyncStatus("新增MOVE<没其他状态>, " + task.toSyncString());
        } else {
            // ASSIGN is removed before the skip test, so it goes even when no MOVE is added:
            // {ASSIGN, CREATE} ends as {CREATE}.
            if (records.containsKey(ST_ACTION_ASSIGN)) {
                removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ASSIGN);
                AppLog.logSyncStatus("新增MOVE时, 删除ASSIGN！！！");
            }
            // A second MOVE while one is pending keeps the first record and its value, and the new
            // value is not stored.
            if (records.containsKey(ST_ACTION_CREATE)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)
                    || records.containsKey(ST_ACTION_MOVE)
                    || records.containsKey(ST_ACTION_RESTORE)) {
                AppLog.logSyncStatus("新增MOVE<存在CREATE,MOVE,DELETE_FOREVER> < " + records.keySet() + " >, 不用新增");
            } else {
                // ORDER is removed only when MOVE is actually inserted: {ORDER} ends as {MOVE},
                // while {MOVE, ORDER} is left unchanged.
                if (records.containsKey(ST_ACTION_ORDER)) {
                    removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ORDER);
                    AppLog.logSyncStatus("新增MOVE时, 删除ORDER！！！");
                }
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action, value));
                AppLog.logSyncStatus("新增MOVE < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    /**
     * ORDER only adds a row and removes none. Example: {ASSIGN} becomes {ASSIGN, ORDER}. {CONTENT}
     * stays unchanged, and a later CONTENT or MOVE deletes a pending ORDER.
     */
    private void handleOrder(Task2 task, int action) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());

        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
            AppLog.logSyncStatus("新增ORDER<没其他状态>, " + task.toSyncString());
        } else {
            if (records.containsKey(ST_ACTION_CREATE)
                    || records.containsKey(ST_ACTION_CONTENT)
                    || records.containsKey(ST_ACTION_ORDER)
                    || records.containsKey(ST_ACTION_MOVE)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)) {
                AppLog.logSyncStatus("新增ORDER<存在CREATE,CONTENT,ORDER,MOVE,DELETE_FOREVER> < " + records.keySet() + " >, 不用新增");
            } else {
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
                AppLog.logSyncStatus("新增ORDER < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    private void handleContent(Task2 task, int action) {
        Map<Integer, SyncStatus> records = getSyncRecordsById(task.getUserId(), task.getSid());
        if (records.isEmpty()) {
            syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
            AppLog.logSyncStatus("新增CONTENT<没其他状态>, " + task.toSyncString());
        } else {
            // CREATE, CONTENT or DELETE_FOREVER in the snapshot blocks the insert.
            if (records.containsKey(ST_ACTION_CREATE)
                    || records.containsKey(ST_ACTION_CONTENT)
                    || records.containsKey(ST_ACTION_DELETE_FOREVER)) {
                AppLog.logSyncStatus("新增CONTENT<存在CREATE,CONTENT或DELETE_FOREVER> < " + records.keySet() + " >, 不用新增");
            } else {
                // A pending ORDER gives way to CONTENT: {ASSIGN, ORDER} ends as {ASSIGN, CONTENT}.
                // {CREATE, ORDER} is left unchanged because CREATE blocks first.
                if (records.containsKey(ST_ACTION_ORDER)) {
                    removeSyncItemsByType(task.getUserId(), task.getSid(), ST_ACTION_ORDER);
                    AppLog.logSyncStatus("新增CONTENT时, 删除ORDER！！！");
                }
                syncStatusRepo.insertIfAbsent(new SyncStatus(task.getUserId(), task.getSid(), action));
                AppLog.logSyncStatus("新增CONTENT < " + records.keySet() + " >, " + task.toSyncString());
            }
        }
    }

    public Set<String> getSyncItemIds(String userId, int status) {
        return syncStatusRepo.collectEntityIdsByUserType(userId, status);
    }

    /**
     * The handlers look up action codes as keys in this map and read it once. Records they remove
     * afterwards still appear in it and in the logged key sets.
     */
    public Map<Integer, SyncStatus> getSyncRecordsById(String userId, String taskId) {
        return syncStatusRepo.indexByUserEntity(userId, taskId);
    }

    /**
     * Each id in entityIds gets its own query and delete for one user's code 7 records. An empty
     * set makes no calls.
     */
    static final class RestoreRecordsRemover implements Runnable {
        final SyncOperationHandler handler;
        final Set entityIds;
        final String userId;
        final int type;

        public RestoreRecordsRemover(SyncOperationHandler handler, Set entityIds, String userId) {
            this.handler = handler;
            this.entityIds = entityIds;
            this.userId = userId;
            this.type = 7;
        }

        @Override
        public final void run() {
            Iterator<String> iter = entityIds.iterator();
            while (iter.hasNext()) {
                handler.removeSyncItemsByType(userId, iter.next(), type);
            }
        }
    }
}
