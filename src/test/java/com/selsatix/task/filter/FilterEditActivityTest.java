/*
 * Drives the filter editor's two tabs. The normal tab sets a name and picks values from row
 * dialogs; the advanced tab builds a rule from condition rows joined by links. A back press saves;
 * the result intent carries the filter's id, the DAO session is cleared, and the reloaded filter
 * is run through getFilterTasks against tasks made for the test. Other tests cover renaming,
 * deleting from the toolbar menu, the filter limits hit from the main screen's add menu, and how a
 * tag filter's row and stored rule read. The helpers idle the main looper after every tap, so
 * dialogs and saves finish before the next step.
 */
package com.selsatix.task.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.newList;
import static start.ListDriver.rowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.LimitManager;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FilterEditActivityTest {

  @Test
  public void aFilterOfAListAndAPriorityShowsItsTasksIsRenamedDeletedAndLimited() throws Exception {
    Activity main = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    ProjectService projects = app.getProjectService();
    String userId = app.getCurrentUserId();
    Project inbox = projects.getDefaultProject(userId);
    Project work = newList("Work");
    // Report is the only Work task with priority 5, which the "High priority" pick matches; Slides
    // has 0, and Milk has 5 but is in the inbox.
    task(tasks, userId, work, "Report", 5);
    task(tasks, userId, work, "Slides", 0);
    task(tasks, userId, inbox, "Milk", 5);

    // A new filter: name, the list Work, high priority; back saves it.
    FilterEditActivity editor = open(-1L);
    // Without a name, back keeps the editor open, as its back arrow does.
    editor.onBackPressed();
    assertFalse(editor.isFinishing());
    NormalFilterEditFragment normal = normalTab(editor);
    ((EditText) normal.getView().findViewById(R.id.filter_rename_name)).setText("Important work");
    pick(normal, app.getString(R.string.list), "Work");
    pick(normal, app.getString(R.string.priority), "High priority");
    editor.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    // -1 is the default for a missing extra, so any other value shows the save produced an id.
    long id = shadowOf(editor).getResultIntent().getLongExtra(FilterEditActivity.SAVED_KEY_FILTER_ID, -1);
    assertTrue(id != -1);

    // Read back from the database: the rule was stored and matches exactly Report.
    app.getDaoSession().clear();
    Filter2 filter = new FilterService().getFilterById(id);
    assertEquals("Important work", filter.name);
    assertEquals(Collections.singletonList("Report"), titles(tasks.getFilterTasks(filter)));

    // Rename.
    editor = open(id);
    ((EditText) normalTab(editor).getView().findViewById(R.id.filter_rename_name))
        .setText("Urgent work");
    editor.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    app.getDaoSession().clear();
    filter = new FilterService().getFilterById(id);
    assertEquals("Urgent work", filter.name);
    assertEquals(Collections.singletonList("Report"), titles(tasks.getFilterTasks(filter)));

    // Delete from the editor's menu, confirmed.
    editor = open(id);
    Toolbar toolbar = editor.findViewById(R.id.toolbar);
    toolbar.getMenu().performIdentifierAction(R.id.delete_filter, 0);
    shadowOf(Looper.getMainLooper()).idle();
    // button1 is the dialog's positive button, which confirms the delete.
    ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(editor.isFinishing());
    assertNull(new FilterService().getFilterById(id));

    // The free user keeps three filters: the third can be added, a fourth can't.
    addFilter(userId, "One");
    addFilter(userId, "Two");
    shadowOf(main).clickMenuItem(R.id.menu_add_filter);
    shadowOf(Looper.getMainLooper()).idle();
    // getNextStartedActivity takes the intent off the queue, so the null check after the next tap
    // sees only that tap's result.
    Intent started = shadowOf(main).getNextStartedActivity();
    assertEquals(FilterEditActivity.class.getName(), started.getComponent().getClassName());
    // After the delete none remain: with two stored, the add menu still opens the editor; with
    // three stored it starts nothing and shows the upgrade dialog instead.
    addFilter(userId, "Three");
    shadowOf(main).clickMenuItem(R.id.menu_add_filter);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(main).getNextStartedActivity());
    TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
    assertEquals(app.getString(R.string.upgrade_message_pro_feature), message.getText().toString());
  }

  /** A Pro user at the filter limit gets the limit dialog; a rotation closes it. */
  @Test
  public void theProLimitDialogClosesOverARotation() throws Exception {
    Activity main = StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    app.getAccountManager().getCurrentUser().checkState = 1;
    // Fills exactly up to the limit LimitManager reports, so the next add hits it whatever that
    // number is.
    for (int i = 0; i < LimitManager.getInstance().getLimits(true).maxFilters; i++) {
      addFilter(app.getCurrentUserId(), "Filter " + i);
    }
    // A fresh controller is built from the launched screen's class and intent, because recreate
    // needs an ActivityController.
    ActivityController<? extends Activity> screen =
        Robolectric.buildActivity(main.getClass(), main.getIntent()).setup();
    shadowOf(screen.get()).clickMenuItem(R.id.menu_add_filter);
    shadowOf(Looper.getMainLooper()).idle();
    // The limit dialog is looked up by its fragment tag.
    assertNotNull(((FragmentActivity) screen.get()).getSupportFragmentManager()
        .findFragmentByTag("limit_dialog"));
    // After recreate, the lookup by the same tag finds no fragment.
    screen.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(((FragmentActivity) screen.get()).getSupportFragmentManager()
        .findFragmentByTag("limit_dialog"));
  }

  @Test
  public void anAdvancedRuleOfATagOrTodayMatchesEitherTask() throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    // The tag is created before the task that uses it, so it can be offered as "#home" in the
    // value dialog.
    new TagManager().createTag("home", userId);
    Task2 groceries = draft(userId, inbox, "Groceries", 0);
    groceries.setTags(new HashSet<>(Collections.singleton("home")));
    tasks.createTask(groceries);
    Task2 call = draft(userId, inbox, "Call", 0);
    call.setStartDate(DateUtils.getTodayStart());
    tasks.createTask(call);
    // Someday has neither the tag nor a date, so it must be left out.
    task(tasks, userId, inbox, "Someday", 0);

    FilterEditActivity editor = open(-1L);
    RecyclerView rows = advancedRows(editor, "Home or today");
    // First condition: the tag; then "or"; then the date today.
    choose(rows, 0, app.getString(R.string.tag), "#home");
    choose(rows, 2, app.getString(R.string.date), app.getString(R.string.editor_today));
    choose(rows, 1, app.getString(R.string.or), null);
    Filter2 filter = saveAndReload(editor);
    // Call matches through today's date and Groceries through the tag; the titles come back sorted
    // by the titles helper.
    assertEquals(Arrays.asList("Call", "Groceries"), titles(tasks.getFilterTasks(filter)));
  }

  /** An "or" picked on the link below the only condition is dropped when nothing follows it. */
  @Test
  public void aLinkPickedWithoutANextConditionKeepsTheRule() throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    TaskService tasks = app.getTaskService();
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);
    Task2 call = draft(userId, inbox, "Call", 0);
    call.setStartDate(DateUtils.getTodayStart());
    tasks.createTask(call);
    task(tasks, userId, inbox, "Someday", 0);

    FilterEditActivity editor = open(-1L);
    RecyclerView rows = advancedRows(editor, "Today");
    choose(rows, 0, app.getString(R.string.date), app.getString(R.string.editor_today));
    // An "or" is picked at row 1 with no condition chosen after it.
    choose(rows, 1, app.getString(R.string.or), null);
    Filter2 filter = saveAndReload(editor);
    // Only Call matches, so the "or" left without a following condition did not change the rule.
    assertEquals(Collections.singletonList("Call"), titles(tasks.getFilterTasks(filter)));
  }

  /** The Tag row of a filter of #garden reads the tag, also when the filter is opened again. */
  @Test
  public void aPickedTagReadsAsItsName() throws Exception {
    StartApp.launch();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    new TagManager().createTag("garden", app.getCurrentUserId());
    FilterEditActivity editor = open(-1L);
    NormalFilterEditFragment normal = normalTab(editor);
    ((EditText) normal.getView().findViewById(R.id.filter_rename_name)).setText("Garden");
    pick(normal, app.getString(R.string.tag), "#garden");
    // The row shows "garden" without the "#" that the value dialog lists.
    assertEquals("garden", tagRow(normal));
    editor.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    long id = shadowOf(editor).getResultIntent().getLongExtra(FilterEditActivity.SAVED_KEY_FILTER_ID, -1);

    assertEquals("garden", tagRow(normalTab(open(id))));
    String rule = new FilterService().getFilterById(id).rule;
    // The stored rule parses back into a condition whose title keeps the "#".
    assertEquals("#garden", ParseUtils.rule2NormalConds(rule).get(0).getTitle());
  }

  private static String tagRow(NormalFilterEditFragment tab) {
    // rowOf finds the row whose label is the Tag string.
    View row = rowOf(tab.getView().findViewById(R.id.recyclerView),
        SelsaTixApplicationBase.getInstance().getString(R.string.tag));
    return ((TextView) row.findViewById(android.R.id.summary)).getText().toString();
  }

  /** Taps row i of the advanced list, takes the item of the first dialog and checks a value. */
  private static void choose(RecyclerView rows, int i, String item, String value) {
    rows.measure(0, 0);
    // A height of 2000 gives room to lay out several condition rows, so getChildAt(i) finds the
    // row asked for.
    rows.layout(0, 0, 1000, 2000);
    rows.getChildAt(i).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The first dialog picks the kind and needs no confirm; the second picks the value and is
    // confirmed.
    clickItem(ShadowDialog.getLatestDialog(), item, false);
    if (value != null) {
      clickItem(ShadowDialog.getLatestDialog(), value, true);
    }
  }

  private static void clickItem(Dialog dialog, String text, boolean confirm) {
    ListView values = dialog.findViewById(android.R.id.list);
    for (int i = 0; i < values.getAdapter().getCount(); i++) {
      // Items are matched by their toString, and every match is clicked, not only the first.
      if (text.equals(values.getAdapter().getItem(i).toString())) {
        values.performItemClick(values.getChildAt(i), i, values.getAdapter().getItemId(i));
      }
    }
    if (confirm) {
      // button1 is the positive button of the value dialog.
      dialog.findViewById(android.R.id.button1).performClick();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static FilterEditActivity open(long filterId) {
    Intent intent = new Intent(SelsaTixApplicationBase.getInstance(), FilterEditActivity.class)
        .putExtra("extra_filter_id", filterId);
    FilterEditActivity activity =
        Robolectric.buildActivity(FilterEditActivity.class, intent).setup().visible().get();
    // Idling lets the tabs' fragments attach before normalTab or advancedRows looks for them.
    shadowOf(Looper.getMainLooper()).idle();
    return activity;
  }

  private static NormalFilterEditFragment normalTab(FilterEditActivity activity) {
    // Returns the first NormalFilterEditFragment attached, or fails the test if there is none.
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof NormalFilterEditFragment) {
        return (NormalFilterEditFragment) fragment;
      }
    }
    throw new AssertionError("no normal tab");
  }

  /** Taps the row of this kind, checks the value in its dialog and confirms. */
  private static void pick(NormalFilterEditFragment tab, String row, String value) {
    RecyclerView rows = tab.getView().findViewById(R.id.recyclerView);
    rowOf(rows, row).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog dialog = ShadowDialog.getLatestDialog();
    ListView values = dialog.findViewById(android.R.id.list);
    for (int i = 0; i < values.getAdapter().getCount(); i++) {
      if (value.equals(values.getAdapter().getItem(i).toString())) {
        // The view argument is null; the click is driven by position and item id alone.
        values.performItemClick(null, i, values.getAdapter().getItemId(i));
      }
    }
    // Confirms the pick with the dialog's positive button.
    dialog.findViewById(android.R.id.button1).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void task(TaskService tasks, String userId, Project project, String title,
      int priority) {
    tasks.createTask(draft(userId, project, title, priority));
  }

  private static Task2 draft(String userId, Project project, String title, int priority) {
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    task.setContent("");
    task.setPriority(priority);
    return task;
  }

  private static void addFilter(String userId, String name) {
    Filter2 filter = new Filter2();
    filter.userId = userId;
    filter.name = name;
    // Inserted directly through the filter cache with only user and name set, not through the
    // editor.
    new FilterService().filterCache.insertFilter(filter);
  }

  private static List<String> titles(List<IListItemModel> items) {
    List<String> titles = new ArrayList<>();
    for (IListItemModel item : items) {
      titles.add(item.getTitle());
    }
    // Sorting makes the assertions independent of the order the query returns.
    Collections.sort(titles);
    return titles;
  }


  /** The advanced page's condition rows, with the filter named. */
  private static RecyclerView advancedRows(FilterEditActivity editor, String name) {
    ((ViewPager) editor.findViewById(R.id.container)).setCurrentItem(1);
    // Switching the pager to page 1 shows the advanced tab, and idling attaches its fragment.
    shadowOf(Looper.getMainLooper()).idle();
    AdvanceFilterEditFragment advanced = null;
    for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof AdvanceFilterEditFragment) {
        advanced = (AdvanceFilterEditFragment) fragment;
      }
    }
    ((EditText) advanced.getView().findViewById(R.id.filter_rename_name)).setText(name);
    return advanced.getView().findViewById(R.id.recyclerView);
  }

  /** Leaves the editor, which saves the filter, and reads the saved filter back from the table. */
  private static Filter2 saveAndReload(FilterEditActivity editor) {
    editor.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    // As in the first test, -1 would mean the result intent carried no saved id.
    long id = shadowOf(editor).getResultIntent().getLongExtra(FilterEditActivity.SAVED_KEY_FILTER_ID, -1);
    SelsaTixApplicationBase.getInstance().getDaoSession().clear();
    // The session is cleared first, so this reads the stored rule rather than a cached entity.
    return new FilterService().getFilterById(id);
  }
}
