package com.selsatix.task.model

/**
 * Which set of quick date options the date dialog shows: the basic models or the advance models of
 * a [QuickDateConfig]. Stored by name in the quick date config JSON.
 */
enum class QuickDateConfigMode {
    BASIC,
    ADVANCE
}
