/*
 * Holds one month's payment summary, which Gson parses and which travels in parcels as an item of
 * a year's month list. The parcel constructor reads the month and then the nested summary,
 * mirroring writeToParcel.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentSumPerMonthDataObject(
    @SerializedName("month")
    var month: Int = -1,

    @SerializedName("payment")
    var paymentGroupData: PaymentGroupDataObject?

) : Parcelable {
    // PaymentPerYearDataObject writes its months with writeList, which needs parcelable items.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(PaymentGroupDataObject::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(month)
        // writeParcelable records a null summary as null, so a month with no payment data survives
        // the round trip with paymentGroupData still null.
        parcel.writeParcelable(paymentGroupData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentSumPerMonthDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentSumPerMonthDataObject {
            return PaymentSumPerMonthDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentSumPerMonthDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
