/*
 * Holds one studio record that Gson fills from JSON using the SerializedName keys, and that can be
 * passed between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudioDataObject(
    @SerializedName("id")
    var studioId: Int = 0,
    @SerializedName("company_id")
    var companyId: Int = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("address_info")
    var addressInfo: String? = "",
    @SerializedName("is_client")
    var isClient: Boolean = false,
    @SerializedName("is_recording_place")
    var isRecordingPlace: Boolean = false,
    @SerializedName("address")
    var address: AddressDataObject? = null,
    @SerializedName("disable")
    var disable: Boolean = false,
    @SerializedName("ateliers")
    var ateliers: ArrayList<AtelierDataObject>? = ArrayList()
) : Parcelable, Comparable<StudioDataObject> {
    /**
     * Orders studios by name using case-sensitive String comparison, so "Zeta" sorts before
     * "alpha" because 'Z' is 90 and 'a' is 97; both names must be non-null or the !! throws.
     */
    override fun compareTo(other: StudioDataObject): Int {
        return name!!.compareTo(other.name!!)
    }

    /**
     * Reads back the nine fields in the same order writeToParcel wrote them; any reordering on
     * either side shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(AddressDataObject::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        ArrayList<AtelierDataObject>().apply {
            // The list is always a fresh ArrayList filled in place, so ateliers is never null
            // after unparceling.
            parcel.readList(this, AtelierDataObject::class.java.classLoader)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(studioId)
        parcel.writeInt(companyId)
        parcel.writeString(name)
        parcel.writeString(addressInfo)
        // Booleans are stored as one byte each; the reader treats any nonzero byte as true.
        parcel.writeByte(if (isClient) 1 else 0)
        parcel.writeByte(if (isRecordingPlace) 1 else 0)
        parcel.writeParcelable(address, flags)
        parcel.writeByte(if (disable) 1 else 0)
        parcel.writeList(ateliers)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "StudioDataObject(" +
                "studioId=$studioId, " +
                "companyId=$companyId, " +
                "name=$name, " +
                "addressInfo=$addressInfo, " +
                "isClient=$isClient, " +
                "isRecordingPlace=$isRecordingPlace, " +
                "address=$address, " +
                "disable=$disable, " +
                "ateliers=$ateliers" +
                ")"
    }

    /**
     * Named CREATOR so Android finds the static creator field every Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<StudioDataObject> {
        override fun createFromParcel(parcel: Parcel): StudioDataObject {
            return StudioDataObject(parcel)
        }

        override fun newArray(size: Int): Array<StudioDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
