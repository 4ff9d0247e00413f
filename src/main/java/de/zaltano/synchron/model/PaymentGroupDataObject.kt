/*
 * Holds a payment summary that Gson fills from snake_case keys and that Android components pass
 * around as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Adding or reordering a field therefore means changing both together.
 * CREATOR is the hook the platform calls to rebuild instances.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentGroupDataObject (
    @SerializedName("has_refund")                var hasRefund                         :Boolean  = false,
    @SerializedName("is_consultation_outstanding") var isConsultationOutstanding       :Boolean?,
    @SerializedName("missing_payment")           var missingPayment                    :Float  = 0f,
    @SerializedName("total_payment")             var totalPayment                      :Float  = 0f,
    @SerializedName("payment_count")             var paymentCount                      :Float  = 0f
) : Parcelable{
    /**
     * Reads the flag back as true for any nonzero byte, so a written 1 becomes true and 0 becomes
     * false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag travels as a single byte, 1 or 0, which the constructor turns back into a
        // Boolean.
        parcel.writeByte(if (hasRefund) 1 else 0)
        // writeValue tags the value with its type, so a null stays null on read instead of turning
        // into false.
        parcel.writeValue(isConsultationOutstanding)
        parcel.writeFloat(missingPayment)
        parcel.writeFloat(totalPayment)
        parcel.writeFloat(paymentCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentGroupDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentGroupDataObject {
            return PaymentGroupDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentGroupDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
