/*
 * Holds one list entry with title, subtitle, keywords and episode labels. Gson fills it from JSON
 * by the serialized names, and Android passes it between components as a Parcelable. The parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, and compareTo
 * sorts entries by title.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.text.Normalizer
import java.util.Locale

data class ListItemObject(@SerializedName("title") var title: String? = "",
                          @SerializedName("subtitle") var subtitle: String? = "",
                          @SerializedName("keywords") var keywords: List<String> = emptyList(),
                          @SerializedName("seasonEpisode") var seasonEpisode: String? = "",
                          @SerializedName("seasonEpisodeDe") var seasonEpisodeDe: String? = "",
                          @SerializedName("sesamAccounting") var sesamAccounting: Boolean = false,
                          @SerializedName("id") var id: Int = 0,
                          @SerializedName("idle") var idle: Boolean = false,
) : Parcelable, Comparable<ListItemObject> {
    companion object {
        private val TAG = ListItemObject::class.java.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<ListItemObject> {
            override fun createFromParcel(parcel: Parcel): ListItemObject {
                return ListItemObject(parcel)
            }

            override fun newArray(size: Int): Array<ListItemObject?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Declared outside the primary constructor, so it is left out of the data-class equals,
     * hashCode and copy. It is also never written to the parcel, so an object rebuilt from a
     * parcel has it as null.
     */
    var sourceObject: Any? = null

    /**
     * Each read must match the type and position of the write in writeToParcel. The booleans come
     * back as a byte where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        ArrayList<String>().apply { parcel.readList(this, String::class.java.classLoader) },
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    // Case-insensitive (German) comparison of the decomposed titles
    override fun compareTo(other: ListItemObject): Int {
        // A null title is treated as the empty string, so it sorts first. NFKD splits "Ä" into "a"
        // plus a combining mark (U+0308), which is above 'p', so "Äpfel" sorts after "Apfel" and
        // still before "Birne".
        val s1: String = Normalizer.normalize(title?.lowercase(Locale.GERMAN) ?: "", Normalizer.Form.NFKD)
        val s2: String =
            Normalizer.normalize(other.title?.lowercase(Locale.GERMAN) ?: "", Normalizer.Form.NFKD)
        return s1.compareTo(s2)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeList(keywords)
        parcel.writeString(seasonEpisode)
        parcel.writeString(seasonEpisodeDe)
        parcel.writeByte(if (sesamAccounting) 1 else 0)
        parcel.writeInt(id)
        parcel.writeByte(if (idle) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
