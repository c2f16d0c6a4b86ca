package com.selsatix.task.model

/**
 * What a quick date option does, and so how its value is read:
 * NONE an empty slot (no value); DATE a day ("today", "tomorrow", "nextMon", "sat", "sun",
 * "other", "clear"); SMART_TIME a time of day ("smartTime", "someTime", "today_morning", ...);
 * REPEAT "repeat" or "skip"; DELTA_TIME a postpone delta in its protocol text; TIME a time of day
 * "HH:mm", or "none" for no time.
 * Stored by name in the quick date config JSON.
 */
enum class QuickDateType {
    NONE,
    DATE,
    SMART_TIME,
    REPEAT,
    DELTA_TIME,
    TIME
}
