/*
 * Holds one page of production records from a paged JSON response, with Gson mapping each field
 * through its SerializedName key, and lets that page travel between Android components as a
 * Parcelable. The Parcel constructor reads the values in exactly the order writeToParcel writes
 * them: the current page, the production list, then from, last page, per page, to and total.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProductionList(
        @SerializedName("current_page") var currentPage: Int = 0,
        @SerializedName("data") var productions: ArrayList<ProductionDataObject> = ArrayList(),
        @SerializedName("from") var from: Int = 0,
        @SerializedName("last_page") var lastPage: Int = 0,
        @SerializedName("per_page") var perPage: Int = 0,
        @SerializedName("to")var to: Int = 0,
        @SerializedName("total") var total: Int = 0): Parcelable{

    /**
     * Rebuilds a page from a parcel; the seven reads must keep the same order and types as
     * writeToParcel, or values land in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        arrayListOf<ProductionDataObject>().apply {
            // readList fills the new empty list in place with the entries writeList stored,
            // loading them with ProductionDataObject's class loader.
            parcel.readList(this as List<*>, ProductionDataObject::class.java.classLoader)
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(currentPage)
        parcel.writeList(productions)
        parcel.writeInt(from)
        parcel.writeInt(lastPage)
        parcel.writeInt(perPage)
        parcel.writeInt(to)
        parcel.writeInt(total)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild parcels of this class, so the
     * companion must keep that name.
     */
    companion object CREATOR : Parcelable.Creator<ProductionList> {
        override fun createFromParcel(parcel: Parcel): ProductionList {
            return ProductionList(parcel)
        }

        override fun newArray(size: Int): Array<ProductionList?> {
            return arrayOfNulls(size)
        }
    }

}
