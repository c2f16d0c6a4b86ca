package com.selsatix.task.model

/**
 * The quick date options a user has before changing them: the basic mode, with six slots in each
 * mode. Basic: today, tomorrow, next Monday, the smart time, another day, repeat. Advance: the
 * four smart times of day (as in the smart time settings), then postponing by one hour and by one
 * day. Every call builds new lists.
 */
object DefaultQuickDateConfigFactory {

    fun createDefaultQuickDateConfig(): QuickDateConfig {
        return QuickDateConfig(QuickDateConfigMode.BASIC, createDefaultBasicModels(), createDefaultAdvanceModels())
    }

    fun createDefaultBasicModels(): List<QuickDateModel> {
        return listOf(
            QuickDateModel(QuickDateType.DATE, "today"),
            QuickDateModel(QuickDateType.DATE, "tomorrow"),
            QuickDateModel(QuickDateType.DATE, "nextMon"),
            QuickDateModel(QuickDateType.SMART_TIME, "smartTime"),
            QuickDateModel(QuickDateType.DATE, "other"),
            QuickDateModel(QuickDateType.REPEAT, "repeat")
        )
    }

    /**
     * The deltas are in the protocol text, a count of minutes: "+60M" is one hour later.
     */
    fun createDefaultAdvanceModels(): List<QuickDateModel> {
        return listOf(
            QuickDateModel(QuickDateType.TIME, "09:00"),
            QuickDateModel(QuickDateType.TIME, "13:00"),
            QuickDateModel(QuickDateType.TIME, "17:00"),
            QuickDateModel(QuickDateType.TIME, "20:00"),
            QuickDateModel(QuickDateType.DELTA_TIME, "+60M"),
            QuickDateModel(QuickDateType.DELTA_TIME, "+1440M")
        )
    }
}
