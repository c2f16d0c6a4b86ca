/*
 * Checks the user statistics screen and its history screen against data stored before each test:
 * three completed tasks, a rank row, a pomodoro record and a checked-in habit. The cards helper
 * builds the screen and lays out its RecyclerView tall enough to bind every card. It then maps
 * each card's tag to its value, which tests inspect by casting to the model types. Tests that set
 * the current user's checkState to 1 do so before the screen is built. History tests open
 * StatisticsHistoryActivity and find its list through the fragment that holds it.
 */
package com.selsatix.task.activity.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.RankInfo;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.habit.HabitCheckInManager;
import com.selsatix.task.habit.HabitService;
import com.selsatix.task.list.model.counts.CompletedData;
import com.selsatix.task.list.model.counts.DateRangeData;
import com.selsatix.task.list.model.counts.DayProgressModel;
import com.selsatix.task.list.model.counts.FocusSummaryModel;
import com.selsatix.task.list.model.counts.PomodoroDurationItem;
import com.selsatix.task.list.model.counts.TaggedValue;
import com.selsatix.task.service.PomodoroStats;
import com.selsatix.task.statistics.adapter.BaseItemAdapter;
import com.selsatix.task.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.Singletons;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class UserStatisticsActivityTest {
  /**
   * Set when the test instance is made, before setup runs, so the stored completion times and the
   * assertions use the same instants.
   */
  private final Date now = new Date();
  private final Date yesterday = DateUtils.addDays(now, -1);
  private SelsaTixApplicationBase app;
  private String userId;

  /** Stores 2 tasks completed yesterday and 1 today, a rank, a pomodoro and a checked-in habit. */
  @Before
  public void storeTasksPomodorosAndHabits() throws Exception {
    Singletons.forget(HabitService.class, HabitCheckInManager.class,
        com.selsatix.task.cache.HabitService.class, com.selsatix.task.cache.HabitCheckInManager.class);
    StartApp.launch();
    app = SelsaTixApplicationBase.getInstance();
    userId = app.getCurrentUserId();
    Project work = ListDriver.newList("Work");
    // Two completions yesterday and one now. Yesterday's day count is therefore expected to be 2,
    // and the total 3.
    for (Date completed : new Date[] {yesterday, yesterday, now}) {
      Task2 task = new Task2();
      task.setUserId(userId);
      task.setProjectId(work.projectId);
      task.setProjectSid(work.sid);
      task.setTitle("Task");
      task.setContent("");
      // Each task is first created, then marked completed with its time and saved again through
      // updateTask.
      app.getTaskService().createTask(task);
      task.setCompleted(true);
      task.setCompletedTime(completed);
      app.getTaskService().updateTask(task);
    }
    // The rank level asserted below, 3, comes from this row.
    app.getDaoSession().getRankInfoDao().insert(new RankInfo(1, userId, 5, 3, 1, 9, 3, 120, 3));
    // A record from 25 * 60000 ms before now until now, which the focus card reports as 25 minutes
    // focused today.
    new PomodoroStats().insert(new ReminderRecord(null, userId, "p1", null, 0,
        now.getTime() - 25 * 60000L, now.getTime(), false));
    TaskItem habit = new TaskItem();
    habit.userId = userId;
    habit.sid = "h1";
    habit.name = "Read";
    HabitService.getSharedInstance().addHabit(habit);
    // The habit is added before its check-in, and both use the sid h1.
    HabitCheckInManager.obtain().setCheckIn(userId, "h1", now, false);
  }

  /** Starts the screen as the host would, scrolls through every card and returns them by tag. */
  private Map<Integer, Object> cards(UserStatisticsActivity[] started) {
    // The started activity is handed back through the one-element array, because the method's
    // return value is the card map.
    started[0] = Robolectric.buildActivity(UserStatisticsActivity.class,
        new Intent(app, UserStatisticsActivity.class)).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = started[0].findViewById(R.id.recycler_view);
    // An exact 480 by 20000 px measure and layout leaves room for every card at once. The next
    // assertion checks that each adapter item has a child view, so all cards were bound.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 20000);
    BaseItemAdapter adapter = (BaseItemAdapter) list.getAdapter();
    assertEquals(adapter.getItemCount(), list.getChildCount());
    // Keyed by each item's tag; if two items shared a tag, the later position's value would
    // overwrite the earlier one.
    Map<Integer, Object> cards = new HashMap<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      cards.put(adapter.getItem(i).tag, adapter.getItem(i).value);
    }
    return cards;
  }

  @Test
  public void theFreeUserSeesTheCardsFromTheStoredDataAndTheGoProRow() {
    UserStatisticsActivity[] activity = new UserStatisticsActivity[1];
    Map<Integer, Object> cards = cards(activity);
    assertEquals(2, cards.get(2));
    DayProgressModel score = (DayProgressModel) cards.get(1);
    assertEquals(3, score.rankInfo.level);
    // dailyCounts is keyed by yyyyMMdd strings, and yesterday's key holds the two tasks completed
    // then.
    assertEquals(Integer.valueOf(2),
        score.dailyCounts.get(DateUtils.formatDate(yesterday, "yyyyMMdd")));
    assertEquals(1, ((FocusSummaryModel) cards.get(14)).todayCount);
    // 25 minutes, from the setup record spanning 25 * 60000 ms.
    assertEquals(25f, ((FocusSummaryModel) cards.get(14)).focusedToday, 0.01f);
    assertEquals(1, cards.get(20));
    // Pro cards stay out; the "go Pro" row closes the list.
    assertFalse(cards.containsKey(7) || cards.containsKey(17) || cards.containsKey(19));
    assertTrue(cards.containsKey(23));
    RecyclerView list = activity[0].findViewById(R.id.recycler_view);
    TextView header = list.getChildAt(0).findViewById(R.id.pro_title);
    // The header counts all three completions: two yesterday and one today.
    assertEquals("3 tasks completed", header.getText().toString());
    // No task is dated last week: the completion rate shows no change, not "NaN%".
    assertFalse(StartApp.screenTexts(activity[0]).toString().contains("NaN"));
    list.findViewById(R.id.btn_go_to_pro).performClick();
    assertEquals(app.getString(R.string.dialog_title_upgrade_pro),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
  }

  @Test
  @Config(qualifiers = "land")
  public void inLandscapeTheGridShowsEveryCardWithTheUserInfo() {
    // Runs under the land qualifier. The user state is changed on the current account before
    // cards() builds the screen, so the screen is built with it.
    app.getAccountManager().getCurrentUser().checkState = 1;
    Map<Integer, Object> cards = cards(new UserStatisticsActivity[1]);
    assertTrue(cards.containsKey(15) && cards.containsKey(3) && cards.containsKey(5));
  }

  @Test
  public void aProUserGetsTheProCardsAndNoGoProRow() {
    app.getAccountManager().getCurrentUser().checkState = 1;
    Map<Integer, Object> cards = cards(new UserStatisticsActivity[1]);
    assertTrue(cards.containsKey(7) && cards.containsKey(17) && cards.containsKey(19));
    assertFalse(cards.containsKey(23));
  }

  @Test
  public void theWeekPickedOnTheFocusedHoursCardStaysShownWhenTheCardIsBoundAgain() {
    app.getAccountManager().getCurrentUser().checkState = 1;
    UserStatisticsActivity[] activity = new UserStatisticsActivity[1];
    cards(activity);
    RecyclerView list = activity[0].findViewById(R.id.recycler_view);
    BaseItemAdapter adapter = (BaseItemAdapter) list.getAdapter();
    int card = 0;
    // Stops at the first adapter position whose tag is 19.
    while (adapter.getItem(card).tag != 19) {
      card++;
    }
    // The week button changes the card's state. notifyItemChanged then forces a rebind, which the
    // idle, measure and layout below carry out, so the title shows whether the picked week
    // survives binding.
    list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.week_btn).performClick();
    adapter.notifyItemChanged(card);
    shadowOf(Looper.getMainLooper()).idle();
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 20000);
    TextView title = list.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.title);
    assertEquals(app.getString(R.string.statistics_focused_hours_week), title.getText().toString());
  }

  @Test
  public void theHistoryRowOpensTheHistoryWhichReloadsForThePreviousDayAndTheWeek() {
    app.getAccountManager().getCurrentUser().checkState = 1;
    UserStatisticsActivity[] activity = new UserStatisticsActivity[1];
    cards(activity);
    RecyclerView list = activity[0].findViewById(R.id.recycler_view);
    BaseItemAdapter cards = (BaseItemAdapter) list.getAdapter();
    for (int i = 0; i < cards.getItemCount(); i++) {
      // Clicks the card tagged 7 wherever it sits. The history Intent it starts is captured below
      // and built into a screen, because Robolectric does not launch it.
      if (cards.getItem(i).tag == 7) {
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
      }
    }
    Intent opened = shadowOf(activity[0]).getNextStartedActivity();
    StatisticsHistoryActivity historyScreen =
        Robolectric.buildActivity(StatisticsHistoryActivity.class, opened).setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView history = null;
    for (Fragment page : historyScreen.getSupportFragmentManager().getFragments()) {
      if (page instanceof TaskStatisticsFragment) {
        history = (RecyclerView) page.getView();
      }
    }
    // Measuring with unspecified specs and laying out at a fixed size binds the rows, so views
    // such as pre_btn exist. Both steps are repeated after each change.
    history.measure(0, 0);
    history.layout(0, 0, 480, 2000);
    BaseItemAdapter adapter = (BaseItemAdapter) history.getAdapter();
    // Item 1 holds the completed count for the range shown first, today: one task.
    assertEquals(1, ((CompletedData) adapter.getItem(1).value).count);
    // One done today against two yesterday; yesterday against none the day before shows no rate.
    assertTrue(StartApp.screenTexts(historyScreen).contains("-50.0%"));
    // pre_btn steps one day back. The count becomes yesterday's 2, the range offset becomes -1,
    // and the comparison against an empty day must not render NaN.
    history.findViewById(R.id.pre_btn).performClick();
    history.measure(0, 0);
    history.layout(0, 0, 480, 2000);
    assertEquals(2, ((CompletedData) adapter.getItem(1).value).count);
    assertFalse(StartApp.screenTexts(historyScreen).toString().contains("NaN"));
    assertEquals(-1, ((DateRangeData) adapter.getItem(0).value).offset);

    Toolbar toolbar = historyScreen.findViewById(R.id.toolbar);
    // Switching to the week view resets the offset to 0 and counts the current week: 3 if
    // yesterday falls in it, otherwise only today's 1. The week boundary is computed with the
    // default Calendar's first day of the week.
    toolbar.getMenu().performIdentifierAction(R.id.history_week, 0);
    int firstDay = Calendar.getInstance().getFirstDayOfWeek();
    boolean sameWeek = DateUtils.getWeekStartDate(yesterday, firstDay)
        .equals(DateUtils.getWeekStartDate(now, firstDay));
    assertEquals(sameWeek ? 3 : 1, ((CompletedData) adapter.getItem(1).value).count);
    assertEquals(0, ((DateRangeData) adapter.getItem(0).value).offset);
  }

  @Test
  public void thePomodoroHistoryChartsTheMinutesFocusedEachDay() {
    app.getAccountManager().getCurrentUser().checkState = 1;
    // A pomodoro of 25 minutes that finished normally today.
    new PomodoroStats().insert(new ReminderRecord(null, userId, "p2", null, 1,
        now.getTime() - 25 * 60000L, now.getTime(), false));
    StatisticsHistoryActivity historyScreen = Robolectric.buildActivity(
        StatisticsHistoryActivity.class, new Intent(app, StatisticsHistoryActivity.class))
        .setup().visible().get();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView history = null;
    for (Fragment page : historyScreen.getSupportFragmentManager().getFragments()) {
      if (page instanceof PomodoroStatisticsFragment) {
        history = (RecyclerView) page.getView();
      }
    }
    BaseItemAdapter adapter = (BaseItemAdapter) history.getAdapter();
    // The chart is expected to hold the single value 25, not 50, even though p1 from setup covers
    // the same 25 minutes today; the two records differ in their fifth argument.
    assertEquals(Arrays.asList(25), ((PomodoroDurationItem) adapter.getItem(2).value).chartData);
  }

  /** Recreated, then resized in the same orientation, the screen holds its one page. */
  @Test
  public void aRecreatedScreenThatIsResizedShowsOnePage() {
    // Built with setup() only. After recreate(), a configuration change widens the screen by 10 dp
    // while keeping the orientation. If the page were added again on either step, two fragments
    // would sit in fragment_placeholder and the count would catch it.
    ActivityController<UserStatisticsActivity> screen = Robolectric.buildActivity(
        UserStatisticsActivity.class, new Intent(app, UserStatisticsActivity.class)).setup();
    screen.recreate();
    Configuration resized = new Configuration(screen.get().getResources().getConfiguration());
    resized.screenWidthDp += 10;
    screen.configurationChange(resized);
    // Counts the fragments whose container id is fragment_placeholder.
    int pages = 0;
    for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
      if (page.getId() == R.id.fragment_placeholder) {
        pages++;
      }
    }
    assertEquals(1, pages);
  }
}
