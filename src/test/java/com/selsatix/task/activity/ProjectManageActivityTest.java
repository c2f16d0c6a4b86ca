package com.selsatix.task.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selsatix.task.activity.DrawerSidebarTest.rowOf;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.duedate.SmartListPrefs;
import com.selsatix.task.filter.FilterEditActivity;
import com.selsatix.task.service.ProjectService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import start.ListDriver;

@RunWith(RobolectricTestRunner.class)
public class ProjectManageActivityTest {

  private ActivityController<MeTaskActivity> main;
  private RecyclerView sidebar;

  /** The main screen with its sidebar open. */
  @Before
  public void launch() {
    main = Robolectric.buildActivity(MeTaskActivity.class).setup().visible();
    ListDriver.idle(0);
    main.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    ListDriver.idle(1000);
    sidebar = main.get().findViewById(R.id.sidebar_list);
    // A frame drawn, the drawer's slide ends: it is open.
    View screen = main.get().getWindow().getDecorView();
    screen.draw(new Canvas(
        Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
  }

  /** The statuses live in a preferences object that outlasts the test's Application. */
  @After
  public void restoreSmartListStatuses() {
    SmartListPrefs.getInstance().getPreferences().edit().clear().commit();
  }

  @Test
  public void eachSmartListIsShownHiddenOrAutoHiddenInTheManagerAndTheSidebarFollows() {
    assertNull(rowOf(sidebar, "Next 7 days"));
    assertNull(rowOf(sidebar, "Tomorrow"));
    ProjectManageActivity manager = openManager();
    RecyclerView smartLists = manager.findViewById(R.id.smart_project_list);
    assertEquals("Auto", statusOf(rowOf(smartLists, "Tomorrow")));

    // The choices are auto, show and hide; the Trash and All offer show and hide.
    choose(rowOf(smartLists, "Next 7 days"), 1);
    choose(rowOf(smartLists, "Today"), 2);
    choose(rowOf(smartLists, "Trash"), 0);
    choose(rowOf(smartLists, "All"), 1);
    assertEquals("Show", statusOf(rowOf(smartLists, "Next 7 days")));
    assertEquals("Hide", statusOf(rowOf(smartLists, "Today")));
    assertEquals("Hide", statusOf(rowOf(smartLists, "All")));
    assertEquals("Show", statusOf(rowOf(smartLists, "Trash")));
    // Below them, a new custom filter (the free user has none yet).
    rowOf(smartLists, "Add smart list").performClick();
    assertEquals(FilterEditActivity.class.getName(),
        shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

    // Tomorrow, on auto, shows once it has a task.
    ListDriver.addTomorrowTask("Call Ann");
    backFrom(manager);
    assertNull(rowOf(sidebar, "Today"));
    assertNull(rowOf(sidebar, "All"));
    assertNotNull(rowOf(sidebar, "Next 7 days"));
    assertNotNull(rowOf(sidebar, "Tomorrow"));
    assertNotNull(rowOf(sidebar, "Trash"));
  }

  @Test
  public void aListDraggedInTheManagerTakesItsNewPlaceInTheSidebar() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    ProjectService projects = app.getProjectService();
    String userId = app.getCurrentUserId();
    for (String name : new String[] {"A", "B", "C", "D"}) {
      Project project = new Project();
      project.userId = userId;
      project.name = name;
      project.sortOrder = projects.getNewProjectSortOrder(userId);
      projects.createProject(project);
    }
    ProjectManageActivity manager = openManager();
    RecyclerView lists = manager.findViewById(R.id.list);
    View second = lists.getChildAt(1);
    View last = lists.getChildAt(3);
    String secondName = nameOf(second);
    String lastName = nameOf(last);

    // A long press picks up the last list; the finger carries it slowly, a frame at a time, two
    // rows up above the second and lets go.
    float x = lists.getWidth() / 2f;
    float y = ListDriver.middle(last);
    float top = second.getTop();
    ListDriver.touch(lists, MotionEvent.ACTION_DOWN, x, y);
    last.performLongClick();
    for (; y > top; y -= 4) {
      ListDriver.touch(lists, MotionEvent.ACTION_MOVE, x, y);
      ListDriver.idle(20);
    }
    ListDriver.touch(lists, MotionEvent.ACTION_UP, x, top);
    ListDriver.idle(1000);

    assertTrue(sortOrderOf(projects, userId, lastName) < sortOrderOf(projects, userId, secondName));
    backFrom(manager);
    assertTrue(sidebar.indexOfChild(rowOf(sidebar, lastName))
        < sidebar.indexOfChild(rowOf(sidebar, secondName)));
  }

  /** The sidebar's "manage lists" row starts the manager. */
  private ProjectManageActivity openManager() {
    rowOf(sidebar, "Manage lists").performClick();
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    main.pause().stop();
    ProjectManageActivity manager =
        Robolectric.buildActivity(ProjectManageActivity.class, intent).setup().visible().get();
    ListDriver.idle(0);
    return manager;
  }

  /** The manager closes and the main screen, its drawer still open, comes back. */
  private void backFrom(ProjectManageActivity manager) {
    manager.finish();
    main.restart().start().resume();
    ListDriver.idle(0);
  }

  /** A tap on the smart list's row, then on a choice of its dialog. */
  private static void choose(View row, int choice) {
    row.performClick();
    ListDriver.idle(0);
    ListView choices = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
    choices.performItemClick(null, choice, choice);
    ListDriver.idle(0);
  }

  private static long sortOrderOf(ProjectService projects, String userId, String name) {
    for (Project project : projects.getAllProjectsByUserId(userId)) {
      if (name.equals(project.name)) {
        return project.sortOrder;
      }
    }
    throw new AssertionError("no list " + name);
  }

  private static String statusOf(View row) {
    return ((TextView) row.findViewById(R.id.left_text)).getText().toString();
  }

  private static String nameOf(View row) {
    return ((TextView) row.findViewById(R.id.name)).getText().toString();
  }
}
