package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A social insurance report, deserialized from JSON.
 * @param svReportId The identifier of the social insurance report
 * @param sesamId The SESAM identifier of the report
 * @param dateFrom Reporting start
 * @param dateTo Reporting end
 * @param company The company dataobject this social insurance report belongs to
 * @param unread Marks if the report has not been read yet
 * @param storno Marks if the report is a cancellation
 * @param svPdf Filename of the report pdf
 * @param svDownloadPath URL to download the report
 * @param type Text of the reason for the report
 * @param typeId Identifier of the reason for the report
 * @param action The action attached to the report
 * @param objectOffset The offset of the report
 * @param companyId The identifier of the company this social insurance report belongs to
 * @param duplicates Duplicates of this report
 */
data class SvReportDataObject(@SerializedName("id") var svReportId: Int = 0,
                              @SerializedName("sesam_id") var sesamId: Int = 0,
                              @SerializedName("von") var dateFrom: Date = Date(),
                              @SerializedName("bis") var dateTo: Date = Date(),
                              @SerializedName("company") var company: CompanyDataObject? = null,
                              @SerializedName("unread") var unread: Boolean = false,
                              @SerializedName("storno") var storno: Boolean = false,
                              @SerializedName("pdf_filename") var svPdf: String? = "",
                              @SerializedName("download_url") var svDownloadPath: String? = "",
                              @SerializedName("grund_text") var type: String? = "",
                              @SerializedName("grund") var typeId: Int? = null,
                              @SerializedName("action") var action: SalaryReportAction?,
                              @SerializedName("object_offset") var objectOffset: Int? = null,
                              @SerializedName("company_id") var companyId: Int?,
                              @SerializedName("duplicates") var duplicates: ArrayList<SvReportDataObject>? = ArrayList()) :
        Parcelable, Comparable<SvReportDataObject> {

    /**
     * Secondary constructor for this dataobject to implement the parcelable interface.
     * @param parcel The android.os.Parcel object
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            Date(parcel.readLong()),
            Date(parcel.readLong()),
            parcel.readParcelable(CompanyDataObject::class.java.classLoader),
            parcel.readByte() != 0.toByte(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(SalaryReportAction::class.java.classLoader) as? SalaryReportAction,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            ArrayList<SvReportDataObject>().apply { parcel.readList(this, SvReportDataObject::class.java.classLoader) }
    )

    /**
     * Orders reports by their start date, newest first.
     * @param other The other report that is to be compared to the current item
     * @return The comparison value
     */
    override fun compareTo(other: SvReportDataObject): Int = other.dateFrom.compareTo(this.dateFrom)


    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int = 0


    /**
     * Fields are written in exactly the order the Parcel constructor reads them; adding, removing
     * or reordering a write without the matching read shifts every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(svReportId)
        parcel.writeInt(sesamId)
        // Dates travel as epoch milliseconds and are rebuilt with Date(long), so only the instant
        // is kept.
        parcel.writeLong(dateFrom.time)
        parcel.writeLong(dateTo.time)
        parcel.writeParcelable(company, flags)
        // Booleans are stored as one byte, 1 or 0; any non-zero byte reads back as true.
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeByte(if (storno) 1 else 0)
        parcel.writeString(svPdf)
        parcel.writeString(svDownloadPath)
        parcel.writeString(type)
        // writeValue keeps null for the nullable Ints and the action, which a plain writeInt could
        // not carry.
        parcel.writeValue(typeId)
        parcel.writeValue(action)
        parcel.writeValue(objectOffset)
        parcel.writeValue(companyId)
        // A null list is replaced on this object by an empty one before writing, so after a round
        // trip duplicates is never null.
        if (duplicates == null)
            duplicates = ArrayList()
        parcel.writeList(duplicates)
    }


    /**
     * Android looks up the static CREATOR field to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SvReportDataObject> {
        override fun createFromParcel(parcel: Parcel): SvReportDataObject = SvReportDataObject(parcel)
        override fun newArray(size: Int): Array<SvReportDataObject?> = arrayOfNulls(size)
    }
}
