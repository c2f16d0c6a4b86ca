package com.selsatix.task.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One quick date option: its type and the value that type reads (see [QuickDateType]). A NONE
 * option has no value.
 */
data class QuickDateModel(val type: QuickDateType, val value: String?) : Parcelable {

    constructor(parcel: Parcel) : this(QuickDateType.valueOf(parcel.readString()!!), parcel.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuickDateModel> {
        override fun createFromParcel(parcel: Parcel): QuickDateModel = QuickDateModel(parcel)

        override fun newArray(size: Int): Array<QuickDateModel?> = arrayOfNulls(size)
    }
}
