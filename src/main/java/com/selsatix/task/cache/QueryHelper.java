package com.selsatix.task.cache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Shared helpers for the per-entity query classes: building where clauses, binding arguments by
 * position and bulk writes.
 */
public class QueryHelper<T> {

    /**
     * The first condition is required and the rest are optional, so a builder always has at least
     * one condition.
     */
    public static QueryBuilder buildQuery(AbstractDao dao, WhereCondition condition, WhereCondition... moreConditions) {
        QueryBuilder queryBuilder = QueryBuilder.internalCreate(dao);
        queryBuilder.where(condition, moreConditions);
        return queryBuilder;
    }

    /**
     * buildQuery under the name the Kotlin callers use, typed by the DAO's entity.
     */
    public static <E> QueryBuilder<E> buildAndQuery(AbstractDao<E, ?> dao, WhereCondition condition, WhereCondition... moreConditions) {
        return buildQuery(dao, condition, moreConditions);
    }

    /**
     * Parameters are set on the query returned by forCurrentThread, and that query is what the
     * caller gets back. Argument k goes to index k, starting at 0, so values must follow the order
     * the conditions were given to buildQuery. Passing fewer arguments leaves the later conditions
     * as built.
     */
    public static Query bindQueryParams(Query query, Object... params) {
        Query boundQuery = query.forCurrentThread();
        int length = params.length;
        int i = 0;
        int paramIndex = 0;
        while (i < length) {
            boundQuery.setParameter(paramIndex, params[i]);
            i++;
            paramIndex++;
        }
        return boundQuery;
    }

    public static CountQuery bindDbQueryParams(CountQuery countQuery, Object... params) {
        CountQuery boundQuery = countQuery.forCurrentThread();
        int length = params.length;
        int i = 0;
        int paramIndex = 0;
        while (i < length) {
            boundQuery.setParameter(paramIndex, params[i]);
            i++;
            paramIndex++;
        }
        return boundQuery;
    }

    static DeleteQuery bindStatementParams(DeleteQuery deleteQuery, Object... params) {
        DeleteQuery boundQuery = deleteQuery.forCurrentThread();
        int length = params.length;
        int i = 0;
        int paramIndex = 0;
        while (i < length) {
            boundQuery.setParameter(paramIndex, params[i]);
            i++;
            paramIndex++;
        }
        return boundQuery;
    }

    /**
     * When the database check passes, each entity gets its own update call; otherwise the whole
     * batch goes through updateInTx. An empty iterable writes nothing.
     */
    public static void updateAll(Iterable entities, AbstractDao dao) {
        if (dao.getDatabase().inTransaction()) {
            for (Object entity : entities) {
                dao.update(entity);
            }
            return;
        }
        dao.updateInTx(entities);
    }

    /**
     * Same split as updateAll, applied to inserts.
     */
    public static void insertAll(Iterable entities, AbstractDao dao) {
        if (dao.getDatabase().inTransaction()) {
            for (Object entity : entities) {
                dao.insert(entity);
            }
            return;
        }
        dao.insertInTx(entities);
    }
}
