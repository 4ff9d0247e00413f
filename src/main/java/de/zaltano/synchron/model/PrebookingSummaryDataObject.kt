package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The data object for a prebooking summary
 */
data class PrebookingSummaryDataObject (
    /**
     * A specific date of the prebooking summary
     */
    @SerializedName("date")
    var date: Date = Date(),

    /**
     * The amount of day timeslots prebooked for this date
     */
    @SerializedName("amount_day")
    var amountDay: Int = 0,

    /**
     * The amount of evening timeslots prebooked for this date
     */
    @SerializedName("amount_evening")
    var amountEvening: Int = 0
) : Parcelable {
    /**
     * Field order must match writeToParcel: the date as epoch milliseconds, then the day count,
     * then the evening count.
     */
    constructor(parcel: Parcel) : this(
        Date(parcel.readLong()),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The date is non-null, so only its instant in milliseconds is written and restored.
        parcel.writeLong(date.time)
        parcel.writeInt(amountDay)
        parcel.writeInt(amountEvening)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrebookingSummaryDataObject> {
        override fun createFromParcel(parcel: Parcel): PrebookingSummaryDataObject {
            return PrebookingSummaryDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PrebookingSummaryDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
