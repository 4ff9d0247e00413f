/*
 * Describes one report photo: its id, file name, download path and the file content sent to the
 * server. setData and setDataIfNew fill that content from a file in the app's external
 * "reportphotos" folder. The nested adapter sets the JSON form: reading takes only id, filename
 * and download_url, while writing adds the content only when the rule in serialize allows it. As a
 * Parcelable, it writes and reads its four values in the same order.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable

import de.zaltano.synchron.ApplicationContext

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.SerializedName

import app.util.ErrorMessages

import java.io.File
import java.lang.reflect.Type

import org.json.JSONException

data class SalaryReportPhotoDataObject(

    @SerializedName("id")
    var salaryReportPhotoId: Int = 0,

    @SerializedName("filename")
    var filename: String? = "",

    @SerializedName("download_url")
    var downloadPath: String? = "",

    @SerializedName("data")
    var data: String? = ""

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Overwrites data with the hex content of the file in the "reportphotos" folder under
     * external files. If that throws, the stack trace is printed and data keeps its old value.
     */
    fun setData(): Unit {
        val file = File(ApplicationContext.context.getExternalFilesDir(null)?.path + File.separator + "reportphotos" + File.separator, filename)
        try {
            data = ErrorMessages.getFileAsHexString(file)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setDataIfNew(): Unit {
        // Only negative ids load the file. The default id of 0 does not, so nothing is read here
        // unless a caller has set the id below zero.
        if (salaryReportPhotoId < 0) {
            val file = File(ApplicationContext.context.getExternalFilesDir(null)?.path + File.separator + "reportphotos" + File.separator, filename)
            try {
                data = ErrorMessages.getFileAsHexString(file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class SalaryReportPhotoSerializer: JsonSerializer<SalaryReportPhotoDataObject>, JsonDeserializer<SalaryReportPhotoDataObject> {

        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): SalaryReportPhotoDataObject {
            // Starts from the defaults, so a missing or JSON-null key leaves 0 or an empty string.
            // The data key is never read, so a deserialized photo has data "" until setData runs.
            val photoObject = SalaryReportPhotoDataObject()

            val jsonObject: JsonObject? = json?.asJsonObject
            try {
                photoObject.salaryReportPhotoId = jsonObject?.get("id")?.takeUnless { it.isJsonNull }?.asInt ?: 0

                photoObject.filename = jsonObject?.get("filename")?.takeUnless { it.isJsonNull }?.asString ?: ""
                photoObject.downloadPath = jsonObject?.get("download_url")?.takeUnless { it.isJsonNull }?.asString ?: ""

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return photoObject

        }

        override fun serialize(src: SalaryReportPhotoDataObject?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {

            val serialized = JsonObject().also {
                it.addProperty("id", src?.salaryReportPhotoId)
                it.addProperty("filename", src?.filename)
            }

            // Photos that already exist on the server are sent without data unless data is present
            if ((src?.salaryReportPhotoId!! > 0) && (src?.data?.length ?: 0 <= 0)) {
                return serialized
            }
            // Gson's addProperty stores a null data string as JSON null.
            serialized.addProperty("data", src?.data)
            return serialized
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(salaryReportPhotoId)
        parcel.writeString(filename)
        parcel.writeString(downloadPath)
        parcel.writeString(data)
    }

    companion object CREATOR : Parcelable.Creator<SalaryReportPhotoDataObject> {
        override fun createFromParcel(parcel: Parcel): SalaryReportPhotoDataObject {
            return SalaryReportPhotoDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryReportPhotoDataObject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Values come back in the order writeToParcel wrote them: id, filename, download path, data.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

}
