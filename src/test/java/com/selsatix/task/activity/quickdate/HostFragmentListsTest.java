/*
 * Drives task list screens under Robolectric. Each test seeds tasks, tags or saved filters
 * directly through the app's services, opens a list with a hand-built Intent, and compares the
 * screen title and the shown task titles with expected strings. The second and third tests also
 * quick-add through the opened screen. They then read every stored task back from the DAO to check
 * the defaults that list gave it. StartApp.launch comes first in each test, and every list is
 * opened from the activity it returns.
 */
package com.selsatix.task.activity.quickdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.ListDriver.addTask;
import static start.ListDriver.openList;
import static start.ListDriver.titles;

import android.app.Activity;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.ParseUtils;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HostFragmentListsTest {

  /**
   * Five seeded tasks, traced: Milk (undated, priority 0, #shop), Rent (today, 0), Bill
   * (yesterday, 5, #shop), Trip (in three days, 5) and Book (undated, 0, no tag). Today expects
   * Bill and Rent, so an overdue task counts there. #shop expects Bill and Milk, and Urgent
   * expects the two priority-5 tasks. Book matches none of the lists and must appear in none of
   * them. The expected strings fix the order as well as the membership.
   */
  @Test
  public void todayATagAndACustomFilterEachShowTheirOwnTasks() throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    new TagManager().createTag("shop", userId);
    newTask(tasks, inbox, "Milk", null, 0, "shop");
    newTask(tasks, inbox, "Rent", DateUtils.getDayStartDate(0), 0);
    newTask(tasks, inbox, "Bill", DateUtils.getDayStartDate(-1), 5, "shop");
    newTask(tasks, inbox, "Trip", DateUtils.getDayStartDate(3), 5);
    newTask(tasks, inbox, "Book", null, 0);

    // A custom filter of high priority tasks, saved as its editor saves one.
    Filter2 filter = new Filter2();
    filter.name = "Urgent";
    filter.userId = app.getAccountManager().getCurrentUser().title;
    filter.rule = ParseUtils.normalConds2Rule(Collections.singletonList(
        FilterConditionModel.buildValidExpression(3, 0, Collections.singletonList("5"))));
    // filter.id is read only after this insert, when the Intent for the filter screen is built
    // below.
    new FilterService().filterCache.insertFilter(filter);

    // The cast picks the long overload of putExtra, so the list id is stored as a long extra
    // rather than an int one.
    Activity today = openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.TODAY_LIST_ID));
    assertEquals("Today", today.getTitle().toString());
    assertEquals("[Bill, Rent]", titles(today));

    // Tag and filter screens share the entity-type extra. They differ in its value and in the
    // extra that carries the tag name or the filter id.
    Activity tag = openList(start, new Intent()
        .putExtra("extra_name_entity_type", 2).putExtra("extra_name_tag", "shop"));
    assertEquals("#shop", tag.getTitle().toString());
    assertEquals("[Bill, Milk]", titles(tag));

    Activity urgent = openList(start, new Intent()
        .putExtra("extra_name_entity_type", 1).putExtra("extra_filter_id", (long) filter.id));
    assertEquals("Urgent", urgent.getTitle().toString());
    assertEquals("[Bill, Trip]", titles(urgent));
  }

  /** Quick-add in #home, and in a filter of #home, high priority and tomorrow, gives their defaults. */
  @Test
  public void aTaskQuickAddedInATagOrAFilterTakesItsDefaultsAndShowsThere() throws Exception {
    Activity start = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    new TagManager().createTag("home", app.getCurrentUserId());
    Filter2 filter = new Filter2();
    filter.name = "Soon";
    filter.userId = app.getAccountManager().getCurrentUser().title;
    filter.rule = ParseUtils.normalConds2Rule(Arrays.asList(
        FilterConditionModel.buildValidExpression(1, 0, Collections.singletonList("home")),
        FilterConditionModel.buildValidExpression(3, 0, Collections.singletonList("5")),
        FilterConditionModel.buildValidExpression(2, 0, Collections.singletonList("tomorrow"))));
    new FilterService().filterCache.insertFilter(filter);

    Activity home = openList(start, new Intent()
        .putExtra("extra_name_entity_type", 2).putExtra("extra_name_tag", "home"));
    addTask(home, "Fix shelf");
    // Each list shows only the task just added there. Call plumber, though tagged home, is added
    // after this check.
    assertEquals("[Fix shelf]", titles(home));
    Activity soon = openList(start, new Intent()
        .putExtra("extra_name_entity_type", 1).putExtra("extra_filter_id", (long) filter.id));
    addTask(soon, "Call plumber");
    // Fix shelf carries #home but has priority 0, so the Soon filter leaves it out and lists only
    // Call plumber.
    assertEquals("[Call plumber]", titles(soon));

    // Every stored task must have exactly the tag set {home}. The title picks the remaining
    // expectation: Fix shelf has priority 0 and no start, and any other task has priority 5 and
    // tomorrow's day start.
    for (Task2 task : app.getDaoSession().getTask2Dao().loadAll()) {
      boolean shelf = task.getTitle().equals("Fix shelf");
      assertEquals(Collections.singleton("home"), task.getTags());
      assertEquals(shelf ? 0 : 5, task.getPriority().intValue());
      assertEquals(shelf ? null : DateUtils.getDayStartDate(1), task.getStartDate());
    }
  }

  /** Quick-add in Today, Tomorrow and Next 7 days dates the task that list's day, all day. */
  @Test
  public void aTaskQuickAddedInADayListIsDueThatDayAndShowsThere() throws Exception {
    Activity start = StartApp.launch();
    Activity today = openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.TODAY_LIST_ID));
    addTask(today, "Buy lightbulbs");
    assertEquals("[Buy lightbulbs]", titles(today));
    Activity tomorrow = openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.TOMORROW_ID));
    addTask(tomorrow, "Mow lawn");
    assertEquals("[Mow lawn]", titles(tomorrow));
    Activity week = openList(start, new Intent()
        .putExtra("extra_name_project_id", (long) SpecialListIds.WEEK_ID));
    addTask(week, "Paint fence");
    // The next-7-days list takes in all three tasks: the two dated today and the one dated
    // tomorrow.
    assertEquals("[Buy lightbulbs, Mow lawn, Paint fence]", titles(week));

    for (Task2 task : SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll()) {
      // Only Mow lawn, added in Tomorrow, is expected one day ahead. Paint fence, added in the
      // week list, gets today's day start like Buy lightbulbs.
      int day = task.getTitle().equals("Mow lawn") ? 1 : 0;
      assertEquals(DateUtils.getDayStartDate(day), task.getStartDate());
      assertTrue(task.getIsAllDay());
    }
  }

  /**
   * Stores a task in the given project through TaskService without touching the UI. The tags
   * varargs become the tag set, which is empty when none are passed, and a null start leaves the
   * task undated.
   */
  private static void newTask(TaskService tasks, Project project, String title, Date start,
      int priority, String... tags) {
    Task2 task = new Task2();
    task.setUserId(project.userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setStartDate(start);
    task.setPriority(priority);
    task.setTags(new HashSet<>(Arrays.asList(tags)));
    tasks.createTask(task);
  }
}
