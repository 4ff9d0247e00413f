/*
 * Groups a year with its per-month invoice entries, matching the JSON keys year and months. It
 * parcels them as an int followed by a list.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InvoicePerYearDataObject(
    @SerializedName("year")
    var year: Int = -1,

    @SerializedName("months")
    var months: ArrayList<InvoicePerMonthDataObject> = ArrayList()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        ArrayList<InvoicePerMonthDataObject>().apply {
            // readList appends into the fresh list. Each element was written with its class name,
            // and this loader lets the platform rebuild it as an InvoicePerMonthDataObject.
            parcel.readList(this, InvoicePerMonthDataObject::class.java.classLoader)
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeList(months)
    }

    companion object CREATOR : Parcelable.Creator<InvoicePerYearDataObject> {
        override fun createFromParcel(parcel: Parcel): InvoicePerYearDataObject {
            return InvoicePerYearDataObject(parcel)
        }

        override fun newArray(size: Int): Array<InvoicePerYearDataObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "InvoicePerYearDataObject(year=$year, months=$months)"
    }
}
