package com.selsatix.task.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The user's quick date options: the mode the date dialog shows, and the options of each mode in
 * slot order. Stored in the user profile as JSON (see QuickDateConfigJson) and synced with the
 * user settings.
 */
data class QuickDateConfig(
    val mode: QuickDateConfigMode,
    val basicModels: List<QuickDateModel>,
    val advanceModels: List<QuickDateModel>
) : Parcelable {

    constructor(parcel: Parcel) : this(
        QuickDateConfigMode.valueOf(parcel.readString()!!),
        parcel.createTypedArrayList(QuickDateModel.CREATOR)!!,
        parcel.createTypedArrayList(QuickDateModel.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mode.name)
        dest.writeTypedList(basicModels)
        dest.writeTypedList(advanceModels)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuickDateConfig> {
        override fun createFromParcel(parcel: Parcel): QuickDateConfig = QuickDateConfig(parcel)

        override fun newArray(size: Int): Array<QuickDateConfig?> = arrayOfNulls(size)
    }
}
