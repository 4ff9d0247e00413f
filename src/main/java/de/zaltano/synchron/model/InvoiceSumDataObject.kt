/*
 * Counts paid, unpaid and no-salary items under the JSON keys paid_objects, unpaid_objects and
 * no_salary_objects. It parcels them as three plain ints.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InvoiceSumDataObject(
    @SerializedName("paid_objects")
    var paidObjects: Int = 0,

    @SerializedName("unpaid_objects")
    var unpaidObjects: Int = 0,

    @SerializedName("no_salary_objects")
    var noSalaryObjects: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Order matters because the ints carry no tags. Counts 3, 1, 0 are written as 3, 1, 0, and the
     * constructor assigns them back by position, so reordering either side would swap paid and
     * unpaid.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paidObjects)
        parcel.writeInt(unpaidObjects)
        parcel.writeInt(noSalaryObjects)
    }

    companion object CREATOR : Parcelable.Creator<InvoiceSumDataObject> {
        override fun createFromParcel(parcel: Parcel): InvoiceSumDataObject {
            return InvoiceSumDataObject(parcel)
        }

        override fun newArray(size: Int): Array<InvoiceSumDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
