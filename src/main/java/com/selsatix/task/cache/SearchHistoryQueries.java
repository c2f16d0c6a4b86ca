/*
 * Builds and caches greenDAO queries over search history records stored as ReminderRecord2 rows,
 * filtered by user and key string. Each query is built once, on first use, inside a lock on this
 * instance and then reused. Each call binds its own arguments through the inherited helpers and
 * returns the query, which the caller runs. A nested predicate accepts records whose sid is
 * non-empty.
 */
package com.selsatix.task.cache;

import android.text.TextUtils;

import com.google.common.base.Predicate;
import com.selsatix.task.data.ReminderRecord2;
import com.selsatix.task.greendao.SearchHistoryDao;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.DeleteQuery;

public final class SearchHistoryQueries extends QueryHelper<ReminderRecord2> {
    private Query<ReminderRecord2> recentQuery;
    private DeleteQuery<ReminderRecord2> userQuery;
    private Query<ReminderRecord2> userAndKeyQuery;
    public SearchHistoryDao searchHistoryDao;

    public SearchHistoryQueries(SearchHistoryDao searchHistoryDao) {
        this.searchHistoryDao = searchHistoryDao;
    }

    public final Query<ReminderRecord2> findByUserAndKey(String userId, String keyString) {
        synchronized (this) {
            if (userAndKeyQuery == null) {
                userAndKeyQuery = buildQuery(searchHistoryDao,
                        SearchHistoryDao.Properties.UserId.eq((Object) null),
                        SearchHistoryDao.Properties.KeyString.eq((Object) null)).build();
            }
        }
        return bindQueryParams(userAndKeyQuery, userId, keyString);
    }


    /**
     * Returns a delete query, not a select: running it removes every record of the user.
     */
    public final DeleteQuery<ReminderRecord2> findAllByUser(String userId) {
        synchronized (this) {
            if (userQuery == null) {
                userQuery = buildQuery(searchHistoryDao,
                        SearchHistoryDao.Properties.UserId.eq((Object) null)).buildDelete();
            }
        }
        return bindStatementParams(userQuery, userId);
    }

    /**
     * Only two arguments are bound, userId and "", because the isNotNull condition takes no value.
     * Together the two key conditions exclude both null and empty keys.
     */
    public final Query<ReminderRecord2> findRecentByUser(String userId) {
        synchronized (this) {
            if (recentQuery == null) {
                // at most five entries with a non-empty key string, ordered by modified time
                recentQuery = buildQuery(searchHistoryDao,
                        SearchHistoryDao.Properties.UserId.eq((Object) null),
                        SearchHistoryDao.Properties.KeyString.isNotNull(),
                        SearchHistoryDao.Properties.KeyString.notEq(""))
                        .orderDesc(SearchHistoryDao.Properties.ModifiedTime).limit(5).build();
            }
        }
        // The "" here matches the "" given to the KeyString condition when the query was built; change both together.
        return bindQueryParams(recentQuery, userId, "");
    }

    public static final class NonEmptySidPredicate implements Predicate {
        final SearchHistoryQueries queries;

        public NonEmptySidPredicate(SearchHistoryQueries queries) {
            this.queries = queries;
        }

        @Override
        public final boolean apply(Object object) {
            // A null sid and an empty sid both give false; an object that is not a ReminderRecord2
            // throws ClassCastException.
            return !TextUtils.isEmpty(((ReminderRecord2) object).sid);
        }
    }
}
