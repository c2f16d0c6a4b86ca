/*
 * Builds one AssignmentQuery from the application's DAO session when the holder is constructed and
 * exposes it as a public field.
 */
package com.selsatix.task.service;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.AssignmentQuery;

public final class AssignmentRepositoryHolder {
    public AssignmentQuery assignmentRepository = new AssignmentQuery(SelsaTixApplicationBase.getInstance().getDaoSession().getAssignmentDao());
}
