/*
 * Models a role that Gson fills from the JSON keys in the SerializedName annotations and that
 * Android components pass between each other as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same sequence, so adding or reordering a field means
 * changing both together. compareTo gives roles a sort order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class RoleDataObject (
    @SerializedName("id") var roleId: Int = 0,
    @SerializedName("name") var name: String? = "",
    @SerializedName("editable") var editable: Boolean = true,
    @SerializedName("is_ensemble") var isEnsemble: Boolean = false,
    @SerializedName("actor") var actor: ActorDataObject? = null,
    @SerializedName("salaries") var salaries: ArrayList<SalaryDataObject>? = arrayListOf(),
    @SerializedName("matchings") var matchings: Int = 0,
    @SerializedName("confirmed_matchings") var confirmedMatchings: Int = 0,
    @SerializedName("rejected_matchings") var rejectedMatchings: Int = 0,
    @SerializedName("disable") var disable: Boolean = false,
    @SerializedName("is_mine") var isMine: Boolean = false,
    @SerializedName("tmdb_file_path") var tmdbFilePath: String? = null,
    @SerializedName("actor_id") var actorId: Int = 0,
    @SerializedName("production_id") var productionId: Int = 0
) : Parcelable, Comparable<RoleDataObject> {

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
     * from a single byte, where any nonzero byte means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ActorDataObject::class.java.classLoader),
        ArrayList<SalaryDataObject>().apply {
            // The list is created here and then filled by readList, so salaries is always a
            // non-null list after unparcelling.
            parcel.readList(this, SalaryDataObject::class.java.classLoader)
        },
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    // Roles without an id are treated as equal to each other and sort after roles with an id;
    // otherwise compare by trimmed, upper-cased name
    override fun compareTo(other: RoleDataObject): Int {
        // Example: ids 0 and 5 give 1 - 0 = 1, so the role without an id sorts last; two zero ids
        // give 0 - 0 = 0.
        return if (this.roleId == 0 || other.roleId == 0) {
            (if (this.roleId == 0) 1 else 0) - (if (other.roleId == 0) 1 else 0)
        } else {
            // Trimming comes after upper-casing, so " anna" and "ANNA" compare as equal.
            this.name!!.uppercase(Locale.getDefault()).trim().compareTo(other.name!!.uppercase(Locale.getDefault()).trim())
        }
    }

    fun getNameForGVLComparison(): String {
        // Null, the empty string and the literal text "null" all map to "-", so a name that
        // arrived as "null" matches a missing name.
        return if(this.name == null || this.name.equals("")
            || this.name.equals("null")) {
            "-"
        } else {
            this.name!!
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(roleId)
        parcel.writeString(name)
        // Each boolean is written as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (editable) 1 else 0)
        parcel.writeByte(if (isEnsemble) 1 else 0)
        // The actor is written by its own parceling code and read back with that class's loader.
        parcel.writeParcelable(actor, flags)
        parcel.writeList(salaries)
        parcel.writeInt(matchings)
        parcel.writeInt(confirmedMatchings)
        parcel.writeInt(rejectedMatchings)
        parcel.writeByte(if (disable) 1 else 0)
        parcel.writeByte(if (isMine) 1 else 0)
        parcel.writeString(tmdbFilePath)
        parcel.writeInt(actorId)
        parcel.writeInt(productionId)
    }

    /**
     * Zero means the parcel carries no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls this creator to rebuild single instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RoleDataObject> {
        override fun createFromParcel(parcel: Parcel): RoleDataObject {
            return RoleDataObject(parcel)
        }

        override fun newArray(size: Int): Array<RoleDataObject?> {
            return arrayOfNulls(size)
        }
    }

}
