/*
 * Stores and fetches per-user default task parameters through the DAO. The user lookup is built
 * once under a lock on this instance and then reused.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.TaskDefaultParam;
import com.selsatix.task.greendao.TaskDefaultParamDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public final class TaskDefaultParamQueries extends QueryHelper<TaskDefaultParam> {
    private Query<TaskDefaultParam> userQuery;
    private final TaskDefaultParamDao taskDefaultParamDao;

    public TaskDefaultParamQueries(TaskDefaultParamDao taskDefaultParamDao) {
        this.taskDefaultParamDao = taskDefaultParamDao;
    }

    /**
     * Copies the row id returned by the insert into param.id, so the same object can later be
     * passed to updateParam.
     */
    public final TaskDefaultParam insertParam(TaskDefaultParam param) {
        param.id = this.taskDefaultParamDao.insert(param);
        return param;
    }

    public final void updateParam(TaskDefaultParam param) {
        this.taskDefaultParamDao.update(param);
    }

    private Query<TaskDefaultParam> queryCachedByUser(String str) {
        synchronized (this) {
            if (this.userQuery == null) {
                this.userQuery = buildQuery(this.taskDefaultParamDao, TaskDefaultParamDao.Properties.UserId.eq((Object) null)).build();
            }
        }
        return bindQueryParams(this.userQuery, str);
    }

    /**
     * Returns null when the user has no rows; otherwise the first row in whatever order the query
     * lists them, since it sets no ordering.
     */
    public final TaskDefaultParam findFirstByUser(String str) {
        List<TaskDefaultParam> list = queryCachedByUser(str).list();
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }
}
