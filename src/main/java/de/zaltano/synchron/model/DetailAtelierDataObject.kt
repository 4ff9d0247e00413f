/*
 * Holds an atelier's name, phone, email and postal address as seven nullable strings that default
 * to empty. Gson fills them from JSON by the SerializedName keys. The class round-trips through an
 * Android Parcel, and the read order must match the write order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DetailAtelierDataObject (
        @SerializedName("name")
        var name: String? = "",
        @SerializedName("phone")
        var phone: String? = "",
        @SerializedName("email")
        var email: String? = "",
        @SerializedName("street")
        var street: String? = "",
        @SerializedName("street_no")
        var streetNo: String? = "",
        @SerializedName("zip")
        var zip: String? = "",
        @SerializedName("city")
        var city: String? = ""
) : Parcelable {
    /**
     * Reads the strings positionally in the order writeToParcel writes them; swapping two writes
     * would silently swap those fields on reading.
     */
    constructor(parcel: Parcel) : this (
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Null fields stay null across the parcel instead of becoming empty strings.
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(email)
        parcel.writeString(street)
        parcel.writeString(streetNo)
        parcel.writeString(zip)
        parcel.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion named CREATOR becomes the static field Android needs to rebuild instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DetailAtelierDataObject> {
        override fun createFromParcel(parcel: Parcel): DetailAtelierDataObject {
            return DetailAtelierDataObject(parcel)
        }

        override fun newArray(size: Int): Array<DetailAtelierDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
