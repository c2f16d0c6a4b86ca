package com.selsatix.task.model

/**
 * A quick date delta: a signed amount of minutes, hours or days. Its protocol text, stored in the
 * quick date config, is the sign, the amount and the unit letter, counted in minutes ("+60M" is
 * one hour later, "-1440M" one day earlier). The display value states the same delta in the
 * largest unit that holds it whole ("+60M" shows as one hour).
 */
data class QuickDateDeltaValue(var isPositive: Boolean, var value: Int, var unit: DeltaUnit) {

    /**
     * The units of a delta with their length in minutes.
     */
    enum class DeltaUnit(val minutes: Int) {
        M(1),
        H(60),
        D(1440)
    }

    /**
     * The sign, the amount and the unit letter, for example "+60M".
     */
    fun toText(): String {
        return (if (isPositive) "+" else "-") + value + unit.name
    }

    /**
     * The same delta counted in minutes.
     */
    fun convertToProtocolValue(): QuickDateDeltaValue {
        return QuickDateDeltaValue(isPositive, value * unit.minutes, DeltaUnit.M)
    }

    /**
     * The same delta in days when it is whole days, else in hours when it is whole hours, else in
     * minutes. A zero delta stays in minutes.
     */
    fun convertToDisplayValue(): QuickDateDeltaValue {
        val minutes = value * unit.minutes
        if (minutes != 0 && minutes % DeltaUnit.D.minutes == 0) {
            return QuickDateDeltaValue(isPositive, minutes / DeltaUnit.D.minutes, DeltaUnit.D)
        }
        if (minutes != 0 && minutes % DeltaUnit.H.minutes == 0) {
            return QuickDateDeltaValue(isPositive, minutes / DeltaUnit.H.minutes, DeltaUnit.H)
        }
        return QuickDateDeltaValue(isPositive, minutes, DeltaUnit.M)
    }

    companion object {

        /**
         * Reads a text written by toText: an optional sign ("+" when left out), the amount and the
         * unit letter. Text in another form throws an IllegalArgumentException.
         */
        @JvmStatic
        fun createFromText(text: String): QuickDateDeltaValue {
            val trimmed = text.trim()
            require(trimmed.length >= 2) { "not a delta: $text" }
            val isPositive = !trimmed.startsWith("-")
            val body = if (trimmed.startsWith("-") || trimmed.startsWith("+")) trimmed.substring(1) else trimmed
            val unit = DeltaUnit.valueOf(body.substring(body.length - 1).uppercase())
            val value = body.substring(0, body.length - 1).toInt()
            return QuickDateDeltaValue(isPositive, value, unit)
        }
    }
}
