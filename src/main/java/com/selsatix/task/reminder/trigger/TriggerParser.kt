/*
 * Reads the first duration-style trigger found anywhere in a string into a TriggerRule, turning
 * each missing or unreadable part into null.
 */
package com.selsatix.task.reminder.trigger

internal object TriggerParser {

  @JvmStatic
  fun parse(triggerInProtocol: String): TriggerRule {
    // Duration trigger: optional "-" sign, then year, month, week, day, hour, minute and second parts
    val pattern = Regex(
        "TRIGGER:(-)?P((\\d*)Y)?((\\d*)M)?((\\d*)W)?((\\d*)D)?T?((\\d*)H)?((\\d*)M)?((\\d*)S)?"
    )
    val matcher: MatchResult? = pattern.find(triggerInProtocol)

    // Unmatched optional groups yield empty strings; the digits sit at odd indices from 3. Month
    // is tried first, so "P5M" is a month while "PT5M" is a minute.
    matcher?.groupValues?.let { groups ->
      val positive = groups[1] != "-"
      return TriggerRule(
          positive = positive,
          year = parseOptionalInt(groups[3]),
          month = parseOptionalInt(groups[5]),
          week = parseOptionalInt(groups[7]),
          day = parseOptionalInt(groups[9]),
          hour = parseOptionalInt(groups[11]),
          minute = parseOptionalInt(groups[13]),
          second = parseOptionalInt(groups[15])
      )
    }

    return TriggerRule.create()
  }

  private fun parseOptionalInt(s: String): Int? {
    return try {
      if (s.isNotEmpty()) {
        s.toInt()
      } else null
    } catch (e: Exception) {
      null
    }
  }

}
