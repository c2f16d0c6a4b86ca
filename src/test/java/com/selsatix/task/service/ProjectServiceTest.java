/*
 * Goes through a list's life in ProjectService. Two new lists get rising sort orders. Saving an
 * existing list again renames it, and updateProjectOrders swaps the order. Deleting a list's tasks
 * and then the list inside runInTx removes both while a task in the other list survives. The DAO
 * session is cleared before each group of reads, so values come from the table.
 */
package com.selsatix.task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectServiceTest {


  @Test
  public void aListIsCreatedRenamedReorderedAndDeletedWithItsTasks() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    final ProjectService projects = app.getProjectService();
    final TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();

    final Project work = newList(projects, userId, "Work");
    Project home = newList(projects, userId, "Home");
    // getProjectsBySids must return lists in sort order, so Work comes back before Home.
    assertTrue(home.sortOrder > work.sortOrder);
    assertEquals(Arrays.asList(work.sid, home.sid),
        sids(projects, userId, work.sid, home.sid));

    work.name = "Office";
    // createProject on a list that already has an id stores the new name; the count of 3 below
    // shows no extra list was added, with one list present before this test's two.
    projects.createProject(work);
    // Reads below come from the table, not from the session's cache of loaded rows.
    app.getDaoSession().clear();
    assertEquals("Office", projects.getProjectById(work.projectId, false).name);
    assertEquals(3, projects.getProjectCount(userId));

    // One above Home's sort order moves Work after Home, e.g. Home at 20 puts Work at 21.
    work.sortOrder = home.sortOrder + 1;
    projects.updateProjectOrders(Collections.singletonList(work));
    app.getDaoSession().clear();
    assertEquals(Arrays.asList(home.sid, work.sid),
        sids(projects, userId, work.sid, home.sid));

    newTask(tasks, userId, work, "a");
    newTask(tasks, userId, work, "b");
    Task2 kept = newTask(tasks, userId, home, "c");
    // Work holds exactly two of the three tasks; the third is in Home.
    assertEquals(2, projects.taskQueryHelper.getTasksByProjectId(work.projectId).size());
    // Both deletes run in one transaction, tasks first and then the list that holds them.
    projects.runInTx(new Runnable() {
      @Override
      public void run() {
        tasks.deleteTasks(projects.taskQueryHelper.getTasksByProjectId(work.projectId));
        projects.projectRepository.deleteProject(work);
      }
    });
    app.getDaoSession().clear();
    // The list must be gone, and the empty task query confirms its tasks went with it.
    assertNull(projects.getProjectById(work.projectId, true));
    assertTrue(projects.taskQueryHelper.getTasksByProjectId(work.projectId).isEmpty());
    assertEquals("c", tasks.getTaskById(kept.getId()).getTitle());
    // Back to 2: the list present before this test plus Home.
    assertEquals(2, projects.getProjectCount(userId));
  }

  private static Project newList(ProjectService projects, String userId, String name) {
    Project project = new Project();
    project.userId = userId;
    project.name = name;
    // Each new list asks for a fresh sort order, so the second one created gets the larger value
    // the test asserts.
    project.sortOrder = projects.getNewProjectSortOrder(userId);
    return projects.createProject(project);
  }

  private static Task2 newTask(TaskService tasks, String userId, Project project, String title) {
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    tasks.createTask(task);
    return task;
  }

  /**
   * Returns the sids of the fetched lists in the order the service gives them, which the tests
   * compare against the expected sort order.
   */
  private static java.util.List<String> sids(ProjectService projects, String userId,
      String... sids) {
    java.util.List<String> result = new java.util.ArrayList<>();
    for (Project project : projects.getProjectsBySids(Arrays.asList(sids), userId)) {
      result.add(project.sid);
    }
    return result;
  }
}
