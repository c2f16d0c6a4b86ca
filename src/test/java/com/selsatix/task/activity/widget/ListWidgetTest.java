/*
 * Robolectric tests that place each kind of task widget through ShadowAppWidgetManager and run its
 * configure screen. They then poll the widget's views or a RemoteViewsFactory until the expected
 * label, count or rows appear. Tasks come in three ways: from WidgetAddTaskActivity, through the
 * task service directly, or from the main screen via ListDriver. Each test then checks that the
 * widget follows the change. The before-hook empties WidgetManager's static map so widgets from an
 * earlier test do not linger. The polling helpers alternate a real sleep with draining the main
 * looper, since the widget's data reaches its views only when queued main-thread work runs.
 */
package com.selsatix.task.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import start.ListDriver;
import start.StartApp;

/**
 * The list, undone-count, week and three-day widgets, added as a launcher adds them: the configure
 * screen picks the All list, the widget shows what its loader loads, and a task added from the
 * widget's add screen shows up.
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetTest {

  /**
   * Used as the context that inflates RemoteViews in taskRows and to read the expected label
   * strings.
   */
  private final SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
  /**
   * createWidget on this shadow runs the provider's update, and getViewFor returns the view that
   * the latest update produced for that id.
   */
  private final ShadowAppWidgetManager widgets =
      shadowOf(AppWidgetManager.getInstance(SelsaTixApplicationBase.getInstance()));

  /**
   * WidgetManager keeps its live widgets in a static map, which outlives the application of one
   * test; each test starts without them, as the app does.
   */
  @Before
  public void forgetLiveWidgets() throws Exception {
    // The private static field is reached by name, so renaming it in WidgetManager makes every
    // test here fail in this hook with NoSuchFieldException.
    Field live = WidgetManager.class.getDeclaredField("widgets");
    live.setAccessible(true);
    ((Map<?, ?>) live.get(null)).clear();
  }

  /** The launcher's configure step: the widget's settings screen, the All list picked. */
  private void configure(int widgetId) {
    // Most widget types use the standard screen; the three-day widget passes its own subclass
    // through the overload below.
    configure(AppWidgetStandardConfigActivity.class, widgetId);
  }

  private void configure(Class<? extends AppWidgetStandardConfigActivity> screen, int widgetId) {
    // setup() takes the activity through create, start and resume, so the picker dialog already
    // exists when the next line looks for it.
    Robolectric.buildActivity(screen,
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
    // Item 0 is taken to be the All list; the later checks for the All label depend on that
    // position.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
  }

  /**
   * No widget id is passed; the title goes into the field and the save button's click handler
   * stores the task.
   */
  private void addTaskFromWidget(String title) {
    WidgetAddTaskActivity activity =
        Robolectric.buildActivity(WidgetAddTaskActivity.class).setup().get();
    ((EditText) activity.findViewById(R.id.widget_add_task_title)).setText(title);
    activity.findViewById(R.id.widget_add_task_save).performClick();
  }

  /** Waits for the widget's background load to reach the main thread. */
  private String waitForText(int widgetId, int textId, String expected) throws Exception {
    // text starts null so the first round always runs, and the final value is returned even on
    // timeout so the caller's assertEquals shows what was actually read.
    String text = null;
    // The bound is 250 rounds of 20 ms, about five seconds.
    for (int i = 0; i < 250 && !expected.equals(text); i++) {
      Thread.sleep(20);
      // The sleep lets other threads finish; idle then runs what they posted to the main looper.
      shadowOf(Looper.getMainLooper()).idle();
      // The view is fetched again each round because recreated views replace the earlier instance.
      View view = widgets.getViewFor(widgetId);
      text = String.valueOf(((TextView) view.findViewById(textId)).getText());
    }
    return text;
  }

  /** The titles of the task rows the widget's list shows (group headers left out). */
  private List<String> taskRows(RemoteViewsService.RemoteViewsFactory rows) {
    return taskRows(rows, R.id.widget_item_text);
  }

  private List<String> taskRows(RemoteViewsService.RemoteViewsFactory rows, int titleId) {
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < rows.getCount(); i++) {
      // Each row's RemoteViews is inflated against the app; rows whose layout lacks titleId, such
      // as group headers, give null and are skipped.
      TextView title = rows.getViewAt(i).apply(app, null).findViewById(titleId);
      if (title != null) {
        titles.add(String.valueOf(title.getText()));
      }
    }
    return titles;
  }

  @Test
  public void aListWidgetShowsItsListsTasksAndATaskAddedLater() throws Exception {
    // The task exists before the widget, so the first load already contains it.
    addTaskFromWidget("Water plants");
    // With this set, each update inflates fresh views instead of reapplying onto old ones, which
    // is why waitForText refetches the view.
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int widgetId = widgets.createWidget(AppWidgetScrollable.class, R.layout.appwidget_scrollable);
    configure(widgetId);

    String all = app.getString(R.string.widget_tasklist_all_label);
    assertEquals(all, waitForText(widgetId, R.id.widget_title_text, all));
    // The factory is obtained the way the launcher asks for one: by the widget id in the intent
    // extra.
    RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
        WidgetRemoteViewsService.class).onGetViewFactory(
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    // Read once without polling, after the title has loaded.
    assertEquals(Arrays.asList("Water plants"), taskRows(rows));

    addTaskFromWidget("Call mum");
    // Polls until at least two task rows show, within the same bound; only the count is asserted
    // afterwards.
    for (int i = 0; i < 250 && taskRows(rows).size() < 2; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(2, taskRows(rows).size());
  }

  @Test
  public void theUndoneCountWidgetCountsOpenTasksAndFollowsAChange() throws Exception {
    addTaskFromWidget("Water plants");
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int widgetId = widgets.createWidget(AppWidgetProviderUndoneCount.class,
        R.layout.appwidget_undone);
    configure(widgetId);

    // One open task gives the count 1; adding a second must move it to 2 without configuring
    // again.
    assertEquals("1", waitForText(widgetId, R.id.widget_undone_count_number_text, "1"));
    addTaskFromWidget("Call mum");
    assertEquals("2", waitForText(widgetId, R.id.widget_undone_count_number_text, "2"));
  }

  @Test
  public void theFourByFourAndGridWidgetsShowTheirListAndRedrawAfterATaskIsAdded()
      throws Exception {
    addTaskFromWidget("Water plants");
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int listId = widgets.createWidget(AppWidgetProvider4x4.class, R.layout.appwidget_scrollable);
    configure(listId);
    // The grid provider is given the undone layout, so its count is read from the same number view
    // the undone widget uses.
    int gridId = widgets.createWidget(AppWidgetProviderGrid.class, R.layout.appwidget_undone);
    configure(gridId);

    String all = app.getString(R.string.widget_tasklist_all_label);
    assertEquals(all, waitForText(listId, R.id.widget_title_text, all));
    assertEquals("1", waitForText(gridId, R.id.widget_undone_count_number_text, "1"));
    addTaskFromWidget("Call mum");
    assertEquals("2", waitForText(gridId, R.id.widget_undone_count_number_text, "2"));
    RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
        WidgetRemoteViewsService.class).onGetViewFactory(
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, listId));
    // The later task is expected above the earlier one, and the whole list must match in order.
    assertEquals(Arrays.asList("Call mum", "Water plants"),
        waitForRows(rows, Arrays.asList("Call mum", "Water plants")));
  }

  /** Waits for the widget's list to show these task rows. */
  private List<String> waitForRows(RemoteViewsService.RemoteViewsFactory rows,
      List<String> expected) throws Exception {
    // Stops once the titles equal the expected list in order, or after about five seconds; the
    // last read is returned for the caller to assert on.
    for (int i = 0; i < 250 && !expected.equals(taskRows(rows)); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return taskRows(rows);
  }

  @Test
  public void aTaskCheckedOnTheMainListLeavesTheFourByFourWidgetAndItsUndoBringsItBack()
      throws Exception {
    // The main screen returned here supplies the list and undo button used further down.
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Water plants");
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int listId = widgets.createWidget(AppWidgetProvider4x4.class, R.layout.appwidget_scrollable);
    configure(listId);
    RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
        WidgetRemoteViewsService.class).onGetViewFactory(
        new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, listId));
    List<String> shown = Arrays.asList("Water plants");
    assertEquals(shown, waitForRows(rows, shown));

    ListDriver.tapCheckBox(main.findViewById(R.id.list), "Water plants");
    // Checking the task on the main list must empty the widget's rows.
    assertEquals(List.of(), waitForRows(rows, List.of()));
    // Undo must bring the same single row back.
    main.findViewById(R.id.undo_btn).performClick();
    assertEquals(shown, waitForRows(rows, shown));
  }

  @Test
  public void theWeekWidgetCountsTheDatedTasksOfItsWeeks() throws Exception {
    // Created straight through the task service with today as its start date; with the
    // widget-added task also present, the expected count of 1 shows that only one of the two is
    // counted.
    Task2 dated = new Task2();
    dated.setUserId(app.getCurrentUserId());
    // The id and the sid of the user's default project are both copied onto the task.
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    dated.setProjectId(inbox.projectId);
    dated.setProjectSid(inbox.sid);
    dated.setTitle("Dentist");
    dated.setContent("");
    dated.setKind(Constants.TaskKind.TEXT);
    dated.setStartDate(new Date());
    app.getTaskService().createTask(dated);
    addTaskFromWidget("Water plants");
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int widgetId = widgets.createWidget(AppWidgetProviderWeek.class, R.layout.appwidget_digest);
    configure(widgetId);

    assertEquals("1", waitForText(widgetId, R.id.widget_digest_count, "1"));
    // The expected title is today's date as DateUtils formats it.
    assertEquals(DateUtils.formatDateTitle(new Date()),
        waitForText(widgetId, R.id.widget_title_text, DateUtils.formatDateTitle(new Date())));
  }

  @Test
  public void theWeekWidgetMovesToItsCachedDate() throws Exception {
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int widgetId = widgets.createWidget(AppWidgetProviderWeek.class, R.layout.appwidget_digest);
    // Ninety days back, so a title equal to this date can only come from the cached value, not
    // from today.
    Date cached = DateUtils.addDays(new Date(), -90);
    // Stored before configure so that the configure step and the update after it find it.
    WidgetDateStore.setCachedDate(widgetId, cached);
    configure(widgetId);

    String title = DateUtils.formatDateTitle(cached);
    assertEquals(title, waitForText(widgetId, R.id.widget_title_text, title));
  }

  @Test
  public void theThreeDayWidgetShowsItsListsTasks() throws Exception {
    addTaskFromWidget("Water plants");
    widgets.setAlwaysRecreateViewsDuringUpdate(true);
    int widgetId = widgets.createWidget(AppWidgetProviderThreeDay.class,
        R.layout.appwidget_compact);
    // The three-day widget has its own configure screen, passed where the standard one is used
    // elsewhere.
    configure(AppWidgetThreeDayConfigActivity.class, widgetId);

    String all = app.getString(R.string.widget_tasklist_all_label);
    assertEquals(all, waitForText(widgetId, R.id.widget_title_text, all));
    RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(
        WidgetRemoteViewsService.class).onGetViewFactory(
        LockNotifier.getServiceIntent(app, widgetId, 6));
    // This widget's rows carry their title in widget_task_item, so that id replaces the default.
    assertEquals(Arrays.asList("Water plants"), taskRows(rows, R.id.widget_task_item));
  }
}
