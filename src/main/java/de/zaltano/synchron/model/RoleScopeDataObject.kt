/*
 * Holds a role scope's id and title, which Gson fills from the annotated JSON keys and which
 * travels between Android components as a Parcelable.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RoleScopeDataObject (
    @SerializedName("id") var id: Int = -1,
    @SerializedName("title") var title: String? = ""
) : Parcelable {
    /**
     * Reads the id and then the title, the same order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoleScopeDataObject> {
        override fun createFromParcel(parcel: Parcel): RoleScopeDataObject {
            return RoleScopeDataObject(parcel)
        }

        override fun newArray(size: Int): Array<RoleScopeDataObject?> {
            return arrayOfNulls(size)
        }
    }

}
