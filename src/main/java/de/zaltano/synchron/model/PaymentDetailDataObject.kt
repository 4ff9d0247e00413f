package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Data Model of a PaymentDetailDataObject
 * detail object which is used by a PaymentDataObject
 * @property id can be used to identify a PaymentDetailDataObject
 * @property date is a filled Date Object, which contains the date of the payment action
 * @property type type of the payment
 * @property amount is a float value which represents the amount
 * @property purpose is the attached purpose
 */
data class PaymentDetailDataObject(
    @SerializedName("id")
    var id: Int = -1,

    @SerializedName("date")
    var date: Date = Date(),

    @SerializedName("type")
    var type: PaymentType? = PaymentType(),

    @SerializedName("amount")
    var amount: Float = 0F,

    @SerializedName("purpose")
    var purpose: String? = ""
) : Parcelable {
    /**
     * Must read the same fields in the same order that writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        Date(parcel.readLong()),
        parcel.readParcelable(PaymentType::class.java.classLoader),
        parcel.readFloat(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeInt(id)
        // Sent as epoch milliseconds. The reader wraps them in a new Date, so the time survives
        // but not the instance.
        parcel.writeLong(date.time)
        // A null type is written as a null marker and comes back as null.
        parcel.writeParcelable(type, flags)
        parcel.writeFloat(amount)
        // writeString accepts null, so purpose may come back null.
        parcel.writeString(purpose)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentDetailDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentDetailDataObject {
            return PaymentDetailDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentDetailDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
