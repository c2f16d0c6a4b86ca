/*
 * Reads, counts, deletes and rewrites comments kept in a greenDAO table, mostly scoped to a task
 * sid and a user id. Every filtered access goes through a query field that is built on first use
 * inside a lock on the cache, with null placeholders in its where conditions. The query is then
 * bound to the call's values by the inherited bindQueryParams, bindStatementParams or
 * bindDbQueryParams, for select, delete or count queries respectively. Moving comments to another
 * project loads the matching rows, rewrites projectSid in memory and writes them back together
 * through the inherited updateAll.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Comment;
import com.selsatix.task.greendao.CommentDao;

import java.util.List;

import org.greenrobot.greendao.query.CountQuery;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

public final class CommentCache extends QueryHelper<Comment> {

    public CommentDao dao;
    private Query<Comment> idQuery;
    private Query<Comment> latestQuery;
    private Query<Comment> projectSidQuery;
    /**
     * Delete and count queries need their own field types because greenDAO builds them with
     * buildDelete and buildCount instead of build.
     */
    private DeleteQuery<Comment> sidUserDeleteQuery;
    private CountQuery<Comment> sidUserDeletedQuery;
    private Query<Comment> taskSidQuery;
    private DeleteQuery<Comment> taskUserDeleteQuery;
    private CountQuery<Comment> taskUserDeletedQuery;
    private Query<Comment> taskUserLimitQuery;
    private Query<Comment> taskUserOrderedQuery;
    private Query<Comment> taskUserQuery;
    private Query<Comment> taskUserStatusQuery;
    private Query<Comment> userStatusQuery;
    private Query<Comment> userTaskQuery;

    public CommentCache(CommentDao commentDao) {
        this.dao = commentDao;
    }

    /**
     * The entity is returned as passed in; the key that insert returns is not read here.
     */
    public final Comment addComment(Comment comment) {
        dao.insert(comment);
        return comment;
    }

    /**
     * Counts only rows with Deleted 0 for this sid and user; the long count from the database is
     * narrowed to int.
     */
    public final int countBySid(String sid, String userId) {
        return (int) queryBySidDeleted(sid, userId).count();
    }

    public final int countByTask(String taskSid, String userId) {
        return (int) queryByTaskDeleted(taskSid, userId).count();
    }

    /**
     * Removes matching rows from the table directly, whether flagged deleted or not. Any loaded
     * Comment objects are not detached from the DAO's session.
     */
    public final void deleteComment(String sid, String userId) {
        queryBySidAndUser(sid, userId).executeDeleteWithoutDetachingEntities();
    }

    public final Query<Comment> queryById(long id) {
        // Built once with placeholder values; the actual values are bound on every call.
        synchronized (this) {
            if (idQuery == null) {
                idQuery = buildQuery(
                        dao,
                        CommentDao.Properties.Id.eq((Object) null)
                ).limit(1).build();
            }
        }
        return bindQueryParams(idQuery, Long.valueOf(id));
    }

    /**
     * Returns the bound delete query without running it, so the caller executes it; unlike the
     * count queries it has no Deleted condition.
     */
    public final DeleteQuery<Comment> getTaskDeleteQuery(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserDeleteQuery == null) {
                taskUserDeleteQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null)
                ).buildDelete();
            }
        }
        return bindStatementParams(taskUserDeleteQuery, taskSid, userId);
    }

    /**
     * The query behind this method is ordered newest first by CreatedTime and limited to one row.
     * The list therefore holds at most the latest comment with Deleted 0, and the result is null
     * when the task has none.
     */
    public final Comment getLatestComment(String taskSid, String userId) {
        List<Comment> comments = queryByTaskOrdered(taskSid, userId).list();
        if (!comments.isEmpty()) {
            return comments.get(0);
        }
        return null;
    }

    private DeleteQuery<Comment> queryBySidAndUser(String sid, String userId) {
        synchronized (this) {
            if (sidUserDeleteQuery == null) {
                sidUserDeleteQuery = buildQuery(
                        dao,
                        CommentDao.Properties.SId.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null)
                ).buildDelete();
            }
        }
        return bindStatementParams(sidUserDeleteQuery, sid, userId);
    }

    private CountQuery<Comment> queryBySidDeleted(String sid, String userId) {
        synchronized (this) {
            if (sidUserDeletedQuery == null) {
                sidUserDeletedQuery = buildQuery(
                        dao,
                        CommentDao.Properties.SId.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Deleted.eq(0)
                ).buildCount();
            }
        }
        // Only sid and user are passed; the Deleted 0 condition is fixed when the query is built.
        return bindDbQueryParams(sidUserDeletedQuery, sid, userId);
    }

    private Query<Comment> queryByTaskOrdered(String taskSid, String userId) {
        synchronized (this) {
            if (latestQuery == null) {
                latestQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Deleted.eq(0)
                ).orderDesc(CommentDao.Properties.CreatedTime).limit(1).build();
            }
        }
        return bindQueryParams(latestQuery, taskSid, userId);
    }

    public final Query<Comment> queryByTaskSid(String taskSid) {
        synchronized (this) {
            if (taskSidQuery == null) {
                taskSidQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null)
                ).build();
            }
        }
        return bindQueryParams(taskSidQuery, taskSid);
    }

    /**
     * Same filter, order and limit as the query behind getLatestComment, but held in its own
     * field, so the two share no query object.
     */
    public final Query<Comment> queryLatestByTask(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserLimitQuery == null) {
                taskUserLimitQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Deleted.eq(0)
                ).orderDesc(CommentDao.Properties.CreatedTime)
                        .limit(1)
                        .build();
            }
        }
        return bindQueryParams(taskUserLimitQuery, taskSid, userId);
    }

    /**
     * Rows with status 2 are excluded while the Deleted flag is not checked, unlike the
     * Deleted-based queries.
     */
    public final Query<Comment> queryByUserStatus(String userId) {
        synchronized (this) {
            if (userStatusQuery == null) {
                userStatusQuery = buildQuery(
                        dao,
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Status.notEq(2)
                ).orderDesc(CommentDao.Properties.CreatedTime).build();
            }
        }
        return bindQueryParams(userStatusQuery, userId);
    }

    private Query<Comment> queryByUserAndTaskOrdered(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserOrderedQuery == null) {
                taskUserOrderedQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Deleted.eq(0)
                ).orderDesc(CommentDao.Properties.CreatedTime).build();
            }
        }
        return bindQueryParams(taskUserOrderedQuery, taskSid, userId);
    }

    private CountQuery<Comment> queryByTaskDeleted(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserDeletedQuery == null) {
                taskUserDeletedQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Deleted.eq(0)
                ).buildCount();
            }
        }
        return bindDbQueryParams(taskUserDeletedQuery, taskSid, userId);
    }

    /**
     * A true flag drops the Deleted condition, and both branches order newest first by
     * CreatedTime. For example, a task with two comments at Deleted 0 and one flagged comment
     * yields three rows with true and two with false.
     */
    public final List<Comment> getComments(String taskSid, String userId, boolean includeDeleted) {
        if (includeDeleted) {
            return queryByUserAndTask(taskSid, userId).list();
        }
        return queryByUserAndTaskOrdered(taskSid, userId).list();
    }

    /**
     * Filters on status rather than the Deleted flag: rows with status 2 are left out for this
     * task and user, newest first.
     */
    public final Query<Comment> queryByTaskStatus(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserStatusQuery == null) {
                taskUserStatusQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.Status.notEq(2)
                ).orderDesc(CommentDao.Properties.CreatedTime).build();
            }
        }
        return bindQueryParams(taskUserStatusQuery, taskSid, userId);
    }

    private Query<Comment> queryByUserAndTask(String taskSid, String userId) {
        synchronized (this) {
            if (taskUserQuery == null) {
                taskUserQuery = buildQuery(
                        dao,
                        CommentDao.Properties.TaskSid.eq((Object) null),
                        CommentDao.Properties.UserId.eq((Object) null)
                ).orderDesc(CommentDao.Properties.CreatedTime).build();
            }
        }
        return bindQueryParams(taskUserQuery, taskSid, userId);
    }

    private Query<Comment> queryByProjectSid(String projectSid) {
        synchronized (this) {
            if (projectSidQuery == null) {
                projectSidQuery = buildQuery(
                        dao,
                        CommentDao.Properties.ProjectSid.eq((Object) null)
                ).build();
            }
        }
        return bindQueryParams(projectSidQuery, projectSid);
    }

    /**
     * The parameter order is user id then task sid, matching the order of the where conditions it
     * binds.
     */
    private Query<Comment> queryByUserAndTaskSid(String userId, String taskSid) {
        synchronized (this) {
            if (userTaskQuery == null) {
                userTaskQuery = buildQuery(
                        dao,
                        CommentDao.Properties.UserId.eq((Object) null),
                        CommentDao.Properties.TaskSid.eq((Object) null)
                ).build();
            }
        }
        return bindQueryParams(userTaskQuery, userId, taskSid);
    }

    /**
     * Only the given user's comments on the task move; other users' comments on the same task keep
     * their projectSid.
     */
    public final void reassignComments(String userId, String taskSid, String newProjectSid) {
        List<Comment> comments =
                queryByUserAndTaskSid(userId, taskSid).list();
        if (!comments.isEmpty()) {
            for (Comment comment : comments) {
                comment.projectSid = newProjectSid;
            }
            // The changes made in the loop live only in memory until this batch update writes them
            // back.
            updateAll(comments, dao);
        }
    }

    /**
     * Writes the entity by its key with no existence check first.
     */
    public final void updateComment(Comment comment) {
        dao.update(comment);
    }

    /**
     * Every comment in the old project moves, whatever its user or task; an empty match skips the
     * write.
     */
    public final void moveComments(String oldProjectId, String newProjectId) {
        List<Comment> comments = queryByProjectSid(oldProjectId).list();
        if (!comments.isEmpty()) {
            for (Comment comment : comments) {
                comment.projectSid = newProjectId;
            }
            updateAll(comments, dao);
        }
    }
}
