package com.selsatix.task.reminder.trigger

/**
 * The unit of a one-field reminder offset, such as 5 MINUTE or 2 DAY before the due time (see
 * TriggerRule.createForUnit).
 */
enum class ReminderUnit {
  YEAR,
  MONTH,
  WEEK,
  DAY,
  HOUR,
  MINUTE,
  SECOND
}
