/*
 * Stores and looks up user profile rows through UserProfileDao. Lookups by user id share one
 * query, built lazily under the instance lock and given the user id on each call. Both the
 * single-profile reader and the status update go through it. PROFILE_SCHEMA pairs the name
 * UserProfile with every UserProfileColumn value.
 */
package com.selsatix.task.cache;

import android.text.TextUtils;

import com.selsatix.task.profile.EntitySchema;
import com.selsatix.task.profile.UserProfileColumn;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.greendao.UserProfileDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * User profile repository
 */
public final class UserProfileRepository extends QueryHelper<UserProfile> {
    public static final EntitySchema PROFILE_SCHEMA = new EntitySchema("UserProfile",
            UserProfileColumn.values());

    private Query<UserProfile> userIdQuery;
    private UserProfileDao dao;

    public UserProfileRepository(UserProfileDao dao) {
        this.dao = dao;
    }

    public final UserProfile saveProfile(UserProfile profile) {
        this.dao.insertOrReplace(profile);
        return profile;
    }

    public final boolean updateProfile(UserProfile profile) {
        // Existence is checked by primary key first, so a profile whose id has no stored row is
        // not written and the caller gets false.
        UserProfile old = this.dao.load(profile.id);
        if (old != null) {
            this.dao.update(profile);
            return true;
        }
        return false;
    }

    private Query<UserProfile> buildUserIdQuery(String userId) {
        Query<UserProfile> query;
        synchronized (this) {
            if (this.userIdQuery == null) {
                //noinspection unchecked
                query = buildQuery(this.dao,
                        UserProfileDao.Properties.UserId.eq(null)).build();
                this.userIdQuery = query;
            }
            query = this.userIdQuery;
        }
        return bindQueryParams(query, userId);
    }

    public final UserProfile getProfileByUserId(String userId) {
        // A null or empty id returns null without running the query; when several rows share the
        // id, the first one listed is returned.
        if (!TextUtils.isEmpty(userId)) {
            List<UserProfile> profiles = buildUserIdQuery(userId).list();
            if (!profiles.isEmpty()) {
                return profiles.get(0);
            }
        }
        return null;
    }

    public final boolean updateStatusByUserId(String userId, int status) {
        // Unlike getProfileByUserId there is no empty-id guard here; every row matching the id
        // gets the new status, all are written through one updateAll call, and no match returns
        // false.
        List<UserProfile> profiles = buildUserIdQuery(userId).list();
        if (!profiles.isEmpty()) {
            for (UserProfile profile : profiles) {
                profile.status = status;
            }
            updateAll(profiles, this.dao);
            return true;
        }
        return false;
    }
}
