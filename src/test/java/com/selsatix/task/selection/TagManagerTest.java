/*
 * Checks TagManager against the database. Creating tags collapses names that differ only in spaces
 * or case. Renaming a tag rewrites it on each task that carries it, and deleting a tag removes it
 * from the tag list and from those tasks. Tasks are stored directly through TaskService with their
 * tag sets.
 */
package com.selsatix.task.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.service.TaskService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TagManagerTest {


  @Test
  public void aTagIsCreatedRenamedOnEveryTaskAndDeletedFromThem() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    TagManager tags = new TagManager();

    // " Shop " and "shop" end up as one tag, so names must be trimmed and lowercased, and repeats
    // ignored.
    tags.createTag(" Shop ", userId);
    tags.createTags(Arrays.asList("errand", "shop"), userId);
    assertEquals(new HashSet<>(Arrays.asList("shop", "errand")),
        new HashSet<>(TagManager.getTagNames(userId)));

    Task2 both = newTask(tasks, userId, inbox, "shop", "errand");
    Task2 shopOnly = newTask(tasks, userId, inbox, "shop");
    Task2 errandOnly = newTask(tasks, userId, inbox, "errand");

    // Only tasks carrying "shop" should change; errandOnly is there to show others stay untouched.
    tags.renameTag(tags.getTag("shop", userId), "market");
    // Reads below come from the table, not from the session's cache of loaded rows.
    app.getDaoSession().clear();
    assertNull(tags.getTag("shop", userId));
    assertNotNull(tags.getTag("market", userId));
    assertEquals(set("market", "errand"), tasks.getTaskById(both.getId()).getTags());
    assertEquals(set("market"), tasks.getTaskById(shopOnly.getId()).getTags());
    assertEquals(set("errand"), tasks.getTaskById(errandOnly.getId()).getTags());

    tags.deleteTag(tags.getTag("errand", userId));
    app.getDaoSession().clear();
    assertNull(tags.getTag("errand", userId));
    // A one-element list is expected, so exactly one tag name is left for the user.
    assertEquals(Collections.singletonList("market"), TagManager.getTagNames(userId));
    assertEquals(set("market"), tasks.getTaskById(both.getId()).getTags());
    // A task that lost its only tag must read back as an empty set, not null.
    assertEquals(set(), tasks.getTaskById(errandOnly.getId()).getTags());
  }

  /**
   * Builds a task titled "task" in the given project with the given tags and stores it; the id is
   * read from the returned object afterwards.
   */
  private static Task2 newTask(TaskService tasks, String userId, Project project,
      String... tagNames) {
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle("task");
    task.setTags(set(tagNames));
    tasks.createTask(task);
    return task;
  }

  private static HashSet<String> set(String... names) {
    return new HashSet<>(Arrays.asList(names));
  }
}
