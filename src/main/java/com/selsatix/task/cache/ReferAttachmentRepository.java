/*
 * Queries and deletes attachment-reference records through a greenDAO DAO. The records are keyed
 * by user id, attachment sid and a reference-attachment sid. Three cached queries are each built
 * once under the instance lock and re-bound on each call. One looks for exact matches, one looks
 * for rows that share the reference and user but have a different attachment sid, and one selects
 * a user's rows for one attachment so they can be deleted.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.SyncRecord;
import com.selsatix.task.greendao.ReferAttachmentDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class ReferAttachmentRepository extends QueryHelper<SyncRecord> {
    private Query<SyncRecord> userAttachmentQuery;
    private Query<SyncRecord> refAttachmentUserQuery;
    private Query<SyncRecord> refAttachmentCachedQuery;
    public ReferAttachmentDao referAttachmentDao;

    public ReferAttachmentRepository(ReferAttachmentDao referAttachmentDao) {
        this.referAttachmentDao = referAttachmentDao;
    }

    public final Query<SyncRecord> queryByRefUserAttachment(String refAttachmentSid, String userId, String attachmentSid) {
        synchronized (this) {
            if (this.refAttachmentUserQuery == null) {
                // Matches rows where all three ids are equal to the bound values, in the order
                // refAttachmentSid, userId, attachmentSid.
                this.refAttachmentUserQuery = buildQuery(this.referAttachmentDao, ReferAttachmentDao.Properties.RefAttachmentSid.eq((Object) null), ReferAttachmentDao.Properties.UserId.eq((Object) null), ReferAttachmentDao.Properties.AttachmentSid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.refAttachmentUserQuery, refAttachmentSid, userId, attachmentSid);
    }

    private Query<SyncRecord> queryByRefAttachmentCached(String refAttachmentSid, String userId, String attachmentSid) {
        synchronized (this) {
            if (this.refAttachmentCachedQuery == null) {
                // Differs from the exact query only in the last condition. notEq keeps rows whose
                // attachment sid is not the given one, so the exact match is left out.
                this.refAttachmentCachedQuery = buildQuery(this.referAttachmentDao, ReferAttachmentDao.Properties.RefAttachmentSid.eq((Object) null), ReferAttachmentDao.Properties.UserId.eq((Object) null), ReferAttachmentDao.Properties.AttachmentSid.notEq((Object) null)).build();
            }
        }
        return bindQueryParams(this.refAttachmentCachedQuery, refAttachmentSid, userId, attachmentSid);
    }

    /**
     * The public parameters are ordered (userId, refAttachmentSid, attachmentSid) and are
     * reordered to fit the query. For example, ("u", "r", "a") returns rows for user "u" and
     * reference "r" whose attachment is anything but "a".
     */
    public final List<SyncRecord> listByRefUserAttachment(String userId, String refAttachmentSid, String attachmentSid) {
        return queryByRefAttachmentCached(refAttachmentSid, userId, attachmentSid).list();
    }

    private Query<SyncRecord> queryByUserAttachment(String userId, String attachmentSid) {
        synchronized (this) {
            if (this.userAttachmentQuery == null) {
                this.userAttachmentQuery = buildQuery(this.referAttachmentDao, ReferAttachmentDao.Properties.UserId.eq((Object) null), ReferAttachmentDao.Properties.AttachmentSid.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userAttachmentQuery, userId, attachmentSid);
    }

    public final void deleteByUserAttachment(String userId, String attachmentSid) {
        Query<SyncRecord> queryByUserAttachment = queryByUserAttachment(userId, attachmentSid);
        List<SyncRecord> list = queryByUserAttachment.list();
        if (!list.isEmpty()) {
            // deleteInTx removes all the matched rows in one transaction. When nothing matches, it
            // is not called.
            this.referAttachmentDao.deleteInTx(list);
        }
    }
}
