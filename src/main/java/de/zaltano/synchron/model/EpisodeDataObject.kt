/*
 * Describes one episode with original and German titles, two season and episode numberings,
 * matching counters and a disable flag. compareTo sorts by season and episode only, not by the _de
 * fields. The Parcel constructor and writeToParcel share one field order. The title helpers fall
 * back to "-" when the titles they check are null or empty.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EpisodeDataObject(
        @SerializedName("id")
        var episodeId : Int = 0,
        @SerializedName("title_original")
        var titleOriginal : String? = "",
        @SerializedName("title_german")
        var titleGerman : String? = "",
        @SerializedName("season")
        var season : Int = 1,
        @SerializedName("episode")
        var episode : Int = 1,
        @SerializedName("season_de")
        var season_de: Int = 1,
        @SerializedName("episode_de")
        var episode_de: Int = 1,
        @SerializedName("matchings")
        var matchings: Int = 0,
        @SerializedName("confirmed_matchings")
        var confirmedMatchings : Int = 0,
        @SerializedName("rejected_matchings")
        var rejectedMatchings : Int = 0,
        @SerializedName("disable")
        var disable : Boolean = false) : Parcelable, Comparable<EpisodeDataObject> {

    /**
     * Orders by season, then episode, both compared as numbers.
     */
    override fun compareTo(other : EpisodeDataObject): Int {
        val bySeason = season.compareTo(other.season)

        return if (bySeason != 0) bySeason else episode.compareTo(other.episode)
    }

    /**
     * Reads ten values in declared order and turns the final byte back into disable, with any
     * non-zero byte meaning true.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readByte() != 0.toByte()) {
    }

    /**
     * Prefers the original title, then the German one, and prefixes season plus a two-digit
     * episode: season 3, episode 7, title "Pilot" gives "307: Pilot"; season 12, episode 3 gives
     * "1203: ...".
     */
    fun getBestTitle() : String {
        if (titleOriginal == null || titleOriginal!!.isEmpty()) {
           if (titleGerman == null || titleGerman!!.isEmpty()) {
               return "-"
           } else {
               return season.toString() + "%02d".format(episode) + ": " + titleGerman!!
           }
        } else {
            return season.toString() + "%02d".format(episode) + ": " + titleOriginal!!

        }
    }

    fun getTtileGermanIfNotNull() : String {

        return if (titleGerman == null || titleGerman!!.isEmpty()) "-" else titleGerman!!

    }

    /**
     * Reverses getBestTitle's preference, German before original, and adds no season or episode
     * prefix.
     */
    fun getTtileForGVLComparisonIfNotNull() : String {

        if (titleGerman == null || titleGerman!!.isEmpty()) {
            if (titleOriginal == null || titleOriginal!!.isEmpty()) {
                return "-"
            } else {
                return titleOriginal!!

            }
        }

        return titleGerman!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(episodeId)
        parcel.writeString(titleOriginal)
        parcel.writeString(titleGerman)
        parcel.writeInt(season)
        parcel.writeInt(episode)
        parcel.writeInt(season_de)
        parcel.writeInt(episode_de)
        parcel.writeInt(matchings)
        parcel.writeInt(confirmedMatchings)
        parcel.writeInt(rejectedMatchings)
        // Stores disable as byte 1 or 0, matching the readByte check in the Parcel constructor.
        parcel.writeByte(if (disable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild objects from a Parcel through the Parcel
     * constructor and to size typed arrays.
     */
    companion object CREATOR : Parcelable.Creator<EpisodeDataObject> {
        override fun createFromParcel(parcel: Parcel): EpisodeDataObject {
            return EpisodeDataObject(parcel)
        }

        override fun newArray(size: Int): Array<EpisodeDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
