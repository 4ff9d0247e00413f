/*
 * Holds one month of a salary report as mapped from JSON by Gson: a month number, a nested sum
 * object, counts of storno and normal objects, and a year. It travels between Android components
 * as a Parcelable. For that, writeToParcel and the Parcel constructor must handle the values in
 * the same order: month, sum object, storno count, normal count.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SalaryReportPerMonthDataObject(

    @SerializedName("month")
    var month: Int = -1,

    // sum
    @SerializedName("sum_data")
    var reportSumData: SalaryReportSumDataObject?,

    // storno objects
    @SerializedName("storno_objects")
    var stornoObjects: Int = 0,

    // normal objects
    @SerializedName("normal_objects")
    var normalObjects: Int = 0,

    // year
    var year: Int = -1

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        // The sum object is written as a nested Parcelable. A null value is accepted. Reading it
        // back needs SalaryReportSumDataObject's class loader.
        parcel.writeParcelable(reportSumData, flags)
        parcel.writeInt(stornoObjects)
        parcel.writeInt(normalObjects)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportPerMonthDataObject> {

        override fun createFromParcel(parcel: Parcel): SalaryReportPerMonthDataObject {
            return SalaryReportPerMonthDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportPerMonthDataObject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads four values by position, so any change to the order in writeToParcel must be made here
     * too. Constructor parameters that are not read keep their defaults.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readParcelable(SalaryReportSumDataObject::class.java.classLoader),
            parcel.readInt(),
            parcel.readInt())

}
