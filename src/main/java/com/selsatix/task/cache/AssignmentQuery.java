/*
 * Looks up assignment rows by user, or by user, project and assignee together. Each method builds
 * its greenDAO query once, keeping it in a field, and uses null placeholders. bindQueryParams then
 * fills those placeholders on a per-thread copy for each call.
 */
package com.selsatix.task.cache;

import com.selsatix.task.data.Assignment2;
import com.selsatix.task.greendao.AssignmentDao;

import org.greenrobot.greendao.query.Query;

public final class AssignmentQuery extends QueryHelper<Assignment2> {

  public AssignmentDao dao;

  private Query<Assignment2> userQuery;

  private Query<Assignment2> userProjectAssigneeQuery;

  public AssignmentQuery(AssignmentDao dao) {
    this.dao = dao;
  }

  public final Query<Assignment2> queryByUser(String userId) {
    synchronized (this) {
      if (this.userQuery == null) {
        // The null in eq is only a slot; bindQueryParams overwrites index 0 with userId, so the
        // stored query never filters on null.
        this.userQuery = buildQuery(this.dao, AssignmentDao.Properties.UserId.eq((Object) null)).build();
      }
    }
    return bindQueryParams(this.userQuery, userId);
  }

  public final Query<Assignment2> queryByUserProjectAssignee(String userId, String projectId, String assigneeId) {
    synchronized (this) {
      if (this.userProjectAssigneeQuery == null) {
        this.userProjectAssigneeQuery = buildQuery(this.dao, AssignmentDao.Properties.UserId.eq((Object) null), AssignmentDao.Properties.ProjectId.eq((Object) null), AssignmentDao.Properties.AssigneeID.eq((Object) null)).build();
      }
    }
    // Arguments bind to indexes 0, 1 and 2 in the order the conditions were built: UserId,
    // ProjectId, AssigneeID.
    return bindQueryParams(this.userProjectAssigneeQuery, userId, projectId, assigneeId);
  }
}
