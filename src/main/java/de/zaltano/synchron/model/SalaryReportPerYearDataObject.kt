/*
 * Groups one year's monthly salary report entries for Gson and passes them between Android
 * components as a Parcelable. The year is written first and the month list second. The Parcel
 * constructor reads them back in the same order and rebuilds each month through that class's own
 * Parcelable creator.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SalaryReportPerYearDataObject(

        @SerializedName("year")
        var year: Int = -1,

        @SerializedName("months")
        var months: ArrayList<SalaryReportPerMonthDataObject> = ArrayList()

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeList(months)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportPerYearDataObject> {

        override fun createFromParcel(parcel: Parcel): SalaryReportPerYearDataObject {
            return SalaryReportPerYearDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportPerYearDataObject?> {
            return arrayOfNulls(size)
        }
    }

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            ArrayList<SalaryReportPerMonthDataObject>().apply {
                // readList fills the new list in place. It needs the month class's loader to find
                // its CREATOR.
                parcel.readList(this, SalaryReportPerMonthDataObject::class.java.classLoader)
            })

}
