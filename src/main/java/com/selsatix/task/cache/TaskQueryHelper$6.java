/*
 * Callback that lists tasks whose id is in a given set. It narrows them to a set of project sids
 * when that set is non-empty, and to the caller's extra condition when one is given.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.Task2Dao;

import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class TaskQueryHelper$6 implements TaskQueryHelper.TaskQueryCallback {
    final TaskQueryHelper helper;
    final Set ids;
    final Set projectSids;

    public TaskQueryHelper$6(TaskQueryHelper helper, Set ids, Set projectSids) {
        this.helper = helper;
        this.ids = ids;
        this.projectSids = projectSids;
    }

    @Override
    public final List<Task2> query(WhereCondition condition) {
        QueryBuilder<Task2> queryBuilder = this.helper.newTaskQuery();
        queryBuilder.where(Task2Dao.Properties.Id.in(this.ids), new WhereCondition[0]);
        // An empty projectSids set means no project filter at all, not no results.
        if(!this.projectSids.isEmpty()) {
            queryBuilder.where(Task2Dao.Properties.ProjectSid.in
                    (this.projectSids), new WhereCondition[0]);
        }

        // A null condition adds nothing; all conditions added by where are combined with AND.
        if(condition != null) {
            queryBuilder.where(condition, new WhereCondition[0]);
        }

        return queryBuilder.build().list();
    }
}
