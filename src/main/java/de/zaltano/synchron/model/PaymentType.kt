/*
 * Describes a payment type by id and name, mapped from Gson keys and passed between components as
 * a Parcelable.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentType(
    @SerializedName("id")    var id          :Int       = 1,
    @SerializedName("name")  var name        :String?   ="",
) : Parcelable {
    /**
     * Reads id then name in the order writeToParcel writes them. readString may return null, and
     * the nullable name accepts it.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentType> {
        override fun createFromParcel(parcel: Parcel): PaymentType {
            return PaymentType(parcel)
        }

        override fun newArray(size: Int): Array<PaymentType?> {
            return arrayOfNulls(size)
        }
    }
}
