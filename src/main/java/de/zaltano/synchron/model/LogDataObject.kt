/*
 * Holds one log record with take counts, a trailer flag, an optional episode and an optional
 * salary. Gson maps it from JSON, and it travels as a Parcelable. Nested episode and salary
 * objects are written as parcelables inside this one, so their own parcel code runs as part of
 * this object's.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * logId is filled from the JSON key "id". The take counts are nullable Floats.
 */
data class LogDataObject(@SerializedName("id") var logId: Int = 0,
                         @SerializedName("scheduled_takes") var scheduledTakes: Float? = 0f,
                         @SerializedName("dropped_takes") var droppedTakes: Float? = 0f,
                         @SerializedName("added_takes") var addedTakes: Float? = 0f,
                         @SerializedName("is_trailer") var isTrailer: Boolean = false,
                         @SerializedName("episode") var episode: EpisodeDataObject? = null,
                         @SerializedName("is_take_info_visible") var isTakeInfoVisible: Boolean = true,
                         @SerializedName("salary") var salary: SalaryDataObject? = null,
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LogDataObject> {
            override fun createFromParcel(parcel: Parcel): LogDataObject {
                return LogDataObject(parcel)
            }

            override fun newArray(size: Int): Array<LogDataObject?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(EpisodeDataObject::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(SalaryDataObject::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(logId)
        // writeValue stores a type tag before the value, so a null take count survives the round
        // trip, which writeFloat could not express.
        parcel.writeValue(scheduledTakes)
        parcel.writeValue(droppedTakes)
        parcel.writeValue(addedTakes)
        parcel.writeByte(if (isTrailer) 1 else 0)
        parcel.writeParcelable(episode, flags)
        parcel.writeByte(if (isTakeInfoVisible) 1 else 0)
        parcel.writeParcelable(salary, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
