/*
 * Reads and updates attachment rows through greenDAO. Each query is built once, lazily, into its
 * own field under the instance lock, then bound per call on a thread-local copy. Bulk updates list
 * the matching rows, change fields in memory, then write them back with updateAll. Some queries
 * bind fewer values than they have conditions, so their trailing conditions keep the constants
 * they were built with.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Attachment2;
import com.selsatix.task.greendao.AttachmentDao;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Attachment lookups and state changes. deleted == 2 is the value markDeleted and markTaskDeleted
 * write, findById hides and queryDeletedByUser matches; markRestored writes 0.
 */
public final class AttachmentQuery extends QueryHelper<Attachment2> {
    private Query<Attachment2> taskQuery;
    private Query<Attachment2> taskImageQuery;
    private Query<Attachment2> taskUserQuery;
    private Query<Attachment2> taskSidUserQuery;
    public AttachmentDao dao;
    /**
     * Built with four conditions but bound with only three values, so its Deleted filter stays
     * fixed at 0.
     */
    private Query<Attachment2> upDownStatusQuery;
    private Query<Attachment2> userDeletedQuery;
    private Query<Attachment2> userNotDeletedQuery;
    private Query<Attachment2> userSidQuery;

    public AttachmentQuery(AttachmentDao attachmentDao) {
        this.dao = attachmentDao;
    }

