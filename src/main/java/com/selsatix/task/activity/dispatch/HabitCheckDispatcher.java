/*
 * Checks in the habit named by the extra_habit_id extra through the habit list view model's
 * companion, then confirms with a short toast shown on the application context rather than the
 * dispatching activity.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.habit2.HabitListViewModel2;
import com.selsatix.task.resources.R;

public final class HabitCheckDispatcher implements ActivityIntentHandler {

  @Override
  public final void handle(final Activity activity, final Intent intent) {
    String habitId = intent.getStringExtra("extra_habit_id");
    HabitListViewModel2.Companion companion = HabitListViewModel2.Companion;
    companion.checkInHabit(habitId);
    Toast.makeText(SelsaTixApplicationBase.getInstance(), R.string.toast_habit_checked, Toast.LENGTH_SHORT).show();
  }
}
