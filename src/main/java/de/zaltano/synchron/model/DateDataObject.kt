/*
 * Holds one dated entry with its time span, note, amount, three integer status codes, optional
 * linked parties and three lists of attachments. Gson fills it from JSON using the SerializedName
 * keys. Android passes it between components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the fields in the same order, or reading will shift every later value.
 * Sorting a list of these with sort() puts the latest startdate first.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class DateDataObject (
        @SerializedName("id")
        var dateId: Int = -1,
        @SerializedName("datetime_from")
        var startdate: Date = Date(),
        @SerializedName("datetime_to")
        var enddate: Date = Date(),
        @SerializedName("note")
        var note: String? = "",
        @SerializedName("amount")
        var amount: Float = 0F,
        @SerializedName("billing_status_salary_report")
        var billingStatusSalaryReport: Int = 0,
        @SerializedName("billing_status_invoice")
        var billingStatusInvoice: Int = 0,
        @SerializedName("payment_status")
        var paymentStatus: Int = 0,
        @SerializedName("company")
        var company: CompanyDataObject? = null,
        @SerializedName("studio")
        var studio: StudioDataObject? = null,
        @SerializedName("atelier")
        var atelier: AtelierDataObject? = null,
        @SerializedName("director")
        var director: DirectorDataObject? = null,
        @SerializedName("recording_manager")
        var recordingManager: RecordingManagerDataObject? = null,
        @SerializedName("productions")
        var productions : ArrayList<ProductionDataObject> = arrayListOf(),
        @SerializedName("dispophotos")
        var dispophotos: ArrayList<DispophotoDataObject> = arrayListOf(),
        @SerializedName("voicemails")
        var voicemails: ArrayList<VoicemailDataObject> = arrayListOf()
) : Parcelable, Comparable<DateDataObject> {

    /**
     * Reads each field in exactly the order writeToParcel writes it, so adding or moving a field
     * means changing both places. Each date is rebuilt from its epoch milliseconds.
     */
    constructor(parcel: Parcel) : this (
            parcel.readInt(),
            Date(parcel.readLong()),
            Date(parcel.readLong()),
            parcel.readString(),
            parcel.readFloat(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readParcelable<CompanyDataObject>(
                    CompanyDataObject::class.java.classLoader),
            parcel.readParcelable<StudioDataObject>(
                    StudioDataObject::class.java.classLoader),
            parcel.readParcelable<AtelierDataObject>(
                    AtelierDataObject::class.java.classLoader),
            parcel.readParcelable<DirectorDataObject>(
                    DirectorDataObject::class.java.classLoader),
            parcel.readParcelable<RecordingManagerDataObject>(
                    RecordingManagerDataObject::class.java.classLoader),
        ArrayList<ProductionDataObject>().apply {
            // readList fills the empty list in place; the class loader lets the parcel rebuild
            // each element's type.
            parcel.readList(this, ProductionDataObject::class.java.classLoader)
        },
        ArrayList<DispophotoDataObject>().apply {
            parcel.readList(this, DispophotoDataObject::class.java.classLoader)
        },
        ArrayList<VoicemailDataObject>().apply {
            parcel.readList(this, VoicemailDataObject::class.java.classLoader)
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dateId)
        parcel.writeLong(startdate.time)
        parcel.writeLong(enddate.time)
        // A null note is written as null, and readString gives null back.
        parcel.writeString(note)
        parcel.writeFloat(amount)
        parcel.writeInt(billingStatusSalaryReport)
        parcel.writeInt(billingStatusInvoice)
        parcel.writeInt(paymentStatus)
        // writeParcelable records a null marker for a missing company, so readParcelable restores
        // null rather than an empty object.
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(studio, flags)
        parcel.writeParcelable(atelier, flags)
        parcel.writeParcelable(director, flags)
        parcel.writeParcelable(recordingManager, flags)
        // Each element is written with its type, so every element must be of a type Parcel can
        // write.
        parcel.writeList(productions)
        parcel.writeList(dispophotos)
        parcel.writeList(voicemails)
    }

    /**
     * Returning 0 declares that no file descriptors are contained.
     */
    override fun describeContents(): Int {
        return 0
    }

    // For sorting decending by startdate
    override fun compareTo(other: DateDataObject): Int {
        // The operands are swapped: with this on 1 May and other on 3 May, the result is positive,
        // so this sorts after the later entry.
        return other.startdate.compareTo(this.startdate)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<DateDataObject> {
        const val TAG = "DATEDATAOBJECT"

        override fun createFromParcel(parcel: Parcel): DateDataObject {
            return DateDataObject(parcel)
        }

        override fun newArray(size: Int): Array<DateDataObject?> {
            // This only allocates slots; the framework fills them.
            return arrayOfNulls(size)
        }
    }
}