    /**
     * Three conditions, two bound values: taskId goes to index 0 and userId to index 1, while
     * Deleted keeps its built value of 0.
     */
    private Query<Attachment2> queryTaskUndeleted(long taskId, String userId) {
        synchronized (this) {
            if (this.taskUserQuery == null) {
                this.taskUserQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq(Integer.valueOf(0)), AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.taskUserQuery, Long.valueOf(taskId), userId);
    }

    public final Attachment2 insert(Attachment2 attachment2) {
        // insertOrReplace returns the row id, which is written back so callers can load or update
        // the same row later.
        attachment2.id = this.dao.insertOrReplace(attachment2);
        return attachment2;
    }

    public final List<Attachment2> listTaskUndeleted(long taskId, String userId) {
        return queryTaskUndeleted(taskId, userId).list();
    }

    public final void markDeleted(Long id) {
        Attachment2 attachment = this.dao.load(id);
        if (attachment != null) {
            // Soft delete: the row stays in the table and can be brought back by markRestored,
            // unlike deleteById. An id with no row does nothing.
            attachment.deleted = 2;
            this.dao.update(attachment);
        }
    }

    public final void deleteById(Long id) {
        // Removes the row outright, so markRestored and listDeletedByUser can no longer see it.
        this.dao.deleteByKey(id);
    }

    public final void markArchived(Long id) {
        Attachment2 attachment = this.dao.load(id);
        if (attachment != null) {
            // Touches only status; the deleted flag keeps whatever value it had.
            attachment.status = 2;
            this.dao.update(attachment);
        }
    }

    public final void setStatusBySid(String userId, String sid, int syncStatus) {
        // Every row for this user and sid gets the same syncStatus. If nothing matches, the method
        // returns without writing.
        List<Attachment2> list = queryByUserAndSid(userId, sid).list();
        if (!list.isEmpty()) {
            for (Attachment2 pending : list) {
                pending.syncStatus = syncStatus;
            }
            // updateAll updates row by row when a transaction is already open; otherwise it wraps
            // all updates in one updateInTx.
            updateAll(list, this.dao);
        }
    }

    public final List<Attachment2> listDeletedByUser(String userId) {
        return queryDeletedByUser(userId).list();
    }

    /**
     * Reverses both markDeleted and markArchived by writing status 1 and deleted 0 together.
     */
    public final void markRestored(Long id) {
        Attachment2 attachment = this.dao.load(id);
        if (attachment != null) {
            attachment.status = 1;
            attachment.deleted = 0;
            this.dao.update(attachment);
        }
    }

    public final Attachment2 findById(long id) {
        Attachment2 attachment = this.dao.load(Long.valueOf(id));
        // Rows marked 2 are treated as absent, but any other deleted value is returned. For
        // example, deleted 0 is returned and deleted 2 gives null.
        if (attachment == null || attachment.deleted == 2) {
            return null;
        }
        return attachment;
    }

    public final void updateSyncState(String localPath, String userId, String sid) {
        List<Attachment2> list = queryByUserAndSid(userId, sid).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                // Sets localPath and clears both syncStatus and syncErrorCode to 0 on every row
                // sharing the user and sid.
                attachment2.syncStatus = 0;
                attachment2.localPath = localPath;
                attachment2.syncErrorCode = 0;
            }
            updateAll(list, this.dao);
        }
    }

    /**
     * taskId must not be null, since it is unboxed before the query. Every attachment of the task
     * is marked, whatever user owns it.
     */
    public final void markTaskDeleted(Long taskId) {
        List<Attachment2> list = queryByTask(taskId.longValue()).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.deleted = 2;
            }
            updateAll(list, this.dao);
        }
    }

    /**
     * Takes sid first and userId second, the reverse of setStatusBySid, but passes them to
     * queryByUserAndSid in its userId, sid order.
     */
    public final void setFlagBySid(String sid, String userId, int syncErrorCode) {
        List<Attachment2> list = queryByUserAndSid(userId, sid).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.syncErrorCode = syncErrorCode;
            }
            updateAll(list, this.dao);
        }
    }

    public final void resetSyncState(String userId, String sid) {
        List<Attachment2> list = queryByUserAndSid(userId, sid).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.syncStatus = 0;
                // Besides zeroing both sync fields, this writes status 2, the same value
                // markArchived writes.
                attachment2.status = 2;
                attachment2.syncErrorCode = 0;
            }
            updateAll(list, this.dao);
        }
    }

    public final Query<Attachment2> queryByUser(String userId) {
        synchronized (this) {
            if (this.userNotDeletedQuery == null) {
                this.userNotDeletedQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        // Only userId is bound, so the query returns that user's rows with deleted 0.
        return bindQueryParams(this.userNotDeletedQuery, userId);
    }

    public final Query<Attachment2> queryByUserAndSid(String userId, String sid) {
        synchronized (this) {
            if (this.userSidQuery == null) {
                this.userSidQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Sid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userSidQuery, userId, sid);
    }

    private Query<Attachment2> queryDeletedByUser(String userId) {
        synchronized (this) {
            if (this.userDeletedQuery == null) {
                this.userDeletedQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq((Object) 2)).build();
            }
        }
        // Only userId is bound here; the Deleted condition keeps the constant 2 it was built with.
        return bindQueryParams(this.userDeletedQuery, userId);
    }

    public final Query<Attachment2> queryImagesByTask(long taskId, String userId) {
        synchronized (this) {
            if (this.taskImageQuery == null) {
                // FileType is fixed to IMAGE at build time. Only TaskId and UserId are slots that
                // get bound.
                this.taskImageQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq((Object) null), AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.FileType.eq((Object) AttachmentFileUtils.FileType.IMAGE)).build();
            }
        }
        return bindQueryParams(this.taskImageQuery, Long.valueOf(taskId), userId);
    }

    public final Query<Attachment2> queryUpDownStatus(String userId) {
        synchronized (this) {
            if (this.upDownStatusQuery == null) {
                this.upDownStatusQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.UpDown.eq(Integer.valueOf(0)), AttachmentDao.Properties.Status.eq(Integer.valueOf(0)), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        // Binds userId to index 0, 4 to UpDown and 2 to Status. A call therefore returns that
        // user's rows with upDown 4, status 2 and deleted 0.
        return bindQueryParams(this.upDownStatusQuery, userId, Integer.valueOf(4), Integer.valueOf(2));
    }

    private Query<Attachment2> queryByTask(long taskId) {
        synchronized (this) {
            if (this.taskQuery == null) {
                this.taskQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq(Integer.valueOf(0))).build();
            }
        }
        // Filters on task alone, so the result mixes rows from every user and every deleted state.
        return bindQueryParams(this.taskQuery, Long.valueOf(taskId));
    }

    public final Query<Attachment2> queryByTaskSidAndUser(String taskSid, String userId) {
        synchronized (this) {
            if (this.taskSidUserQuery == null) {
                this.taskSidUserQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskSid.eq((Object) null), AttachmentDao.Properties.UserId.eq((Object) null)).build();
            }
        }
        // Matches on the task's sid string rather than its numeric id.
        return bindQueryParams(this.taskSidUserQuery, taskSid, userId);
    }
}
