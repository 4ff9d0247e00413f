/*
 * Links one company to its unread state and an optional salary report sum. Gson fills company and
 * the unread fields, and Parcel carries all five fields in one fixed order. reportSumData and
 * isLoadingSumData have no serialized name, so Gson maps them by property name.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SalaryReportPerCompanyDataObject(
        @SerializedName("company")
        var company: CompanyDataObject? = CompanyDataObject(),
        @SerializedName("unread")
        var unread: Boolean = false,
        @SerializedName("sv_unread_count")
        var svUnreadCount: Int = 0,
        var reportSumData: SalaryReportSumDataObject? = null,
        var isLoadingSumData: Boolean = false
) : Parcelable {
    /**
     * Reads in writeToParcel's order; a null company or reportSumData written by writeParcelable
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
            company = parcel.readParcelable(CompanyDataObject::class.java.classLoader),
            unread = parcel.readByte() != 0.toByte(),
            svUnreadCount = parcel.readInt(),
            reportSumData = parcel.readParcelable(
                    SalaryReportSumDataObject::class.java.classLoader),
            isLoadingSumData = parcel.readByte() != 0.toByte()
    )

    /**
     * Order here must match the parcel constructor: company, unread, svUnreadCount, reportSumData,
     * then the loading flag as one byte.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(company, flags)
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeInt(svUnreadCount)
        parcel.writeParcelable(reportSumData, flags)
        parcel.writeByte(if (isLoadingSumData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportPerCompanyDataObject> {
        override fun createFromParcel(parcel: Parcel): SalaryReportPerCompanyDataObject {
            return SalaryReportPerCompanyDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportPerCompanyDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
