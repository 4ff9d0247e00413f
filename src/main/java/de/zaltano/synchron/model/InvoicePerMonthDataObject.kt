/*
 * Pairs a month number with its invoice counts from the JSON keys month and sum_data, and moves
 * them through a Parcel. writeToParcel puts the int first and the nested counts second, and the
 * parcel constructor reads them back in that exact order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InvoicePerMonthDataObject(
    @SerializedName("month")
    var month: Int = -1,

    @SerializedName("sum_data")
    var invoiceSumData: InvoiceSumDataObject? = InvoiceSumDataObject()
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable<InvoiceSumDataObject>(InvoiceSumDataObject::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Swapping these two writes without changing the constructor would make it read the month's
     * int where it expects the nested counts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        parcel.writeParcelable(invoiceSumData, flags)
    }

    companion object CREATOR : Parcelable.Creator<InvoicePerMonthDataObject> {
        override fun createFromParcel(parcel: Parcel): InvoicePerMonthDataObject {
            return InvoicePerMonthDataObject(parcel)
        }

        override fun newArray(size: Int): Array<InvoicePerMonthDataObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "InvoicePerMonthDataObject(month=$month, invoiceSumData=$invoiceSumData)"
    }
}
