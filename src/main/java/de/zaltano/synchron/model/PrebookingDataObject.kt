/*
 * Holds one prebooking as read from JSON by Gson, using the serialized names, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR rebuilds objects through that
 * constructor. Dates travel as epoch milliseconds, nullable ids as boxed values, and nested
 * objects as parcelables.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The data object for a prebooking
 */
data class PrebookingDataObject (
    /**
     * The prebooking ID
     */
    @SerializedName("id")
    var id: Int = -1,

    /**
     * The start date of the prebooking
     */
    @SerializedName("start_date")
    var startDate: Date = Date(),

    /**
     * The end date of the prebooking
     */
    @SerializedName("end_date")
    var endDate: Date = Date(),

    /**
     * The weekdays and times of the prebooking
     */
    @SerializedName("days_and_times")
    var daysAndTimes: ArrayList<PrebookingDaysAndTimes> = arrayListOf(),

    /**
     * The recording manager ID
     */
    @SerializedName("recording_manager_id")
    var recordingManagerId: Int? = null,

    /**
     * The production ID
     */
    @SerializedName("production_id")
    var productionId: Int? = null,

    /**
     * The role ID
     */
    @SerializedName("role_id")
    var roleId: Int? = null,

    /**
     * The company
     */
    @SerializedName("company")
    var company: CompanyDataObject? = null,

    /**
     * The recording manager
     */
    @SerializedName("recording_manager")
    var recordingManager: RecordingManagerDataObject? = null,

    /**
     * The production
     */
    @SerializedName("production")
    var production: ProductionDataObject? = null,

    /**
     * The role
     */
    @SerializedName("role")
    var role: RoleDataObject? = null

): Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Date(parcel.readLong()),
        Date(parcel.readLong()),
        ArrayList<PrebookingDaysAndTimes>().apply {
            // readList adds the parcelled entries to the new empty list in place. The class loader
            // lets it recreate PrebookingDaysAndTimes entries.
            parcel.readList(this as List<PrebookingDaysAndTimes?>, PrebookingDaysAndTimes::class.java.classLoader)
        },
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable<CompanyDataObject>(CompanyDataObject::class.java.classLoader),
        parcel.readParcelable<RecordingManagerDataObject>(RecordingManagerDataObject::class.java.classLoader),
        parcel.readParcelable<ProductionDataObject>(ProductionDataObject::class.java.classLoader),
        parcel.readParcelable<RoleDataObject>(RoleDataObject::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Only the millisecond value is kept, and Date(long) restores it, for example 0 becomes
        // the epoch.
        parcel.writeLong(startDate.time)
        parcel.writeLong(endDate.time)
        parcel.writeList(daysAndTimes)
        // writeValue is used instead of writeInt so that null ids survive. readValue then returns
        // null, and the cast to Int? keeps it null.
        parcel.writeValue(recordingManagerId)
        parcel.writeValue(productionId)
        parcel.writeValue(roleId)
        // A null company is written as a null marker, and readParcelable gives null back.
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(recordingManager, flags)
        parcel.writeParcelable(production, flags)
        parcel.writeParcelable(role, flags)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to unparcel instances.
     */
    companion object CREATOR : Parcelable.Creator<PrebookingDataObject> {
        override fun createFromParcel(parcel: Parcel): PrebookingDataObject {
            return PrebookingDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PrebookingDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
