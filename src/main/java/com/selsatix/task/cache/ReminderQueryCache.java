/*
 * Reads and changes reminder rows through a ReminderDao. Five parameterized queries are each built
 * lazily under the instance lock, with placeholder values, and are then passed to bindQueryParams
 * together with the caller's values. Several queries keep only rows with status 0, and markFired
 * sets status to 1, which removes a reminder from those results. Single rows are loaded, saved and
 * deleted directly by key.
 */
package com.selsatix.task.cache;

import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Reminder2;
import com.selsatix.task.greendao.ReminderDao;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.WhereCondition;

public final class ReminderQueryCache extends QueryHelper<Reminder2> {
  public ReminderDao reminderDao;
  private Query<Reminder2> taskIdQuery;
  private Query<Reminder2> taskStatusQuery;
  private Query<Reminder2> taskTypeQuery;
  private Query<Reminder2> uncheckedQuery;
  private Query<Reminder2> reminderTimeQuery;

  public ReminderQueryCache(ReminderDao reminderDao)
  {
    this.reminderDao = reminderDao;
  }

  public final void deleteByTaskAndType(long taskId, Constants.ReminderType type)
  {
    // The type is matched by its enum ordinal, so reordering the constants of
    // Constants.ReminderType changes which stored rows match.
    List<Reminder2> reminders = queryByTaskAndType(taskId, type.ordinal()).list();
    if (!reminders.isEmpty())
      this.reminderDao.deleteInTx(reminders);
  }

  public final Reminder2 findFirstByTaskId(long taskId)
  {
    // Only status-0 rows are considered, and the query has no ordering, so "first" is whichever
    // row the database returns first.
    List<Reminder2> reminders = queryByTaskIdAndStatus(taskId).list();
    if (reminders.isEmpty())
      return null;
    return reminders.get(0);
  }

  public final Reminder2 getReminder(long reminderId)
  {
    return this.reminderDao.load(Long.valueOf(reminderId));
  }

  public final void markFired(long reminderId)
  {
    // An unknown id makes load return null, and the method then does nothing.
    Reminder2 reminder = this.reminderDao.load(Long.valueOf(reminderId));
    if (reminder != null)
    {
      reminder.status = 1;
      this.reminderDao.update(reminder);
    }
  }

  public final Query<Reminder2> queryByTaskId(long taskId)
  {
    synchronized (this)
    {
      if (this.taskIdQuery == null)
        this.taskIdQuery = buildQuery(this.reminderDao, ReminderDao.Properties.TaskId.eq(Long.valueOf(0L)), new WhereCondition[0]).build();
    }
    // The 0L used at build time is only a placeholder; the real task id is supplied here.
    return bindQueryParams(this.taskIdQuery, new Object[]{ Long.valueOf(taskId) });
  }

  private Query<Reminder2> queryByTaskAndType(long taskId, int type)
  {
    synchronized (this)
    {
      if (this.taskTypeQuery == null)
        this.taskTypeQuery = buildQuery(this.reminderDao, ReminderDao.Properties.TaskId.eq(Long.valueOf(0L)), ReminderDao.Properties.Type.eq(Integer.valueOf(0))).build();
    }
    // Arguments follow the order of the conditions at build time: task id first, then type
    // ordinal.
    return bindQueryParams(this.taskTypeQuery, new Object[] { Long.valueOf(taskId), Integer.valueOf(type) });
  }

  private Query<Reminder2> queryByTaskIdAndStatus(long taskId)
  {
    synchronized (this)
    {
      if (this.taskStatusQuery == null)
        this.taskStatusQuery = buildQuery(this.reminderDao, ReminderDao.Properties.TaskId.eq(Long.valueOf(0L)), ReminderDao.Properties.Status.eq(Integer.valueOf(0))).build();
    }
    // The status argument is always 0, so callers can choose only the task.
    return bindQueryParams(this.taskStatusQuery, new Object[] { Long.valueOf(taskId), Integer.valueOf(0) });
  }

  public final void deleteReminder(Long reminderId)
  {
    this.reminderDao.deleteByKey(reminderId);
  }

  public final void saveReminder(Reminder2 reminder)
  {
    // A row that already has the same key is replaced, not duplicated.
    this.reminderDao.insertOrReplace(reminder);
  }

  public final Query<Reminder2> queryUnchecked()
  {
    synchronized (this)
    {
      if (this.uncheckedQuery == null)
        this.uncheckedQuery = buildQuery(this.reminderDao, ReminderDao.Properties.Status.eq(Integer.valueOf(0)), new WhereCondition[0]).build();
    }
    return bindQueryParams(this.uncheckedQuery, new Object[] { Integer.valueOf(0) });
  }

  public final Query<Reminder2> queryByReminderTime(long reminderTime)
  {
    synchronized (this)
    {
      // Matches status-0 reminders with a time strictly earlier than the argument; for example,
      // with 1000, a time of 999 matches and 1000 does not.
      if (this.reminderTimeQuery == null)
        this.reminderTimeQuery = buildQuery(this.reminderDao, ReminderDao.Properties.ReminderTime.lt(Long.valueOf(0L)), ReminderDao.Properties.Status.eq(Integer.valueOf(0))).build();
    }
    // Only the reminder time is rebound; the status condition keeps its built value.
    return bindQueryParams(this.reminderTimeQuery, new Object[] { Long.valueOf(reminderTime) });
  }
}
