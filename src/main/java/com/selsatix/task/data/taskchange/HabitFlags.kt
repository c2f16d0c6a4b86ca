/*
 * Carries three boolean switches between Android components as a Parcelable. Each switch is
 * written as one byte, 1 or 0, and the Parcel constructor reads the bytes back in the same order.
 * isIncomplete reports whether any switch is still off.
 */
package com.selsatix.task.data.taskchange

import android.os.Parcel
import android.os.Parcelable

class HabitFlags() : Parcelable {
    var firstSwitch: Boolean = false
    var secondSwitch: Boolean = false
    var thirdSwitch: Boolean = false

    /**
     * Reads must follow writeToParcel's order exactly, first, second, third, or the values land in
     * the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        firstSwitch = parcel.readByte().toInt() != 0
        secondSwitch = parcel.readByte().toInt() != 0
        thirdSwitch = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte((if (firstSwitch) 1 else 0))
        parcel.writeByte((if (secondSwitch) 1 else 0))
        parcel.writeByte((if (thirdSwitch) 1 else 0))
    }

    override fun describeContents(): Int {
        return 0;
    }

    /**
     * True unless all three switches are on, so a single false is enough.
     */
    fun isIncomplete(): Boolean {
        return !firstSwitch || !secondSwitch || !thirdSwitch;
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that Android's Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<HabitFlags> {
        override fun createFromParcel(parcel: Parcel): HabitFlags {
            return HabitFlags(parcel)
        }

        override fun newArray(size: Int): Array<HabitFlags?> {
            return arrayOfNulls(size)
        }
    }
}
