package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressDataObject(
    @SerializedName("id") var address_id: Int = 0,
    @SerializedName("street") var street: String? = "",
    @SerializedName("street_no") var streetNo: String? = "",
    @SerializedName("zip") var zip: String? = "",
    @SerializedName("city") var city: String? = "",
    @SerializedName("country") var country: String? = "",
    @SerializedName("phone") var phone: String? = "",
    @SerializedName("mobile") var mobile: String? = "",
    @SerializedName("email") var email: String? = "",
    @SerializedName("fax") var fax: String? = "",
    @SerializedName("website") var website: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(address_id)
        for (s in arrayOf(street, streetNo, zip, city, country, phone, mobile, email, fax, website)) parcel.writeString(s)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AddressDataObject> {
        override fun createFromParcel(parcel: Parcel): AddressDataObject = AddressDataObject(parcel)
        override fun newArray(size: Int): Array<AddressDataObject?> = arrayOfNulls(size)
    }
}
