/*
 * Exercises TaskService2's folder operations on ProjectGroup2 rows against the real database.
 * Folders are created with a sort hint, read by sid and by id, renamed through restoreTask and
 * reordered through saveTasksInTransaction. A folder is then deleted through
 * DeleteProjectGroupsTask, run inside ProjectService.runInTx. After each write the DAO session is
 * cleared so that reads come from the table. The last block checks that a list pointing at the
 * deleted folder through shareId is listed under "NONE" afterwards.
 */
package com.selsatix.task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskService2Test {

  @Test
  public void aFolderIsCreatedRenamedReorderedAndDeletedAndItsListsLeaveIt() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    ProjectService projects = app.getProjectService();
    String userId = app.getCurrentUserId();
    TaskService2 folders = new TaskService2();

    ProjectGroup2 first = folders.createTask(userId, "Jobs", 0L, false);
    // Long.MIN_VALUE as the sort hint yields the sortOrder -274877906944 asserted just below, not
    // Long.MIN_VALUE itself.
    ProjectGroup2 second = folders.createTask(userId, "Hobbies", Long.MIN_VALUE, false);
    assertEquals(first.projectId, folders.getTaskBySid(userId, first.sid).projectId);
    assertEquals(-274877906944L, second.sortOrder);

    first.name = "Work";
    folders.restoreTask(first);
    // Reads below come from the table, not from the session's cache of loaded rows.
    app.getDaoSession().clear();
    assertEquals("Work", folders.getTaskById(first.projectId).name);

    // Worked example: the folder moves to -549755813888, so getMinPosition must return one step of
    // 274877906944 lower, -824633720832, which is the value asserted below.
    first.sortOrder = -2 * 274877906944L;
    folders.saveTasksInTransaction(new ArrayList<>(Collections.singletonList(first)));
    app.getDaoSession().clear();
    assertEquals(first.sortOrder, folders.getTaskById(first.projectId).sortOrder);
    assertEquals(first.sortOrder - 274877906944L, folders.getMinPosition(userId));

    Project list = new Project();
    list.userId = userId;
    list.name = "Clients";
    // shareId holds the folder's sid, which is how getProjectSids finds this list under that
    // folder.
    list.shareId = first.sid;
    projects.createProject(list);
    assertEquals(Collections.singletonList(list.sid), projects.getProjectSids(first.sid, userId));

    List<ProjectGroup2> gone = Collections.singletonList(first);
    projects.runInTx(new DeleteProjectGroupsTask(folders, gone));
    app.getDaoSession().clear();
    assertNull(folders.getTaskById(first.projectId));
    // Of the two folders created, only the second remains for this user.
    assertEquals(1, folders.getTasksByProject(userId).size());
    assertEquals(Collections.emptyList(), projects.getProjectSids(first.sid, userId));
    assertEquals(Collections.singletonList(list.sid), projects.getProjectSids("NONE", userId));
  }
}
