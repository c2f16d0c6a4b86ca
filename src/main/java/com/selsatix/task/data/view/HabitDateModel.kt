/*
 * Pairs a numeric habit id with an optional start date and makes the pair Parcelable. A null date
 * is written as -1, and reading maps any non-positive value back to null. Secondary constructors
 * set either the id alone or the id with a date.
 */
package com.selsatix.task.data.view

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class HabitDateModel() : Parcelable {

    /**
     * -1 is the value when no id has been set.
     */
    var habitId: Long = -1
    var startDate: Date? = null

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<HabitDateModel> = object : Parcelable.Creator<HabitDateModel> {
            override fun createFromParcel(source: Parcel): HabitDateModel {
                return HabitDateModel(source)
            }

            override fun newArray(size: Int): Array<HabitDateModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(habitId: Long) : this() {
        this.habitId = habitId
    }

    constructor(habitId: Long, startDate: Date) : this() {
        this.habitId = habitId
        this.startDate = startDate
    }

    constructor(parcel: Parcel) : this() {
        habitId = parcel.readLong()
        val startDateL = parcel.readLong()
        // Any value of 0 or less becomes null, so a Date at the epoch, written as 0, is read back
        // as null.
        startDate = if (startDateL > 0) Date(startDateL) else null
    }
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(habitId)
        parcel.writeLong(startDate?.time ?: -1)
    }

    override fun hashCode(): Int {
        var result = habitId.hashCode()
        // Standard 31-multiplier combination; a null startDate contributes 0 through Kotlin's
        // nullable hashCode.
        result = 31 * result + startDate.hashCode()
        return result
    }
}
