/*
 * Actor record mapped from JSON by Gson, passable through a Parcel and ordered by prename. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them: id,
 * prename, surname, the disable byte, then tmdb id. getNameForGVLComparison builds a display name
 * that treats null, "" and the literal "null" as missing.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActorDataObject(
    @SerializedName(value = "id") var actorId: Int = 0,
    @SerializedName(value = "prename") var prename: String? = "",
    @SerializedName(value = "surname") var surname: String? = "",
    @SerializedName(value = "disable") var disable: Boolean = false,
    @SerializedName(value = "tmdb_id") var tmdbActorId: String? = ""
) : Parcelable, Comparable<ActorDataObject> {
    /**
     * The read order must match writeToParcel exactly, or the fields shift. A disable byte of 1
     * becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    override fun compareTo(other: ActorDataObject): Int {
        // A null prename compares as "". The comparison is case-sensitive and ignores the surname.
        return (prename ?: "").compareTo(other.prename ?: "")
    }

    fun getNameForGVLComparison(): String {
        // With prename "Anna" and surname "null", only the prename counts, so the result is
        // "Anna". When both names are present the result is "Anna Berg", and when neither is, it
        // is "-".
        return if ((surname != null && !surname.equals("") && !surname.equals("null")) || (prename != null && !prename.equals("") && !prename.equals("null"))) {
            if (prename != null && !prename.equals("") && !prename.equals("null")) {
                if (surname != null && !surname.equals("") && !surname.equals("null")) {
                    "$prename $surname"
                } else prename!!
            } else surname!!
        } else {
            "-"
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(actorId)
        parcel.writeString(prename)
        parcel.writeString(surname)
        parcel.writeByte(if (disable) 1 else 0)
        parcel.writeString(tmdbActorId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ActorDataObject> {
        override fun createFromParcel(parcel: Parcel): ActorDataObject {
            return ActorDataObject(parcel)
        }

        override fun newArray(size: Int): Array<ActorDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
