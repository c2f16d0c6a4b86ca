/*
 * Keeps the user table, whose rows are Task3 entities. Writes go straight to UserDao, while the
 * single-row readers share four lazily built queries, each created once under the instance lock
 * and reused on later calls. setCurrentUser and the reset methods load every row, change kind and
 * level in memory, and save them back in one updateAll call. Each getter returns the first
 * matching row or null when nothing matches.
 */
package com.selsatix.task.cache;

import android.text.TextUtils;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.greendao.UserDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Manager the repository of user table
 * */
public class UserRepository extends QueryHelper<Task3> {
    private static final String TAG = "eh";

    private Query<Task3> accountTypeQuery;
    private Query<Task3> idQuery;
    private Query<Task3> activityQuery;
    private Query<Task3> activeByIdQuery;
    private UserDao userDao;

    public UserRepository(UserDao dao) {
        this.userDao = dao;
    }

    public final Task3 createUser(Task3 user) {
        // The toString call is only paid for when debug logging is on.
        if (AppLog.enabled) {
            AppLog.logDebug(TAG, "createUser.user = " + user.toString());
        }
        this.userDao.insert(user);
        return user;
    }

    public final void updateUser(Task3 user) {
        if (AppLog.enabled) {
            AppLog.logDebug(TAG, "UpdateUser.user = " + user.toString());
        }
        this.userDao.update(user);
    }

    /**
     * reset kind and level status of a user
     * @param id the user id
     * */
    public final void resetUserStatus(String id) {
        // Loaded by primary key; an unknown id leaves the table unchanged.
        Task3 usr = this.userDao.load(id);
        if (usr != null) {
            usr.kind = 0;
            usr.level = 0;
            this.userDao.update(usr);
        }
    }

    /**
     * set a user as current user
     * @param username the user name of the user
     * */
    public final void setCurrentUser(String username) {
        List<Task3> users = this.userDao.loadAll();
        if (!users.isEmpty()) {
            for (Task3 user : users) {
                // TextUtils.equals treats two nulls as equal, so a null username selects users
                // with a null title; every user with a matching title gets kind 1, so duplicates
                // all get it.
                if (TextUtils.equals(user.title, username)) {
                    user.kind = 1;
                } else {
                    user.kind = 0;
                }
            }
            updateAll(users, this.userDao);
        }
    }

    /**
     * reset all user's status.
     * */
    public final void resetAllStatus() {
        List<Task3> users = this.userDao.loadAll();
        if (!users.isEmpty()) {
            for (Task3 user : users) {
                user.kind = 0;
                user.level = 0;
            }
            updateAll(users, this.userDao);
        }
    }

    private Query<Task3> buildActiveQuery() {
        synchronized (this) {
            // The 0 here only builds the condition; the return statement passes 1 to
            // bindQueryParams as the value to match.
            if (this.activityQuery == null) {
                //noinspection unchecked
                this.activityQuery = buildQuery(this.userDao,
                        UserDao.Properties.Activity.eq(Integer.valueOf(0))).build();
            }
        }
        return bindQueryParams(this.activityQuery, Integer.valueOf(1));
    }

    public final Task3 getCurrentUser() {
        List<Task3> users = buildActiveQuery().list();
        if (!users.isEmpty()) {
            return users.get(0);
        }
        return null;
    }

    private Query<Task3> buildIdQuery(String id) {
        synchronized (this) {
            if (this.idQuery == null) {
                this.idQuery = buildQuery(this.userDao, UserDao.Properties._id.eq(null)).build();
            }
        }
        return bindQueryParams(this.idQuery, id);
    }

    public final Task3 getUserById(String id) {
        List<Task3> users = buildIdQuery(id).list();
        if (users.isEmpty()) {
            return null;
        }
        return users.get(0);
    }

    private Query<Task3> buildActivityQuery(String id) {
        synchronized (this) {
            // Only the id is passed per call; the Activity value of 1 is fixed in the query, so an
            // id whose row has another Activity value yields null.
            if (this.activeByIdQuery == null) {
                //noinspection unchecked
                this.activeByIdQuery = buildQuery(this.userDao,
                        UserDao.Properties._id.eq(null),
                        UserDao.Properties.Activity.eq(Integer.valueOf(1))).build();
            }
        }
        return bindQueryParams(this.activeByIdQuery, id);
    }

    public final Task3 getActiveUserById(String id) {
        List<Task3> user = buildActivityQuery(id).list();
        if (user.isEmpty()) {
            return null;
        }
        return user.get(0);
    }

    public final Task3 getUserByIdentity(String sid, String username, String siteDomain) {
        // Built fresh on each call. Matches either by sid alone or, for rows with no sid, by
        // domain and username together. Example: with sid "a", a row whose sid is "a" matches
        // whatever its name, and a row with a null sid plus the same domain and username also
        // matches; the first row listed is returned.
        QueryBuilder<Task3> querybuilder = this.userDao.queryBuilder();
        querybuilder.where(querybuilder.or(
                UserDao.Properties.Sid.eq(sid),
                querybuilder.and(
                        UserDao.Properties.Sid.isNull(),
                        UserDao.Properties.Domain.eq(siteDomain),
                        UserDao.Properties.Username.eq(username))), new WhereCondition[0]);
        List<Task3> users = querybuilder.build().list();
        if (users.isEmpty()) {
            return null;
        }
        return users.get(0);
    }

    private Query<Task3> buildAccountTypeQuery() {
        synchronized (this) {
            if (this.accountTypeQuery == null) {
                //noinspection unchecked
                this.accountTypeQuery = buildQuery(this.userDao,
                        UserDao.Properties.AccountType.eq(Integer.valueOf(4))).build();
            }
        }
        // No argument varies here; forCurrentThread gives a query instance for the calling thread,
        // since greenDAO queries belong to the thread that built them.
        return this.accountTypeQuery.forCurrentThread();
    }

    public final Task3 getLocalUser() {
        List<Task3> localUsers = buildAccountTypeQuery().list();
        if (localUsers.isEmpty()) {
            return null;
        }
        return localUsers.get(0);
    }
}
