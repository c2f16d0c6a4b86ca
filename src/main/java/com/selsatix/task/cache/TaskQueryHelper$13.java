/*
 * Callback that lists one user's tasks with status 0 whose project is not closed, adding the
 * caller's extra condition when one is given.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.ProjectDao;
import com.selsatix.task.greendao.Task2Dao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public final class TaskQueryHelper$13 implements TaskQueryHelper.TaskQueryCallback {
    final TaskQueryHelper taskQueryHelper;
    final String userId;

    public TaskQueryHelper$13(TaskQueryHelper helper, String userId) {
        this.taskQueryHelper = helper;
        this.userId = userId;
    }

    @Override
    public final List<Task2> query(WhereCondition whereCondition) {
        QueryBuilder<Task2> queryBuilder = this.taskQueryHelper.newTaskQuery();
        // only tasks whose project is not closed
        queryBuilder.join(Task2Dao.Properties.ProjectId, Project.class).where(ProjectDao.Properties.Closed.eq(false));
        // Besides filtering on the closed flag, the project join also drops tasks that have no
        // matching project row.
        queryBuilder.where(Task2Dao.Properties.UserId.eq((Object) this.userId), new WhereCondition[0]);
        queryBuilder.where(Task2Dao.Properties.TaskStatus.eq(0), new WhereCondition[0]);
        // A null condition adds no filter.
        if(whereCondition != null) {
            queryBuilder.where(whereCondition, new WhereCondition[0]);
        }

        // Builds a fresh query on every call; nothing is cached.
        return queryBuilder.build().list();
    }
}
