package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Amounts and VAT (USt) per tax rate of a company, deserialized from JSON.
 * @param company The company dataobject these taxes belong to
 * @param amount19 Amount at the 19% rate
 * @param amount7 Amount at the 7% rate
 * @param ust7 VAT at the 7% rate
 * @param ust19 VAT at the 19% rate
 * @param amount16 Amount at the 16% rate
 * @param amount5 Amount at the 5% rate
 * @param ust5 VAT at the 5% rate
 * @param ust16 VAT at the 16% rate
 */
data class TaxDataObject(@SerializedName("company") var company: CompanyDataObject? = null,
                         @SerializedName("amount19") var amount19: Float = 0.0f,
                         @SerializedName("amount7") var amount7: Float = 0.0f,
                         @SerializedName("ust7") var ust7: Float = 0.0f,
                         @SerializedName("ust19") var ust19: Float = 0.0f,
                         @SerializedName("amount16") var amount16: Float = 0.0f,
                         @SerializedName("amount5") var amount5: Float = 0.0f,
                         @SerializedName("ust5") var ust5: Float = 0.0f,
                         @SerializedName("ust16") var ust16: Float = 0.0f) : Parcelable {

    /**
     * Secondary constructor for this dataobject to implement the parcelable interface.
     * @param parcel The android.os.Parcel object
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(CompanyDataObject::class.java.classLoader),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readFloat()) {
    }


    /**
     * Nothing here holds file descriptors, so no content flags are set.
     */
    override fun describeContents(): Int = 0


    /**
     * Write order must match the constructor's read order, which is not grouped by rate: amount19,
     * amount7, ust7, ust19, then amount16, amount5, ust5, ust16. Swapping two writes would
     * silently exchange two floats.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null company is accepted here and reads back as null.
        parcel.writeParcelable(company, flags)
        parcel.writeFloat(amount19)
        parcel.writeFloat(amount7)
        parcel.writeFloat(ust7)
        parcel.writeFloat(ust19)
        parcel.writeFloat(amount16)
        parcel.writeFloat(amount5)
        parcel.writeFloat(ust5)
        parcel.writeFloat(ust16)
    }


    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TaxDataObject> {
        override fun createFromParcel(parcel: Parcel): TaxDataObject = TaxDataObject(parcel)
        override fun newArray(size: Int): Array<TaxDataObject?> = arrayOfNulls(size)
    }
}
