/*
 * Looks up recent-contact rows per user through two cached greenDAO queries: one by user and
 * email, and one by user ordered by modification time, newest first.
 */
package com.selsatix.task.cache;

import com.selsatix.task.greendao.RecentContactDao;
import com.selsatix.task.share.data.RecentContact;

import org.greenrobot.greendao.query.Query;

public final class RecentContactRepository extends QueryHelper<RecentContact> {
    private Query<RecentContact> modifiedQuery;
    private Query<RecentContact> userEmailQuery;
    public RecentContactDao recentContactDao;

    public RecentContactRepository(RecentContactDao recentContactDao) {
        this.recentContactDao = recentContactDao;
    }

    public final Query<RecentContact> queryByUserEmail(String userId, String email) {
        synchronized (this) {
            if (this.userEmailQuery == null) {
                // Both conditions are placeholders, bound as userId and then email.
                this.userEmailQuery = buildQuery(this.recentContactDao, RecentContactDao.Properties.UserId.eq((Object) null), RecentContactDao.Properties.Email.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userEmailQuery, userId, email);
    }

    public final Query<RecentContact> queryUserRecent(String userId) {
        synchronized (this) {
            if (this.modifiedQuery == null) {
                // Because ModifiedTime is sorted descending, the most recently modified contacts
                // come first.
                this.modifiedQuery = buildQuery(this.recentContactDao, RecentContactDao.Properties.UserId.eq((Object) null)).orderDesc(RecentContactDao.Properties.ModifiedTime).build();
            }
        }
        return bindQueryParams(this.modifiedQuery, userId);
    }
}
