/*
 * Holds one group of salary reports as Gson maps it from JSON: storno and normal object counts,
 * three flags, the salary and report lists, and an unread count. As a Parcelable it carries this
 * group between Android components. The secondary constructor reads a parcel in exactly the order
 * writeToParcel writes it, and the CREATOR companion passes each parcel to that constructor.
 * copyObject overwrites every field in place from another group.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SalaryReportGroupDataObject(
        @SerializedName("storno_objects")
        var stornoObjects: Int = 0,
        @SerializedName("normal_objects")
        var normalObjects: Int = 0,
        @SerializedName("sesam")
        var sesam: Boolean = false,
        @SerializedName("pdf_connect")
        var pdfConnect: Boolean = false,
        @SerializedName("unread")
        var unread: Boolean = false,
        @SerializedName("salaries")
        var salaries: ArrayList<SalaryDataObject> = ArrayList(),
        @SerializedName("salary_reports")
        var salaryReportDataObjects: ArrayList<SalaryReportDataObject> = ArrayList(),
        @SerializedName("sv_unread_count")
        var svUnreadCount: Int = 0
) : Parcelable {
    /**
     * Named arguments are evaluated in the order listed here, not in the primary constructor's
     * order, so unread is read before pdfConnect to match writeToParcel. Reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            stornoObjects = parcel.readInt(),
            normalObjects = parcel.readInt(),
            sesam = parcel.readByte() != 0.toByte(),
            unread = parcel.readByte() != 0.toByte(),
            pdfConnect = parcel.readByte() != 0.toByte(),
            salaries = ArrayList<SalaryDataObject>().apply { parcel.readList(this, SalaryDataObject::class.java.classLoader) },
            salaryReportDataObjects = ArrayList<SalaryReportDataObject>().apply { parcel.readList(this, SalaryReportDataObject::class.java.classLoader) },
            svUnreadCount = parcel.readInt()
    )

    /**
     * Replaces all eight fields with those of anotherGroup and returns this. The two lists are
     * taken by reference, so later changes to them show in both objects.
     */
    fun copyObject(anotherGroup: SalaryReportGroupDataObject) : SalaryReportGroupDataObject {
        stornoObjects = anotherGroup.stornoObjects
        normalObjects = anotherGroup.normalObjects
        sesam = anotherGroup.sesam
        unread = anotherGroup.unread
        pdfConnect = anotherGroup.pdfConnect
        salaries  = anotherGroup.salaries
        salaryReportDataObjects = anotherGroup.salaryReportDataObjects
        svUnreadCount = anotherGroup.svUnreadCount

        return this
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(stornoObjects)
        parcel.writeInt(normalObjects)
        parcel.writeByte(if (sesam) 1 else 0)
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeByte(if (pdfConnect) 1 else 0)
        // Each list is read back by readList, which is given the element class's loader to rebuild
        // the elements.
        parcel.writeList(salaries)
        parcel.writeList(salaryReportDataObjects)
        parcel.writeInt(svUnreadCount)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Kotlin exposes a companion named CREATOR as the static CREATOR field that Android looks up
     * to rebuild the object from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SalaryReportGroupDataObject> {
        override fun createFromParcel(parcel: Parcel): SalaryReportGroupDataObject {
            return SalaryReportGroupDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportGroupDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
