/*
 * Holds a year with its unread flag and unread count and passes the three fields through a Parcel;
 * year defaults to -1 when Gson or a caller leaves it unset.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SalaryReportPerCompanyYear(
        @SerializedName("year")
        var year: Int = -1,
        @SerializedName("unread")
        var unread: Boolean = false,
        @SerializedName("sv_unread_count")
        var svUnreadCount: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
            year = parcel.readInt(),
            unread = parcel.readByte() != 0.toByte(),
            svUnreadCount = parcel.readInt()
    )

    /**
     * Writes year, the unread flag as one byte (1 or 0) and svUnreadCount. The parcel constructor
     * reads them in this same order and turns any non-zero byte back into true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeInt(svUnreadCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportPerCompanyYear> {
        override fun createFromParcel(parcel: Parcel): SalaryReportPerCompanyYear {
            return SalaryReportPerCompanyYear(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportPerCompanyYear?> {
            return arrayOfNulls(size)
        }
    }
}
