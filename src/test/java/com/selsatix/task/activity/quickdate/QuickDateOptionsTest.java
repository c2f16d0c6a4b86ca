/*
 * Drives the date settings screen and the quick date dialog end to end. A test opens the settings
 * from the main menu and changes a quick-date slot, the advance mode or the default reminders,
 * then closes that screen. It then dates a task from the list's swipe dialog or from the task's
 * date row, and reads the stored task back through TaskService. openDateSettings and
 * openDateDialog hold the navigation steps. The batch undo helper is confirmed after each test so
 * that an undo left pending does not carry into the next one.
 */
package com.selsatix.task.activity.quickdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;
import static start.ListDriver.openTask;
import static start.ListDriver.row;
import static start.ListDriver.swipeLeft;
import static start.ListDriver.tapSetting;
import static start.ListDriver.taskId;

import android.app.Activity;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activity.preference.SettingsPreferences;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.controller.ReminderSetController;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.QuickDateModel;
import com.selsatix.task.model.QuickDateType;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.undo.BatchUndoHelper;
import com.selsatix.task.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class QuickDateOptionsTest {

  @After
  public void keepPendingUndo() {
    BatchUndoHelper.INSTANCE.confirm();
  }

  @Test
  public void aDayChosenForTheSecondSlotIsKeptAndShownInTheDateDialog() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Water plants");
    long id = taskId(list, "Water plants");

    // The settings' date screen: the second slot, then "This Saturday" on its day page; left.
    ActivityController<DateSettingsActivity> screen = openDateSettings(main);
    // The first child of the options view is the first row of slots. Its child at index 1 is the
    // slot being set, matching the get(1) checked below.
    ViewGroup slots = screen.get().findViewById(R.id.quick_date_options);
    ((ViewGroup) slots.getChildAt(0)).getChildAt(1).performClick();
    // The day page is found among the screen's fragments by type, and its root view is the option
    // list; if several match, the last one wins.
    RecyclerView options = null;
    for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
      if (page instanceof QuickDateDueFragment) {
        options = (RecyclerView) page.getView();
      }
    }
    // Measuring and laying out at a fixed 1000 by 3000 makes the RecyclerView create view holders,
    // which findViewHolderForAdapterPosition needs. Position 4 is the This Saturday option.
    options.measure(0, 0);
    options.layout(0, 0, 1000, 3000);
    options.findViewHolderForAdapterPosition(4).itemView.performClick();
    // The screen is taken through pause, stop and destroy before the profile is read, so the
    // choice is asserted as kept after leaving the screen.
    screen.pause().stop().destroy();
    assertEquals(new QuickDateModel(QuickDateType.DATE, "sat"),
        PreferencesHelper2.getInstance().getUserProfile().quickDateConfig.getBasicModels().get(1));

    // The list's swipe opens the date dialog with the configured slots; the second one is tapped.
    ViewGroup firstRow = openDateDialog(list, "Water plants");
    // Child 1 of the dialog's first row is the second slot, the one just configured.
    TextView label = firstRow.getChildAt(1).findViewById(R.id.tv_label);
    assertEquals("This Saturday", label.getText().toString());
    firstRow.getChildAt(1).performClick();
    idle(0);

    Date start = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id).getStartDate();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(start);
    assertEquals(Calendar.SATURDAY, calendar.get(Calendar.DAY_OF_WEEK));
    // The two checks bound the date to [today's start, today's start + 7 days). Exactly one
    // Saturday falls in that range.
    assertTrue(!start.before(DateUtils.getTodayStart())
        && start.before(DateUtils.getDayStartDate(7)));
  }

  @Test
  public void anAdvanceTimeOptionDatesAnUndatedTaskTodayAtThatTime() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Pay rent");
    long id = taskId(list, "Pay rent");
    // The settings' date screen in the advance mode shows the advance slot's pages.
    ActivityController<DateSettingsActivity> screen = openDateSettings(main);
    ((TabLayout) screen.get().findViewById(R.id.mode_tabs)).getTabAt(1).select();
    // Selecting tab 1 switches the screen to the advance mode, and the advance settings view must
    // then be visible.
    assertTrue(screen.get().findViewById(R.id.advance_config).isShown());
    screen.pause().stop().destroy();

    ViewGroup firstRow = openDateDialog(list, "Pay rent");
    // The first cell of the first row is expected to act as the advance option. On an undated task
    // it gives a timed date of today's start plus 9 hours, so the task is no longer all day.
    firstRow.getChildAt(0).performClick();
    idle(0);
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id);
    assertFalse(task.getIsAllDay());
    assertEquals(new Date(DateUtils.getTodayStart().getTime() + TimeUnit.HOURS.toMillis(9)),
        task.getStartDate());
  }

  @Test
  public void theDefaultRemindersSetInSettingsGoToATimedAndAnAllDayTaskDatedInTheirScreen()
      throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Call mum");
    addTask(main, "Pay rent");

    // Default reminder: "5 minutes before" in place of "on time", and "on the day" for all day.
    ActivityController<DateSettingsActivity> screen = openDateSettings(main);
    // The click opens a dialog fragment tagged DefaultReminderDialog with one child page per
    // reminder kind. Each page's EXTRA_ALL_DAY argument tells which kind it is.
    screen.get().findViewById(R.id.default_reminder).performClick();
    idle(0);
    Fragment dialog = screen.get().getSupportFragmentManager()
        .findFragmentByTag("DefaultReminderDialog");
    for (Fragment page : dialog.getChildFragmentManager().getFragments()) {
      ListView rows = (ListView) page.getView();
      // Position 2 is clicked on both pages, and the timed page gets a further click on position
      // 3. performItemClick passes the position as the row id too. The result is checked through
      // the triggers asserted at the end.
      if (page.requireArguments().getBoolean(ReminderSetController.EXTRA_ALL_DAY)) {
        rows.performItemClick(null, 2, 2);
      } else {
        rows.performItemClick(null, 2, 2);
        rows.performItemClick(null, 3, 3);
      }
    }
    // button1 is the dialog's positive button; the trigger assertions below show its choices were
    // kept.
    dialog.getView().findViewById(android.R.id.button1).performClick();
    screen.pause().stop().destroy();

    // A time from the first task's date row, a day from the second's.
    openTask(main, list, "Call mum").get().findViewById(R.id.date_text).performClick();
    idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.layout_smart_time).performClick();
    idle(0);
    openTask(main, list, "Pay rent").get().findViewById(R.id.date_text).performClick();
    idle(0);
    ShadowDialog.getLatestDialog().findViewById(R.id.layout_tomorrow).performClick();
    idle(0);
    TaskService tasks = SelsaTixApplicationBase.getInstance().getTaskService();
    // The timed task gets one trigger 5 minutes before (-PT5M). The all-day task gets one 9 hours
    // into its day (P0DT9H0M0S).
    assertEquals("[TRIGGER:-PT5M]", triggers(tasks.getTaskById(taskId(list, "Call mum"))));
    assertEquals("[TRIGGER:P0DT9H0M0S]", triggers(tasks.getTaskById(taskId(list, "Pay rent"))));
  }

  @Test
  public void theDefaultReminderDialogKeptOverARotationClosesWithDone() throws Exception {
    // The dialog is opened, and the activity is then recreated as on a rotation. The fragment
    // manager restores the dialog under the same tag, and Done on that restored instance must
    // remove it.
    ActivityController<DateSettingsActivity> screen = openDateSettings(StartApp.launch());
    screen.get().findViewById(R.id.default_reminder).performClick();
    idle(0);
    screen.recreate();
    idle(0);
    Fragment dialog = screen.get().getSupportFragmentManager()
        .findFragmentByTag("DefaultReminderDialog");
    dialog.getView().findViewById(android.R.id.button1).performClick();
    idle(0);
    assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("DefaultReminderDialog"));
  }

  /**
   * Collects each reminder's text into a list and returns its toString: [TRIGGER:-PT5M] for one
   * reminder, [] for none.
   */
  private static String triggers(Task2 task) {
    List<String> triggers = new ArrayList<>();
    for (TaskReminderItem reminder : task.getReminders()) {
      triggers.add(reminder.getReminderText());
    }
    return triggers.toString();
  }

  /** The menu's settings, then their "Dates and reminders" row. */
  private static ActivityController<DateSettingsActivity> openDateSettings(Activity main) {
    // Selecting the settings item only records the started Intent, because Robolectric does not
    // launch it. The settings screen and the date screen are each built from a captured Intent,
    // with tapSetting giving the one started by the date row.
    main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    PreferenceActivity settings = Robolectric.buildActivity(SettingsPreferences.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    ActivityController<DateSettingsActivity> screen = Robolectric.buildActivity(
        DateSettingsActivity.class, tapSetting(settings, "prefkey_date_settings")).setup().visible();
    idle(0);
    return screen;
  }

  /** Swiping the task's row opens its date dialog; the first row of the configured cells. */
  private static ViewGroup openDateDialog(RecyclerView list, String title) {
    // Both the short and the long right-to-left swipe are set to change the due date and saved.
    // The swipe below then opens the date dialog whichever length it is read as.
    UserProfile profile = PreferencesHelper2.getInstance().getUserProfile();
    profile.swipeRLShort = Constants.SwipeAction.CHANGE_DUE_DATE;
    profile.swipeRLLong = Constants.SwipeAction.CHANGE_DUE_DATE;
    PreferencesHelper2.getInstance().saveUserProfile(profile);
    swipeLeft(list, row(list, title));
    idle(0);
    // Returns the first child of the dialog's quick_date_options view, the first row of slot
    // cells, which callers index into.
    return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
        .findViewById(R.id.quick_date_options)).getChildAt(0);
  }
}
