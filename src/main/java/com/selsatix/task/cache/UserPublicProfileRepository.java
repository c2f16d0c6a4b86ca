/*
 * Finds and updates public profile rows, held as Attachment3 entities, by user code. Every lookup
 * goes through one cached query built on first use under the instance lock, and getByUserCode
 * takes the first row of that result or null.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Attachment3;
import com.selsatix.task.greendao.UserPublicProfileDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * User public profile repo
 * */
public final class UserPublicProfileRepository extends QueryHelper<Attachment3> {
    private Query<Attachment3> userCodeQuery;
    public UserPublicProfileDao dao;

    public UserPublicProfileRepository(UserPublicProfileDao dao) {
        this.dao = dao;
    }

    private Query<Attachment3> buildUserCodeQuery(String userCode) {
        Query<Attachment3> lazyQuery;
        synchronized (this) {
            if (this.userCodeQuery == null) {
                //noinspection unchecked
                this.userCodeQuery = buildQuery(this.dao,
                        UserPublicProfileDao.Properties.UserCode.eq(null)).build();
            }
            lazyQuery = this.userCodeQuery;
        }
        return bindQueryParams(lazyQuery, userCode);
    }

    public final Attachment3 getByUserCode(String userCode) {
        List<Attachment3> lists = listByUserCode(userCode);
        return !lists.isEmpty() ? lists.get(0): null;
    }

    public final void updateProfile(Attachment3 profile) {
        Attachment3 old = getByUserCode(profile.userCode);
        if (old != null) {
            // The incoming object takes the stored row's id so that update writes over that row;
            // with no stored row for the code, nothing is written.
            profile.id = old.id;
            this.dao.update(profile);
        }
    }

    public final List<Attachment3> listByUserCode(String userCode) {
        return buildUserCodeQuery(userCode).list();
    }
}
