/*
 * Describes a production type with an id, name, title and disabled flag. Gson fills it from JSON,
 * Android can pass it as a Parcelable, and lists of it sort by title through compareTo.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductionTypeDataObject(
    @SerializedName("id") var productionTypeId: Int = 0,
    @SerializedName("name") var name: String? = "",
    @SerializedName("title") var title: String? = "",
    @SerializedName("disable") var disable: Boolean = false
) : Parcelable, Comparable<ProductionTypeDataObject> {

    /**
     * Reads the fields in the order writeToParcel writes them; the flag comes back as a byte, and
     * any non-zero byte means disabled.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productionTypeId)
        // writeString accepts null, so a null name or title is read back as null.
        parcel.writeString(name)
        parcel.writeString(title)
        // The flag is stored as one byte, 1 when disabled and 0 otherwise, to match the byte read
        // in the Parcel constructor.
        parcel.writeByte(if (disable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sorts by title in plain String order, so "Zoo" comes before "apple". A null title counts as
     * empty.
     */
    override fun compareTo(other: ProductionTypeDataObject): Int {
        return (title ?: "").compareTo(other.title ?: "")
    }

    companion object CREATOR : Parcelable.Creator<ProductionTypeDataObject> {
        override fun createFromParcel(parcel: Parcel): ProductionTypeDataObject {
            return ProductionTypeDataObject(parcel)
        }

        override fun newArray(size: Int): Array<ProductionTypeDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
