package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CityDataObject(
    @SerializedName("id") var cityId: Int = 0,
    @SerializedName("name") var name: String? = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cityId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CityDataObject> {
        override fun createFromParcel(parcel: Parcel): CityDataObject = CityDataObject(parcel)
        override fun newArray(size: Int): Array<CityDataObject?> = arrayOfNulls(size)
    }
}
