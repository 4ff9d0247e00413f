package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The data object for a specific day and the chosen time slots
 */
data class PrebookingDaysAndTimes (
    /**
     * The day of the week
     */
    @SerializedName("day_of_week")
    var dayOfWeek: Int = DaysOfWeek.Monday.value,

    /**
     * The daytime flag, indicating whether or not the day time slot has been selected
     */
    @SerializedName("timeslot_day")
    var timeslotDay: Boolean = true,

    /**
     * The evening time flag, indicating whether or not the evening time slot has been selected
     */
    @SerializedName("timeslot_evening")
    var timeslotEvening: Boolean = true

) : Parcelable {

    /**
     * Reads in write order: the day as an Int, then the day flag byte, then the evening flag byte.
     * Any non-zero byte counts as true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dayOfWeek)
        // Each flag takes one byte, 1 for true and 0 for false, matching the byte reads in the
        // parcel constructor.
        parcel.writeByte(if (timeslotDay) 1 else 0)
        parcel.writeByte(if (timeslotEvening) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrebookingDaysAndTimes> {
        override fun createFromParcel(parcel: Parcel): PrebookingDaysAndTimes {
            return PrebookingDaysAndTimes(parcel)
        }

        override fun newArray(size: Int): Array<PrebookingDaysAndTimes?> {
            return arrayOfNulls(size)
        }
    }
}
