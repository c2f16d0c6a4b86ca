/*
 * Shows one habit, chosen by the id in EXTRA_HABIT_ID, and lets the user act on it. onCreate gives
 * that id to three activity-scoped view models and binds their LiveData to the name, stats and
 * today's-state views. onResume then reloads all three, so the screen also picks up changes made
 * in the editor. The buttons check in for today or yesterday, open the editor, archive or
 * unarchive, or delete and close. Archiving writes through HabitService and calls onResume again
 * to refresh the views and the button label.
 */
package com.selsatix.task.habit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.TaskItem;
import com.selsatix.task.habit2.HabitCheckInViewModel;
import com.selsatix.task.habit2.HabitCheckInViewModel2;
import com.selsatix.task.habit2.HabitDetailViewModel;
import com.selsatix.task.resources.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * One habit: its name, total and streaks (HabitCheckInViewModel2), today's state
 * (HabitCheckInViewModel); checking in today or yesterday toggles that day. Edit opens the
 * editor, archive moves the habit between the active and archived habits, delete removes it
 * with its check-ins.
 */
public class HabitDetailActivity extends CommonActivity {

  /**
   * HabitEditActivity and HabitListActivity use the same key, so the habit's sid goes in under it
   * and is read back by both screens.
   */
  public static final String EXTRA_HABIT_ID = "extra_habit_id";

  private String habitId;
  private HabitCheckInViewModel checkInModel;
  private HabitCheckInViewModel2 statsModel;
  private HabitDetailViewModel detailModel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.habit_detail_activity);
    // The id is null when the extra is absent. It is passed to every model and lookup unchanged.
    habitId = getIntent().getStringExtra(EXTRA_HABIT_ID);

    // The provider is scoped to this activity, so the models survive a configuration change; the
    // ids are still set again on every onCreate.
    ViewModelProvider provider = new ViewModelProvider(this);
    detailModel = provider.get(HabitDetailViewModel.class);
    detailModel.setHabitId(habitId);
    checkInModel = provider.get(HabitCheckInViewModel.class);
    checkInModel.setHabitIdValue(habitId);
    statsModel = provider.get(HabitCheckInViewModel2.class);
    statsModel.setHabitId(habitId);

    TextView name = findViewById(R.id.habit_name);
    detailModel.getName().observe(this, name::setText);
    // The stats text is rebuilt only when goal emits, taking status and checkedCount as they are
    // at that moment.
    TextView stats = findViewById(R.id.habit_stats);
    // status is the total, checkedCount the longest streak, goal the current streak.
    statsModel.getGoal().observe(this, streak -> stats.setText(getString(R.string.habit_stats,
        statsModel.getStatus().getValue(), streak, statsModel.getCheckedCount().getValue())));
    TextView today = findViewById(R.id.habit_today);
    checkInModel.isCheckedIn().observe(this, checked -> today.setText(
        checked ? R.string.habit_checked_today : R.string.habit_not_checked_today));

    findViewById(R.id.check_in_today).setOnClickListener(v -> checkInModel.checkIn(new Date(), false));
    findViewById(R.id.check_in_yesterday).setOnClickListener(v -> {
      // Subtracting one DAY_OF_YEAR rolls across year boundaries, so January 1 gives December 31
      // of the previous year, in the default time zone.
      Calendar yesterday = Calendar.getInstance();
      yesterday.add(Calendar.DAY_OF_YEAR, -1);
      checkInModel.checkIn(yesterday.getTime(), false);
    });
    findViewById(R.id.edit_habit).setOnClickListener(v -> {
      Intent intent = new Intent(this, HabitEditActivity.class);
      // Passing the id makes the editor change this habit instead of adding a new one.
      intent.putExtra(EXTRA_HABIT_ID, habitId);
      startActivity(intent);
    });
    findViewById(R.id.archive_habit).setOnClickListener(v -> toggleArchived());
    findViewById(R.id.delete_habit).setOnClickListener(v -> {
      // The habit is looked up fresh. If none is found, nothing is deleted, but the screen still
      // closes.
      TaskItem habit = getHabit();
      if (habit != null) {
        HabitService.getSharedInstance().deleteHabits(Collections.singletonList(habit));
      }
      finish();
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each model reloads here, so returning from the editor or calling onResume after archiving
    // shows current data.
    detailModel.loadHabit();
    checkInModel.refreshHabitState();
    checkInModel.refreshCheckInStatus();
    statsModel.loadHabit();
    statsModel.refreshHabitState();
    // A sortIndex of 1 means archived, so the button then offers unarchive.
    TaskItem habit = getHabit();
    ((Button) findViewById(R.id.archive_habit)).setText(habit != null && habit.sortIndex == 1
        ? R.string.unarchive_habit : R.string.archive_habit);
  }

  /** Send: the habit's picture, to the channels of its share sheet. */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The item's id, R.id.send, is the one onOptionsItemSelected checks.
    menu.add(Menu.NONE, R.id.send, 0, R.string.send_to);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.send) {
      SelsaTixApplicationBase.getInstance().getTaskSendManager()
          .shareTitledText("habit_detail", habitId, this);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private TaskItem getHabit() {
    // Each call reads the stored habit for the current user, so it reflects the latest saved
    // state; it returns null when nothing matches.
    return HabitService.getSharedInstance()
        .getHabit(SelsaTixApplicationBase.getInstance().getCurrentUserId(), habitId);
  }

  /**
   * The habit's status (sortIndex) goes between 0, active, and 1, archived; the modified time is
   * the archive time, from which an archived habit's calendar starts.
   */
  private void toggleArchived() {
    TaskItem habit = getHabit();
    if (habit == null) {
      return;
    }
    // Only 1 becomes 0, and any other value becomes 1, so a sortIndex of 0 or 2 both end up
    // archived.
    habit.sortIndex = habit.sortIndex == 1 ? 0 : 1;
    habit.dueDate = new Date();
    // As in HabitEditActivity.save, a position of 2 is set to 1 before saving, and other values
    // stay.
    if (habit.position == 2) {
      habit.position = 1;
    }
    HabitService.getSharedInstance().updateHabit(habit);
    // Calling onResume directly reloads the models and relabels the archive button without waiting
    // for a lifecycle change.
    onResume();
  }
}
