/*
 * Generic callbacks a reminder kind supplies to mark done, fire and cancel its notification.
 */
package com.selsatix.task.reminder;

import com.selsatix.task.reminder.model.ReminderItem;

public abstract interface ReminderActionListener<D extends ReminderItem>
{
  public abstract void markItemsDone(D paramD);

  public abstract void handleFire(D paramD);

  public abstract void cancelNotification(D paramD);
}
