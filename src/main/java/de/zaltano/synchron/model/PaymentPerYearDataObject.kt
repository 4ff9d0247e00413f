/*
 * Groups one year's monthly payment sums for Gson parsing and Parcelable transfer. It writes the
 * year before the month list and reads them back in that order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class PaymentPerYearDataObject (
    @SerializedName("year")
    var year: Int = -1,

    @SerializedName("months")
    var months: ArrayList<PaymentSumPerMonthDataObject> = arrayListOf()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        arrayListOf<PaymentSumPerMonthDataObject>().apply {
            // readList appends into the fresh list, using the class loader to rebuild each month
            // entry. An empty list that was written comes back empty.
            parcel.readList(this, PaymentSumPerMonthDataObject::class.java.classLoader)
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(year)
        parcel.writeList(months)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentPerYearDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentPerYearDataObject {
            return PaymentPerYearDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentPerYearDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
