/*
 * Describes a recording manager with names, a file name, a company and a city, which moves between
 * components as a Parcelable and sorts through compareTo. The nested RecordingManagerSerializer is
 * both the Gson serializer and the deserializer. Deserialize builds the object field by field,
 * mapping JSON null and missing keys to defaults. Serialize writes it back, putting the company
 * and city in as JSON strings produced by a separate Gson instance. Deserialize accepts that
 * string form as well as a nested object for those two fields.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import java.lang.reflect.Type

data class RecordingManagerDataObject(
    @SerializedName("id") var recordingManagerId: Int = 0,
    @SerializedName("prename") var prename: String? = "",
    @SerializedName("surname") var surname: String? = "",
    @SerializedName("filename") var filename: String? = "",
    @SerializedName("company_id") var companyId: Int = 0,
    @SerializedName("company") var company: CompanyDataObject? = null,
    @SerializedName("city") var city: CityDataObject? = null,
    @SerializedName("disable") var disable: Boolean = false
) : Parcelable, Comparable<RecordingManagerDataObject> {

    /**
     * Reads the id, the three strings, the company id, the two nested parcelables and then the
     * disable byte, the same order writeToParcel uses.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(CompanyDataObject::class.java.classLoader),
        parcel.readParcelable(CityDataObject::class.java.classLoader),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(recordingManagerId)
        parcel.writeString(prename)
        parcel.writeString(surname)
        parcel.writeString(filename)
        parcel.writeInt(companyId)
        // A null company or city is written as a null marker, and readParcelable turns it back
        // into null.
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(city, flags)
        parcel.writeByte(if (disable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: ids 5 and 0 give 0 - 1 = -1, so the manager with id 5 sorts first, while ids 0 and
     * 0 give 1 - 1 = 0.
     */
    override fun compareTo(other: RecordingManagerDataObject): Int {
        // Managers are ordered by prename (a null one counts as empty) only when both ids are
        // non-zero. Managers with id 0 are equal to each other and sort after the others.
        return if (recordingManagerId != 0 && other.recordingManagerId != 0) (prename ?: "").compareTo(other.prename ?: "") else (if (recordingManagerId == 0) 1 else 0) - (if (other.recordingManagerId == 0) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<RecordingManagerDataObject> {
        override fun createFromParcel(parcel: Parcel): RecordingManagerDataObject {
            return RecordingManagerDataObject(parcel)
        }

        override fun newArray(size: Int): Array<RecordingManagerDataObject?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Both directions of the JSON mapping live in this one class, so a renamed key must be changed
     * in deserialize and serialize alike.
     */
    class RecordingManagerSerializer : JsonSerializer<RecordingManagerDataObject?>,
        JsonDeserializer<RecordingManagerDataObject?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecordingManagerDataObject {
            // Starts from a default object, so any field not set below keeps its constructor
            // default.
            val manager = RecordingManagerDataObject()
            // A null element leaves o null, so every lookup below falls back to its default; an
            // element that is not an object makes asJsonObject throw before the try block.
            val o = json?.asJsonObject
            try {
                // For the id, JSON null and a missing key both become 0, so {"id": null} and {}
                // give the same result.
                manager.recordingManagerId = if (o?.get("id") is JsonNull) 0 else o?.get("id")?.asInt ?: 0
                manager.prename = if (o?.get("prename") is JsonNull) "" else o?.get("prename")?.asString ?: ""
                manager.surname = if (o?.get("surname") is JsonNull) "" else o?.get("surname")?.asString ?: ""
                // Unlike the other strings, an explicit JSON null filename stays null, while a
                // missing key becomes an empty string.
                manager.filename = if (o?.get("filename") is JsonNull) null else o?.get("filename")?.asString ?: ""
                manager.companyId =
                    if (o?.get("company_id") is JsonNull) 0 else o?.get("company_id")?.asInt ?: 0
                manager.disable =
                    if (o?.get("disable") is JsonNull) false else o?.get("disable")?.asBoolean ?: false

                // A plain Gson instance, without this class's adapters, parses the nested company
                // and city.
                val deserializer = Gson()
                // An absent key gives a null company; serialize writes the company as JSON text.
                manager.company =
                    if (o?.get("company") is JsonNull) null else deserializer.fromJson(
                        o?.get("company")?.let { if (it.isJsonPrimitive) it.asString else it.toString() },
                        CompanyDataObject::class.java
                    )
                try {
                    // A primitive is unwrapped and parsed as JSON text, so the string that
                    // serialize writes parses back; a value that does not parse as a city object
                    // throws JsonSyntaxException and falls to the catch.
                    manager.city = if (o?.get("city") is JsonNull) null else deserializer.fromJson(
                        o?.get("city")?.let { if (it.isJsonPrimitive) it.asString else it.toString() },
                        CityDataObject::class.java
                    )
                } catch (e: JsonSyntaxException) {
                    // city given as a plain name instead of an object
                    manager.city = CityDataObject()
                    // Uses the raw city value as the name, and every other city field keeps its
                    // default.
                    manager.city!!.name =
                        if (o?.get("city") is JsonNull) "" else o?.get("city")?.asString ?: ""
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The manager is returned even when a JSONException cut parsing short, so later fields
            // may still hold their defaults.
            return manager
        }

        override fun serialize(
            manager: RecordingManagerDataObject?,
            type: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val json = JsonObject()
            // A manager with id 0 is written as an empty object {}. A null manager takes this
            // branch, and each addProperty below then gets null, which Gson stores as JSON null.
            if (manager == null || manager.recordingManagerId != 0) {
                val serializer = Gson()
                json.addProperty("id", manager?.recordingManagerId)
                json.addProperty("prename", manager?.prename)
                json.addProperty("surname", manager?.surname)
                json.addProperty("filename", manager?.filename)
                json.addProperty("company_id", manager?.companyId)
                json.add(
                    "disable",
                    if (manager?.disable == null) JsonNull.INSTANCE else JsonPrimitive(
                        manager.disable
                    )
                )
                // The company goes in as a string holding its JSON, such as "company": "{...}",
                // and not as a nested object; when it is null the key is left out, and deserialize
                // then gives a null company.
                if (manager?.company != null) json.addProperty(
                    "company",
                    serializer.toJson(manager?.company as CompanyDataObject?)
                )
                if (manager?.city != null) json.addProperty(
                    "city",
                    serializer.toJson(manager?.city as CityDataObject?)
                )
            }
            return json
        }
    }
}
