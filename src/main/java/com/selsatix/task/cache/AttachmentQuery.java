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
    private Query<Attachment2> upDownStatusQuery;
    private Query<Attachment2> userDeletedQuery;
    private Query<Attachment2> userNotDeletedQuery;
    private Query<Attachment2> userSidQuery;

    public AttachmentQuery(AttachmentDao attachmentDao) {
        this.dao = attachmentDao;
    }

    private Query<Attachment2> queryTaskUndeleted(long j, String str) {
        synchronized (this) {
            if (this.taskUserQuery == null) {
                // Only task id and user are bound later, so the Deleted condition keeps the 0 it
                // is built with here.
                this.taskUserQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq(Integer.valueOf(0)), AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.taskUserQuery, Long.valueOf(j), str);
    }

    /**
     * insertOrReplace overwrites any row with the same key, and the returned row id is stored on
     * the entity before it is handed back.
     */
    public final Attachment2 insert(Attachment2 attachment2) {
        attachment2.id = this.dao.insertOrReplace(attachment2);
        return attachment2;
    }

    public final List<Attachment2> listTaskUndeleted(long j, String str) {
        return queryTaskUndeleted(j, str).list();
    }

    /**
     * An id with no row is ignored. The row stays stored; only its deleted value changes.
     */
    public final void markDeleted(Long l) {
        Attachment2 load = this.dao.load(l);
        if (load != null) {
            load.deleted = 2;
            this.dao.update(load);
        }
    }

    public final void deleteById(Long l) {
        this.dao.deleteByKey(l);
    }

    public final void markArchived(Long l) {
        Attachment2 load = this.dao.load(l);
        if (load != null) {
            load.status = 2;
            this.dao.update(load);
        }
    }

    /**
     * Matches by user first, then sid. With no match, nothing is written.
     */
    public final void setStatusBySid(String str, String str2, int i) {
        List<Attachment2> list = queryByUserAndSid(str, str2).list();
        if (!list.isEmpty()) {
            for (Attachment2 pending : list) {
                pending.syncStatus = i;
            }
            updateAll(list, this.dao);
        }
    }

    public final List<Attachment2> listDeletedByUser(String str) {
        return queryDeletedByUser(str).list();
    }

    /**
     * Reverses both markDeleted and markArchived by writing status 1 and deleted 0 together.
     */
    public final void markRestored(Long l) {
        Attachment2 load = this.dao.load(l);
        if (load != null) {
            load.status = 1;
            load.deleted = 0;
            this.dao.update(load);
        }
    }

    /**
     * A row marked deleted (2) reads as absent, just like a missing id.
     */
    public final Attachment2 findById(long j) {
        Attachment2 load = this.dao.load(Long.valueOf(j));
        if (load == null || load.deleted == 2) {
            return null;
        }
        return load;
    }

    /**
     * The first argument is the local path, not the user; the user and the sid follow it.
     */
    public final void updateSyncState(String str, String str2, String str3) {
        List<Attachment2> list = queryByUserAndSid(str2, str3).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.syncStatus = 0;
                attachment2.localPath = str;
                attachment2.syncErrorCode = 0;
            }
            updateAll(list, this.dao);
        }
    }

    /**
     * l must not be null, since it is unboxed before the query. Every attachment of the task is
     * marked, whatever user owns it.
     */
    public final void markTaskDeleted(Long l) {
        List<Attachment2> list = queryByTask(l.longValue()).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.deleted = 2;
            }
            updateAll(list, this.dao);
        }
    }

    /**
     * Here the sid comes first and the user second, the reverse of queryByUserAndSid, so the
     * arguments are swapped in this call.
     */
    public final void setFlagBySid(String str, String str2, int i) {
        List<Attachment2> list = queryByUserAndSid(str2, str).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.syncErrorCode = i;
            }
            updateAll(list, this.dao);
        }
    }

    /**
     * Unlike updateSyncState, this sets status to 2 and leaves localPath unchanged.
     */
    public final void resetSyncState(String str, String str2) {
        List<Attachment2> list = queryByUserAndSid(str, str2).list();
        if (!list.isEmpty()) {
            for (Attachment2 attachment2 : list) {
                attachment2.syncStatus = 0;
                attachment2.status = 2;
                attachment2.syncErrorCode = 0;
            }
            updateAll(list, this.dao);
        }
    }

    public final Query<Attachment2> queryByUser(String str) {
        synchronized (this) {
            if (this.userNotDeletedQuery == null) {
                this.userNotDeletedQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.userNotDeletedQuery, str);
    }

    public final Query<Attachment2> queryByUserAndSid(String str, String str2) {
        synchronized (this) {
            if (this.userSidQuery == null) {
                this.userSidQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Sid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userSidQuery, str, str2);
    }

    private Query<Attachment2> queryDeletedByUser(String str) {
        synchronized (this) {
            if (this.userDeletedQuery == null) {
                this.userDeletedQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.Deleted.eq((Object) 2)).build();
            }
        }
        return bindQueryParams(this.userDeletedQuery, str);
    }

    public final Query<Attachment2> queryImagesByTask(long j, String str) {
        synchronized (this) {
            if (this.taskImageQuery == null) {
                // Only task id and user are bound later, so the FileType condition stays fixed at
                // IMAGE.
                this.taskImageQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq((Object) null), AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.FileType.eq((Object) AttachmentFileUtils.FileType.IMAGE)).build();
            }
        }
        return bindQueryParams(this.taskImageQuery, Long.valueOf(j), str);
    }

    public final Query<Attachment2> queryUpDownStatus(String str) {
        synchronized (this) {
            if (this.upDownStatusQuery == null) {
                this.upDownStatusQuery = buildQuery(this.dao, AttachmentDao.Properties.UserId.eq((Object) null), AttachmentDao.Properties.UpDown.eq(Integer.valueOf(0)), AttachmentDao.Properties.Status.eq(Integer.valueOf(0)), AttachmentDao.Properties.Deleted.eq(Integer.valueOf(0))).build();
            }
        }
        // Three values for four conditions: user, UpDown 4 and Status 2. The Deleted condition
        // keeps the 0 it was built with.
        return bindQueryParams(this.upDownStatusQuery, str, Integer.valueOf(4), Integer.valueOf(2));
    }

    private Query<Attachment2> queryByTask(long j) {
        synchronized (this) {
            if (this.taskQuery == null) {
                // Matches on task id alone, so rows of every user are returned.
                this.taskQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskId.eq(Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.taskQuery, Long.valueOf(j));
    }

    public final Query<Attachment2> queryByTaskSidAndUser(String str, String str2) {
        synchronized (this) {
            if (this.taskSidUserQuery == null) {
                this.taskSidUserQuery = buildQuery(this.dao, AttachmentDao.Properties.TaskSid.eq((Object) null), AttachmentDao.Properties.UserId.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.taskSidUserQuery, str, str2);
    }
}
