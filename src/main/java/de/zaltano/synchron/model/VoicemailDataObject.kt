/*
 * Holds one voicemail record that moves to and from the server as JSON through the nested Gson
 * serializer, and between Android components as a Parcel. For a record with a negative id,
 * setDataIfNew reads the audio file named by filename from the app's external files folder. It
 * stores that file's content as a hex string in data, which serialize then adds to the outgoing
 * JSON. Incoming JSON never fills data, so records read from the server carry only id, filename,
 * duration and download_url.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import de.zaltano.synchron.ApplicationContext
import app.util.ErrorMessages
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import org.json.JSONException

data class VoicemailDataObject(
        @SerializedName("id") var voicemailId: Int = 0,
        @SerializedName("filename") var filename: String? = "",
        @SerializedName("duration") var duration: Float? = 0f,
        @SerializedName("data") var data: String? = "",
        @SerializedName("download_url") var downloadPath: String? = ""
) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them: int, string, nullable value,
     * string, string. Changing one side without the other shifts every later field. duration goes
     * through readValue, so a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readValue(Float::class.java.classLoader) as? Float,
            parcel.readString(),
            parcel.readString()) {
    }

    /**
     * Compares the same five fields that hashCode mixes, so equal objects always get equal hash
     * codes.
     */
    override fun equals(other: Any?): Boolean {

        if (other === this) return true
        if (other !is VoicemailDataObject) return false

        if (this.voicemailId != other.voicemailId) return false
        if (this.filename != other.filename) return false
        if (this.duration != other.duration) return false
        if (this.data != other.data) return false
        if (this.downloadPath != other.downloadPath) return false
        return true
    }

    /**
     * Builds the path from the external files folder and filename. If getExternalFilesDir returns
     * null, the File constructor gets a null parent and filename is used as a path on its own. A
     * null filename throws before any read. On IOException only a log line is written and data
     * keeps its previous value.
     */
    fun fillData() {
        val folder: File? = ApplicationContext.context.getExternalFilesDir(null)
        val file: File = File(folder?.path, this.filename!!)
        try {
            this.data = ErrorMessages.getFileAsHexString(file)
        } catch (e: IOException) {
            Log.e("VOICEMAIL", "error adding hex data of voice mail")
            e.printStackTrace()
        }
    }

    /**
     * Only negative ids trigger the file read; id 0 and positive ids leave data untouched.
     */
    fun setDataIfNew() {
        //voicemail id is not set
        if (this.voicemailId < 0)
            fillData()
    }

    override fun hashCode(): Int {

        // Uses the usual 31-based mix over the fields in declaration order, with 0 for each null
        // field. For example, id 1 with every other field null steps through 1, 31, 961, 29791 and
        // ends at 923521.
        var result = this.voicemailId
        result = (31 * result + (this.filename?.hashCode() ?: 0))
        result = (31 * result + (this.duration?.hashCode() ?: 0))
        result = (31 * result + (this.data?.hashCode() ?: 0))
        result = (31 * result + (this.downloadPath?.hashCode() ?: 0))
        return result
    }

    override fun toString(): String {

        val sb = StringBuilder()
        sb.append("VoicemailDataObject(")
        sb.append("voicemailId=$voicemailId, ")
        sb.append("filename=$filename, ")
        sb.append("duration=$duration, ")
        // data can hold a whole recording as hex, so this string can get very long.
        sb.append("data=$data, ")
        sb.append("downloadPath=$downloadPath")
        sb.append(')')
        return sb.toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(voicemailId)
        parcel.writeString(filename)
        parcel.writeValue(duration)
        parcel.writeString(data)
        parcel.writeString(downloadPath)
    }

    companion object CREATOR : Parcelable.Creator<VoicemailDataObject> {
        override fun createFromParcel(parcel: Parcel): VoicemailDataObject {
            return VoicemailDataObject(parcel)
        }

        override fun newArray(size: Int): Array<VoicemailDataObject?> {
            return arrayOfNulls(size)
        }
    }

    class VoicemailSerializer : JsonDeserializer<VoicemailDataObject>, JsonSerializer<VoicemailDataObject> {

        override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): VoicemailDataObject {

            val voicemailDataObject = VoicemailDataObject()

            // A null element leaves json null, so every field below falls back to its default.
            val json: JsonObject? = element?.asJsonObject
            try {
                // An absent key and a JSON null both give the fallback: 0 for id, "" for the
                // strings and 0f for duration. The "data" key is never read.
                voicemailDataObject.voicemailId = json?.get("id")?.takeUnless { it.isJsonNull }?.asInt ?: 0
                voicemailDataObject.filename = json?.get("filename")?.takeUnless { it.isJsonNull }?.asString ?: ""
                voicemailDataObject.downloadPath = json?.get("download_url")?.takeUnless { it.isJsonNull }?.asString ?: ""
                voicemailDataObject.duration = json?.get("duration")?.takeUnless { it.isJsonNull }?.asFloat ?: 0f

            } catch (exception: JSONException) {
                exception.printStackTrace()
            }
            return voicemailDataObject
        }

        override fun serialize(voicemail: VoicemailDataObject?, type: Type?, context: JsonSerializationContext?): JsonElement {
            val voicemailObject = JsonObject()
            // download_url is not written. The output holds id, filename and duration, plus data
            // for ids of zero or less.
            voicemailObject.addProperty("id", voicemail?.voicemailId)
            voicemailObject.addProperty("filename", voicemail?.filename)
            voicemailObject.addProperty("duration", voicemail?.duration)

            // the file content is only sent for voicemails without a server id
            if (voicemail!!.voicemailId <= 0) voicemailObject.addProperty("data", voicemail.data)

            return voicemailObject
        }

    }
}
