/*
 * Pairs a company with its payment summary for Gson parsing and Parcelable transfer. writeToParcel
 * and the parcel constructor handle the two nested parcelables in the same order, company first.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentPerCompanyDataObject  (
    @SerializedName("company")   var company      :CompanyDataObject? = CompanyDataObject(),
    @SerializedName("payment")   var paymentGroupData :PaymentGroupDataObject? = null
) : Parcelable {
    /**
     * readParcelable uses each class's loader to find its CREATOR and returns null where a null
     * was written. So both fields can come back null even though company defaults to a new object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CompanyDataObject::class.java.classLoader),
        parcel.readParcelable(PaymentGroupDataObject::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(paymentGroupData, flags)
    }

    companion object CREATOR : Parcelable.Creator<PaymentPerCompanyDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentPerCompanyDataObject {
            return PaymentPerCompanyDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentPerCompanyDataObject?> {
            return arrayOfNulls(size)
        }
    }

}
