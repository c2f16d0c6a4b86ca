/*
 * Holds a calendar date as year, month and day, and can be written to and rebuilt from a Parcel.
 * Dates are ordered by turning format's digit string into an integer. The companion builds
 * instances from a Parcel, from a packed yyyyMMdd integer, or from a Date read through a Calendar.
 */
package com.selsatix.task.date

import android.os.Parcel
import android.os.Parcelable
import com.selsatix.task.utils.DateUtils
import java.util.Calendar
import java.util.Date

class SimpleDate : Comparable<SimpleDate>, Parcelable {
    @JvmField
    val year: Int
    @JvmField
    val month: Int
    @JvmField
    val day: Int

    /**
     * Reads the three ints in the same order writeToParcel writes them, so the two must change
     * together.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt()) {
    }

    constructor(year: Int, month: Int, day: Int){
        this.year = year
        this.month = month
        this.day = day
    }

    override fun compareTo(other: SimpleDate): Int {
        return compareDate(other)
    }

    fun format(): String = this.year.toString() + DateUtils.padNumber(this.month) + DateUtils.padNumber(this.day)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(year)
            writeInt(month)
            writeInt(day)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun compareDate(simpleDate: SimpleDate): Int {
        // Numeric order matches calendar order only while format pads month and day to a fixed
        // width.
        return format().toInt().compareTo(simpleDate.format().toInt())
    }

    companion object CREATOR : Parcelable.Creator<SimpleDate> {
        override fun createFromParcel(parcel: Parcel): SimpleDate {
            return SimpleDate(parcel)
        }

        override fun newArray(size: Int): Array<SimpleDate?> {
            return arrayOfNulls(size)
        }

        /**
         * With 50712, year is 5, holder is 712, month is 7 and day is 12. A month outside 1..12 or
         * a day outside 1..31 throws IllegalArgumentException.
         */
        fun fromInt(intDate: Int): SimpleDate {
            val year = intDate / 10000
            val holder = intDate - year * 10000
            val month = holder / 100
            if (month <= 0 || month > 12) {
                throw IllegalArgumentException()
            }
            val day = holder - month * 100
            if (day <= 0 || day > 31) {
                throw IllegalArgumentException()
            }
            return SimpleDate(year, month, day)
        }

        /**
         * Changes the time of the caller's calendar. Calendar.MONTH counts from zero, hence the
         * +1.
         */
        fun fromCalendar(calendar: Calendar, date: Date): SimpleDate {
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            return SimpleDate(year, month, day)
        }
    }
}
