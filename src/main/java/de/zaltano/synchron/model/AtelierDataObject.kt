package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AtelierDataObject(
    @SerializedName("id") var atelierId: Int = 0,
    @SerializedName("name") var name: String? = "",
    @SerializedName("position_description") var positionDescription: String? = "",
    @SerializedName("note") var note: String? = "",
    @SerializedName("disable") var disable: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readByte() != 0.toByte())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(atelierId)
        parcel.writeString(name)
        parcel.writeString(positionDescription)
        parcel.writeString(note)
        parcel.writeByte(if (disable) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AtelierDataObject> {
        override fun createFromParcel(parcel: Parcel): AtelierDataObject = AtelierDataObject(parcel)
        override fun newArray(size: Int): Array<AtelierDataObject?> = arrayOfNulls(size)
    }
}
