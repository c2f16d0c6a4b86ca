package com.selsatix.task.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.reminder.ReminderSnoozeHandler;
import com.selsatix.task.reminder.model.ReminderItem;
import com.selsatix.task.reminder.model.TaskReminder;
import com.selsatix.task.reminder.popup.ReminderPopupContracts;
import com.selsatix.task.res.R;
import com.selsatix.task.view.CustomSnoozeTimeDialogFragment;

/**
 * The reminder popup: the task of a reminder that fired (ReminderPopupDispatcherService starts it
 * when no fullscreen app is in front) with Done, Snooze (the first of the snooze times) and a
 * custom snooze. Done and Snooze act as the notification's actions do, through the reminder's
 * strategy. A calendar event's reminder has no item here yet, so the popup closes at once for it.
 */
public class ReminderPopupActivity extends CommonActivity implements ReminderItem.Callback {

  private TaskReminder reminder;
  private ReminderPopupContracts.Presenter presenter;

  /**
   * The last argument is false from every caller; nothing here reads it.
   */
  public static void showTaskReminder(Context context, Long taskId, Long locationId, Long itemId,
      boolean flag) {
    Intent intent = new Intent(context, ReminderPopupActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("reminder_task_id", taskId);
    if (locationId != null) {
      intent.putExtra("reminder_location_id", locationId);
    }
    if (itemId != null) {
      intent.putExtra("reminder_item_id", itemId);
    }
    context.startActivity(intent);
  }

  public static void showEventReminder(Context context, long eventId, boolean flag) {
    Intent intent = new Intent(context, ReminderPopupActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("reminder_event_id", eventId);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent().hasExtra("reminder_task_id")) {
      reminder = TaskReminder.fromIntent(getIntent());
    }
    if (reminder == null) {
      finish();
      return;
    }
    setContentView(R.layout.reminder_popup_activity);
    presenter = reminder.createPresenter(this, (ViewGroup) findViewById(R.id.reminder_popup_container), this);
    presenter.setSelected(true);
    final ReminderSnoozeHandler snoozeHandler = new ReminderSnoozeHandler(this, reminder);
    findViewById(R.id.reminder_popup_done).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reminder.strategy.cancelNotification(reminder);
        reminder.strategy.markItemsDone(reminder);
        reminder.strategy.handleFire(reminder);
        finish();
      }
    });
    findViewById(R.id.reminder_popup_snooze).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reminder.strategy.cancelNotification(reminder);
        reminder.strategy.markItemsDone(reminder);
        snoozeHandler.snoozeByMinutes(getResources().getIntArray(R.array.snooze_minutes)[0]);
        finish();
      }
    });
    findViewById(R.id.reminder_popup_custom_snooze).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        snoozeHandler.showCustomSnoozeDialog(new CustomSnoozeTimeDialogFragment.OnTimeSelectedListener() {
          @Override
          public void onSnoozeSelected(int minute) {
            reminder.strategy.cancelNotification(reminder);
            finish();
          }
        });
      }
    });
  }

  /**
   * The reminder ended (its task is gone or completed).
   */
  @Override
  public void onResult(String id) {
    finish();
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.release();
    }
    super.onDestroy();
  }
}
