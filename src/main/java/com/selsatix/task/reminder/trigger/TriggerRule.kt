/*
 * Models a reminder trigger as a signed duration with nullable parts and writes it as a
 * TRIGGER:[-]P…[T…] string in ISO 8601 duration form. Companion factories fill the fields for
 * common cases: a time on the due day, a clock time some days before, or a single-unit offset.
 * Null fields are left out of the output. Parsing is handed to TriggerParser.
 */
package com.selsatix.task.reminder.trigger

class TriggerRule(
  var positive: Boolean = false,
  var year: Int? = null,
  var month: Int? = null,
  var week: Int? = null,
  var day: Int? = null,
  var hour: Int? = null,
  var minute: Int? = null,
  var second: Int? = null
) {

  companion object {

    /**
     * Yields a positive 9-hour offset on the due day: TRIGGER:P0DT9H0M0S.
     */
    @JvmStatic
    fun create(): TriggerRule {
      return TriggerRule.createFromOffset(9, 0)
    }

    @JvmStatic
    fun createFromCount(count: Int): TriggerRule {
      return TriggerRule.createFromTime(count, 9, 0)
    }

    @JvmStatic
    fun createForUnit(oneItemTriggerType: ReminderUnit, count: Int): TriggerRule {
      return TriggerRule.createSingleUnit(oneItemTriggerType, count)
    }

    @JvmStatic
    fun parse(triggerInProtocol: String): TriggerRule {
      return TriggerParser.parse(triggerInProtocol)
    }

    /**
     * Only second is set, so the output is TRIGGER:-PT0S.
     */
    @JvmStatic
    fun createEmpty(): TriggerRule {
      return TriggerRule().apply {
        second = 0
      }
    }

    /**
     * Sets only the field matching the unit, as a negative offset; any other unit leaves every
     * field null.
     */
    private fun createSingleUnit(unit: ReminderUnit, count: Int): TriggerRule {
      return TriggerRule().also {
        it.positive = false
        when (unit) {
          ReminderUnit.YEAR -> it.year = count
          ReminderUnit.MONTH -> it.month = count
          ReminderUnit.WEEK -> it.week = count
          ReminderUnit.DAY -> it.day = count
          ReminderUnit.HOUR -> it.hour = count
          ReminderUnit.MINUTE -> it.minute = count
          ReminderUnit.SECOND -> it.second = count
          else -> {}
        }
      }
    }

    /**
     * For example, (9, 30) gives TRIGGER:P0DT9H30M0S.
     */
    fun createFromOffset(hour: Int, minute: Int): TriggerRule {
      return TriggerRule().also {
        it.positive = true
        it.day = 0
        it.hour = hour
        it.minute = minute
        it.second = 0
      }
    }

    /**
     * @param day The day before due date, such as 1 day before due date
     * @param hour The specific hour on the day
     * @param minute The specific minute on the day
     */
    fun createFromTime(day: Int, hour: Int, minute: Int): TriggerRule {
      // Converts a clock time into a backward offset. For example, (1, 8, 30) gives day 0, hour
      // 24-8-1=15 and minute 30, so TRIGGER:-P0DT15H30M0S. Counted back from a midnight due time,
      // that lands at 08:30 the day before.
      return TriggerRule().also {
        it.positive = false
        it.day = day - 1
        it.hour = 24 - hour - if (minute == 0) 0 else 1
        it.minute = if (minute == 0) 0 else (60 - minute)
        it.second = 0
      }
    }

    /**
     * Values are copied as given, unlike createFromTime, which converts a clock time.
     */
    fun createAt(day: Int, hour: Int, minute: Int): TriggerRule {
      return TriggerRule().also {
        it.positive = false
        it.day = day
        it.hour = hour
        it.minute = minute
        it.second = 0
      }
    }

  }

  // TRIGGER:-P7DT9H0M0S
  fun toTriggerString(): String {
    // Date parts are written in a fixed Y, M, W, D order.
    val date = StringBuilder().apply {
      append(year.format("Y"))
      append(month.format("M"))
      append(week.format("W"))
      append(day.format("D"))
    }
    // "T" is added only when a time field is set, so a rule with only week=1 gives TRIGGER:-P1W.
    val time = if (hasTime()) "T" + StringBuilder().apply {
      append(hour.format("H"))
      append(minute.format("M"))
      append(second.format("S"))
    } else ""
    return "TRIGGER:" + (if (positive) "" else "-") + "P" + date + time
  }

  /**
   * Null renders as an empty string, but zero still renders; for example, 0 with "D" gives "0D".
   */
  private fun Int?.format(type: String) = if (this != null) "$this" + type else ""

  private fun hasTime() = hour != null || minute != null || second != null
}
