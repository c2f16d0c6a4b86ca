/*
 * Walks one task through TaskService's whole life: create it in the default project, read it back,
 * update several fields, complete it, trash it, restore it through TrashController, mark it
 * deleted forever, and finally remove the row. Each stage re-reads the task by id, so the
 * assertions see what the service stored rather than the object in hand. Deletion has two levels
 * here. After deleteForever the row still exists with isDeletedForever true and is absent from
 * getTrashTasks. Only deleteTasks makes getTaskById return null.
 */
package com.selsatix.task.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.TrashController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {

  @Test
  public void aTaskIsCreatedReadUpdatedCompletedTrashedRestoredAndDeletedForGood() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);

    Task2 task = new Task2();
    task.setUserId(userId);
    // The task is tied to the inbox by both its numeric project id and the project's sid.
    task.setProjectId(inbox.projectId);
    task.setProjectSid(inbox.sid);
    task.setTitle("Buy milk");
    tasks.createTask(task);

    Task2 read = tasks.getTaskById(task.getId());
    assertEquals("Buy milk", read.getTitle());

    read.setTitle("Buy oat milk");
    read.setContent("two cartons");
    read.setPriority(5);
    // A mutable HashSet is passed in; the check below compares it with an immutable singleton set,
    // which Set equality matches by content.
    read.setTags(new HashSet<>(Collections.singleton("shop")));
    tasks.updateTask(read);
    Task2 updated = tasks.getTaskById(task.getId());
    assertEquals("Buy oat milk", updated.getTitle());
    assertEquals("two cartons", updated.getContent());
    assertEquals(Integer.valueOf(5), updated.getPriority());
    assertEquals(Collections.singleton("shop"), updated.getTags());

    tasks.setTaskCompleted(updated, true);
    assertTrue(tasks.getTaskById(task.getId()).isCompleted());

    tasks.deleteTask(updated);
    // Exactly one trashed task is expected because this is the only task the test creates.
    assertEquals(1, tasks.getTrashTasks(null, userId, Collections.emptySet()).size());

    TrashController trash = new TrashController(app);
    // restoreTasks takes the project to restore into; afterwards the trash is empty again and the
    // task's projectId is the inbox's.
    trash.restoreTasks(Collections.singletonList(updated), inbox);
    assertTrue(tasks.getTrashTasks(null, userId, Collections.emptySet()).isEmpty());
    assertEquals(inbox.projectId, tasks.getTaskById(task.getId()).getProjectId());

    trash.deleteForever(new ArrayList<>(Collections.singletonList(task.getId())));
    assertTrue(tasks.getTaskById(task.getId()).isDeletedForever());
    assertTrue(tasks.getTrashTasks(null, userId, Collections.emptySet()).isEmpty());

    // The updated object is passed; it shares task's id, so the final read by that id must find
    // nothing.
    tasks.deleteTasks(Collections.singletonList(updated));
    assertNull(tasks.getTaskById(task.getId()));
  }
}
