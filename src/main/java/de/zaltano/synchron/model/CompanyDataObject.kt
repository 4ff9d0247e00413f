/*
 * Holds one company record that Gson fills from the JSON keys named in the annotations, and lets
 * it pass between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, so adding or reordering a field means changing both
 * together. Because standardStudio is declared in the class body, the data class leaves it out of
 * equals, hashCode, copy and toString.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import java.util.Locale

/**
 * Basic pojo for company object.
 */
@Suppress("JoinDeclarationAndAssignment")
data class CompanyDataObject(

    @SerializedName("id")
    var companyId: Int = 0,

    @SerializedName("name")
    var name: String? = "",

    @SerializedName("short_name")
    var shortname: String? = "",

    @SerializedName("keywords")
    var keywords: String? = "",

    @SerializedName("standard_studio_id")
    var standardStudioId : Int = 0,

    @SerializedName("standard_atelier_id")
    var standardAtelierId : Int = 0,

    @SerializedName("address")
    var address: AddressDataObject? = null,

    @SerializedName("local_branches")
    var localBranches: ArrayList<LocalBranchDataObject>? = arrayListOf(),

    @SerializedName("sesam_accounting")
    var sesamAccounting: Boolean = false,

    @SerializedName("disable")
    var disable: Boolean = false,

    @SerializedName("idle")
    var idle: Boolean = false,

    @SerializedName("studios")
    var studios: ArrayList<StudioDataObject>? = arrayListOf()
) : Parcelable, Comparable<CompanyDataObject> {

    /**
     * Not written to the parcel, so a copy rebuilt from a parcel has this back at null.
     */
    var standardStudio : StudioDataObject? = null

    // Orders companies by their trimmed, upper-cased name.
    override fun compareTo(other: CompanyDataObject) : Int {
        // Upper-casing before trimming means " acme " and "ACME" compare as 0; either name being
        // null throws at the !! operator.
        return this.name!!.uppercase(Locale.getDefault()).trim().compareTo(other.name!!.uppercase(Locale.getDefault()).trim())
    }

    /**
     * Each list is read into a new ArrayList that readList fills, and each boolean comes back true
     * for any nonzero byte.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readParcelable(AddressDataObject::class.java.classLoader),
        arrayListOf<LocalBranchDataObject>().also { parcel.readList(it, LocalBranchDataObject::class.java.classLoader) },
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        arrayListOf<StudioDataObject>().also { parcel.readList(it, StudioDataObject::class.java.classLoader) }) {
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(companyId)
        parcel.writeString(name)
        parcel.writeString(shortname)
        parcel.writeString(keywords)
        parcel.writeInt(standardStudioId)
        parcel.writeInt(standardAtelierId)
        parcel.writeParcelable(address, flags)
        parcel.writeList(localBranches)
        // Booleans take one byte each, 1 or 0, matching the != 0 check on reading.
        parcel.writeByte(if (sesamAccounting) 1 else 0)
        parcel.writeByte(if (disable) 1 else 0)
        parcel.writeByte(if (idle) 1 else 0)
        parcel.writeList(studios)
    }

    override fun describeContents(): Int {
        // 0 declares no special contents such as file descriptors.
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field Android looks up to rebuild
     * instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<CompanyDataObject> {
        override fun createFromParcel(parcel: Parcel): CompanyDataObject {
            return CompanyDataObject(parcel)
        }

        override fun newArray(size: Int): Array<CompanyDataObject?> {
            // Every slot starts null; Android fills them when it unparcels an array.
            return arrayOfNulls(size)
        }
    }
}
