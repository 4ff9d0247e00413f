/*
 * Carries a contact's prename, surname, phone and email. Gson maps it from JSON, and Android moves
 * it between components as a Parcelable, with all four strings written and read in the same fixed
 * order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LocalBranchDataObject(
    @SerializedName("prename") var prename: String? = "",
    @SerializedName("surname") var surname: String? = "",
    @SerializedName("phone") var phone: String? = "",
    @SerializedName("email") var email: String? = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocalBranchDataObject> {
            override fun createFromParcel(parcel: Parcel): LocalBranchDataObject {
                return LocalBranchDataObject(parcel)
            }

            override fun newArray(size: Int): Array<LocalBranchDataObject?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads the four strings in the order writeToParcel writes them. Since all are strings, a
     * swapped order would not fail but would silently put values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(prename)
        parcel.writeString(surname)
        parcel.writeString(phone)
        parcel.writeString(email)
    }
}
