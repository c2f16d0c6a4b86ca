package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.selsatix.task.duedate.ActionNames;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The alarms the app set, less the date widgets' midnight update that any task change sets and
 * the getting-started notification that the first start sets.
 */
public final class Alarms {

  private Alarms() {
  }

  /** The earliest alarm that is not the widgets' update. */
  public static ScheduledAlarm next() {
    AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.ALARM_SERVICE);
    ScheduledAlarm next = null;
    for (ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
      Intent intent = alarm.operation == null ? null
          : shadowOf(alarm.operation).getSavedIntent();
      boolean skipped = intent != null
          && (ActionNames.getWidgetUpdateAction().equals(intent.getAction())
              || ActionNames.getGetStartReceiverAction().equals(intent.getAction()));
      if (!skipped && (next == null || alarm.triggerAtTime < next.triggerAtTime)) {
        next = alarm;
      }
    }
    return next;
  }
}
