/*
 * Holds the totals for a salary report: counts of paid, unpaid and no-salary objects, an unread
 * flag and an unread count. Gson maps it from JSON, and it is passed on as a Parcelable.
 * writeToParcel and the Parcel constructor handle the five values in one fixed order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SalaryReportSumDataObject(

        @SerializedName("paid_objects")
        var paidObjects: Int = 0,

        @SerializedName("unpaid_objects")
        var unpaidObjects: Int = 0,

        @SerializedName("no_salary_objects")
        var noSalaryObjects: Int = 0,

        @SerializedName("unread")
        var unread: Boolean = false,

        @SerializedName("sv_unread_count")
        var svUnreadCount: Int = 0

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paidObjects)
        parcel.writeInt(unpaidObjects)
        parcel.writeInt(noSalaryObjects)
        // unread is stored as a single byte: 1 for true, 0 for false.
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeInt(svUnreadCount)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportSumDataObject> {

        override fun createFromParcel(parcel: Parcel): SalaryReportSumDataObject {
            return SalaryReportSumDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportSumDataObject?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte(),
            parcel.readInt())

}
