/*
 * Robolectric tests of the main screen's sidebar. Each test stores lists, tags, folders, filters
 * or tasks directly through the app's services, opens the drawer with the home menu item and reads
 * rows from its RecyclerView. rowOf finds a row by searching each attached child's view tree for a
 * TextView whose whole text equals the given text, and countOf reads that row's task_count text. A
 * filter's count arrives later, so awaitCount polls until it is filled. Clicks that navigate are
 * followed by idleFor one second so the drawer's closing and the screen change finish before the
 * title is read.
 */
package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.filter.FilterConditionModel;
import com.selsatix.task.filter.ParseUtils;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DrawerSidebarTest {

  @Test
  public void theSidebarListsSmartListsListsAndTagsWithCountsOpensAListAndFollowsHiddenLists()
      throws Exception {
    Activity activity = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    String userId = app.getCurrentUserId();
    Project work = ListDriver.newList("Work");
    new TagManager().createTag("shop", userId);
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(work.projectId);
    task.setProjectSid(work.sid);
    task.setTitle("Buy milk");
    task.setContent("");
    task.setTags(new HashSet<>(Collections.singletonList("shop")));
    // The task is in Work and tagged shop, so both rows are expected to count 1.
    app.getTaskService().createTask(task);

    // The action bar's home button opens the sidebar.
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView sidebar = activity.findViewById(R.id.sidebar_list);
    assertNotNull(rowOf(sidebar, activity.getString(R.string.widget_tasklist_all_label)));
    assertNotNull(rowOf(sidebar, "Today"));
    assertNotNull(rowOf(sidebar, "Inbox"));
    assertEquals("1", countOf(rowOf(sidebar, "Work")));
    // The tags header unfolds its tags.
    rowOf(sidebar, "Tags").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("1", countOf(rowOf(sidebar, "shop")));

    rowOf(sidebar, "Work").performClick();
    // The drawer slides shut.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("Work", activity.getTitle().toString());

    // Hidden, Today leaves the sidebar.
    PreferencesHelper2.setShowStatus("_special_id_today", "hide");
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(rowOf(sidebar, "Today"));
    assertNotNull(rowOf(sidebar, "Work"));
  }

  /** Today leaves out a task at 00:00 tomorrow, as its list does; a filter counts its matches. */
  @Test
  public void todayAndAFilterCountTheTasksTheirListsShow() throws Exception {
    Activity activity = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    ListDriver.addTask(activity, "Buy milk");
    // Dated at today's start, so it counts toward Today; its returned id is used to raise its
    // priority.
    long rent = ListDriver.addDatedTask(activity, "Pay rent", DateUtils.getTodayStart(), true);
    Task2 task = app.getTaskService().getTaskById(rent);
    task.setPriority(5);
    app.getTaskService().updateTask(task);
    // Buy milk has no date, Pay rent is today and Flight is tomorrow, so Today counts 1, not 2.
    ListDriver.addTomorrowTask("Flight");
    Filter2 filter = new Filter2();
    filter.name = "Urgent";
    filter.userId = app.getCurrentUserId();
    // One condition built from 3, 0 and the value "5", turned into a rule string; the expected
    // count of 1 is Pay rent, the one task given priority 5.
    filter.rule = ParseUtils.normalConds2Rule(Collections.singletonList(
        FilterConditionModel.buildValidExpression(3, 0, Collections.singletonList("5"))));
    // Inserted straight into the filter cache, with no filter editor involved.
    new FilterService().filterCache.insertFilter(filter);

    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView sidebar = activity.findViewById(R.id.sidebar_list);
    assertEquals("1", countOf(rowOf(sidebar, "Today")));
    assertEquals("1", awaitCount(sidebar, "Urgent"));
  }

  /** A folder's "all tasks" row opens the tasks of the folder's lists. */
  @Test
  public void aFoldersRowOpensItsTasks() throws Exception {
    Activity activity = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    // createTask on TaskService2 returns a ProjectGroup2, which these tests use as the Jobs
    // folder.
    ProjectGroup2 jobs = new TaskService2().createTask(app.getCurrentUserId(), "Jobs", 0L, false);
    Project work = ListDriver.newList("Work");
    // A list joins a folder by holding the folder's sid in shareId, saved back through the DAO.
    work.shareId = jobs.sid;
    app.getDaoSession().getProjectDao().update(work);
    Task2 task = new Task2();
    task.setUserId(work.userId);
    task.setProjectId(work.projectId);
    task.setProjectSid(work.sid);
    task.setTitle("Report");
    app.getTaskService().createTask(task);
    // An Inbox task outside the folder, which the folder's view must not list.
    ListDriver.addTask(activity, "Buy milk");

    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView sidebar = activity.findViewById(R.id.sidebar_list);
    rowOf(sidebar, activity.getString(R.string.select_folder)).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals("Jobs", activity.getTitle().toString());
    // Only Report, from Work, is listed; Buy milk in the Inbox is left out.
    assertEquals("[Report]", ListDriver.titles(activity));
  }

  /** A closed list in a folder shows under the closed row and still belongs to its folder. */
  @Test
  public void aClosedListKeepsItsFolder() throws Exception {
    Activity activity = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    ProjectGroup2 jobs = new TaskService2().createTask(app.getCurrentUserId(), "Jobs", 0L, false);
    Project work = ListDriver.newList("Work");
    work.shareId = jobs.sid;
    // Closed and in a folder at once; the check below is that opening the drawer leaves shareId
    // holding the folder's sid.
    work.closed = true;
    app.getDaoSession().getProjectDao().update(work);

    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(jobs.sid, app.getProjectService().getProjectById(work.projectId, false).shareId);
  }

  /** The row of the sidebar with a text equal to the text, or null. */
  static View rowOf(RecyclerView list, String text) {
    // Only children attached to the RecyclerView are searched, so a row scrolled out of view gives
    // null.
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (hasText(row, text)) {
        return row;
      }
    }
    return null;
  }

  private static boolean hasText(View view, String text) {
    // Whole-text match: "Work" does not match a row reading "Work list".
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (hasText(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  private static String countOf(View row) {
    // Throws NullPointerException when the row is null or has no task_count view, so a missing row
    // fails the test.
    return ((TextView) row.findViewById(R.id.task_count)).getText().toString();
  }

  /** A filter's count is worked out on a pool thread and posted to the main thread. */
  private static String awaitCount(RecyclerView list, String text) throws InterruptedException {
    // At most 250 rounds of 20 ms, about five seconds, stopping as soon as the count text is
    // non-empty; after the limit the empty text is returned and the assertion fails.
    for (int i = 0; i < 250 && countOf(rowOf(list, text)).isEmpty(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return countOf(rowOf(list, text));
  }
}
