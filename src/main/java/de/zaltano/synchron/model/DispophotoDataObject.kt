/*
 * Carries one photo record between a local file, JSON and Android Parcels. Gson maps it through
 * DispophotoSerializer. That serializer writes id, filename and, under a condition, the file data,
 * but it reads back only id, filename and download_url, so deserialized objects keep data empty.
 * Before sending, setDataIfNew fills data from the photo file for records with a negative id. The
 * Parcel constructor and writeToParcel share one field order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName
import de.zaltano.synchron.ApplicationContext
import app.util.ErrorMessages
import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import org.json.JSONException

data class DispophotoDataObject(

    @SerializedName("id")
    var dispophotoId : Int = 0,
    @SerializedName("filename")
    var filename : String? = "",
    @SerializedName("data")
    var data : String? = "",
    @SerializedName("download_url")
    var downloadPath : String? = "") : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    /**
     * Loads the photo file from the app's external files folder, under DISPOPHOTO_FOLDER, into
     * data as a hex string. On an IOException the error is only logged, and data keeps
     * its previous value.
     */
    fun fillData() {
        // The path is the external files folder, then the photo folder, then filename; for
        // filename "a.jpg" it ends in "dispophotos/a.jpg".
        val path = ApplicationContext.context.getExternalFilesDir(null)?.path + File.separator + DISPOPHOTO_FOLDER + File.separator + filename
        val dispophotoFile = File(path)
        try {
            data = ErrorMessages.getFileAsHexString(dispophotoFile)
        } catch (e: IOException) {
            Log.e("DispophotoDataObject", "error adding hex data of dispo photo")
            e.printStackTrace()
        }

    }

    /**
     * Only negative ids load the file; zero and positive ids leave data as it is.
     */
    fun setDataIfNew() {
        if (dispophotoId < 0) {
            fillData()
        }
    }

    class DispophotoSerializer : JsonSerializer<DispophotoDataObject>, JsonDeserializer<DispophotoDataObject>
    {

        /**
         * Example: id 12 with data "" gives only id and filename; id -1 with data "" still gets a
         * "data" property, and id 12 with loaded data sends it too.
         */
        override fun serialize(src: DispophotoDataObject?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val root = JsonObject()

            root.addProperty("id", src?.dispophotoId)
            root.addProperty("filename", src?.filename)

            // Already stored photos are sent without data unless data is present
            if ((src?.dispophotoId!! <= 0) || (src.data ?: "").isNotEmpty()) {
                root.addProperty("data", src.data)
            }

            return root
        }

        /**
         * Missing or JSON-null filename and download_url become "", and data is never read, so it
         * stays at its default "". If a step throws a RuntimeException, such as asInt on a
         * JSON-null id, the object is returned with the fields set so far and defaults for the
         * rest.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DispophotoDataObject
        {
            val dispoPhoto = DispophotoDataObject()

            try {
                val array = json?.asJsonObject

                dispoPhoto.dispophotoId = if (array?.get("id") != null) array.get("id").asInt else 0
                dispoPhoto.filename = array?.get("filename")?.takeUnless { it.isJsonNull }?.asString ?: ""
                dispoPhoto.downloadPath = array?.get("download_url")?.takeUnless { it.isJsonNull }?.asString ?: ""
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }

            return dispoPhoto
        }

    }

    /**
     * The write order must match the Parcel constructor's read order, or values land in the wrong
     * properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dispophotoId)
        parcel.writeString(filename)
        parcel.writeString(data)
        parcel.writeString(downloadPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DispophotoDataObject> {
        override fun createFromParcel(parcel: Parcel): DispophotoDataObject {
            return DispophotoDataObject(parcel)
        }

        override fun newArray(size: Int): Array<DispophotoDataObject?> {
            return arrayOfNulls(size)
        }

        private const val DISPOPHOTO_FOLDER = "dispophotos"
    }
}
