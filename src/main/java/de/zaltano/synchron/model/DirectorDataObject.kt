package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DirectorDataObject(
    @SerializedName("id") var directorId: Int = 0,
    @SerializedName("prename") var prename: String? = "",
    @SerializedName("surname") var surname: String? = "",
    @SerializedName("disable") var disable: Boolean = false
) : Parcelable, Comparable<DirectorDataObject> {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(directorId)
        parcel.writeString(prename)
        parcel.writeString(surname)
        parcel.writeByte(if (disable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    override fun compareTo(other: DirectorDataObject): Int = (prename ?: "").compareTo(other.prename ?: "")

    companion object CREATOR : Parcelable.Creator<DirectorDataObject> {
        override fun createFromParcel(parcel: Parcel): DirectorDataObject = DirectorDataObject(parcel)
        override fun newArray(size: Int): Array<DirectorDataObject?> = arrayOfNulls(size)
    }
}
