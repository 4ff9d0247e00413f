/*
 * Holds one salary report as Gson maps it from JSON keys, and lets Android pass it between
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the fields in
 * exactly the same order with matching read and write calls, because a Parcel is read by position,
 * not by name. CREATOR calls that constructor to rebuild instances. The list fields are written
 * with writeList and read back into the empty lists the no-argument constructor creates.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which the
 * Parcel constructor calls through this().
 */
data class SalaryReportDataObject(

    @SerializedName("id")
    var salaryReportId: Int = 0,

    @SerializedName("suggested_parent_id")
    var suggestedParentId: Int? = null,

    @SerializedName("parent_id")
    var parentId: Int? = null,

    @SerializedName("date")
    var date: Date = Date(),

    @SerializedName("sesam_von")
    var sesamVon: Date = Date(),

    @SerializedName("sesam_bis")
    var sesamBis: Date = Date(),

    @SerializedName("counter")
    var counter: Int = 0,

    @SerializedName("title")
    var title: String? = "",

    @SerializedName("kv_an")
    var kvAn: Float = 0f,

    @SerializedName("rv_an")
    var rvAn: Float = 0f,

    @SerializedName("av_an")
    var avAn: Float = 0f,

    @SerializedName("pv_an")
    var pvAn: Float = 0f,

    @SerializedName("pk_an")
    var pkAn: Float = 0f,

    @SerializedName("pk_ag")
    var pkAg: Float = 0f,

    @SerializedName("aga_kv")
    var agaKv: Float = 0f,

    @SerializedName("aga_pv")
    var agaPv: Float = 0f,

    @SerializedName("amount_salary_report")
    var amountSalaryReport: Float = 0f,

    @SerializedName("company")
    var company: CompanyDataObject? = null,

    @SerializedName("sesam")
    var sesam: Boolean = false,

    @SerializedName("pdf_connect")
    var pdfConnect: Boolean = false,

    @SerializedName("unread")
    var unread: Boolean = false,

    @SerializedName("sesam_storno")
    var storno: String? = "",

    @SerializedName("sesam_pdf_filename")
    var sesamPdf: String? = "",

    @SerializedName("download_url")
    var sesamDownloadPath: String? = "",

    @SerializedName("notes")
    var notes: String? = "",

    @SerializedName("sv_reports")
    var svReports: ArrayList<SvReportDataObject> = ArrayList(),

    @SerializedName("photos")
    var photos: ArrayList<SalaryReportPhotoDataObject> = ArrayList(),

    @SerializedName("payments")
    var payments: ArrayList<PaymentDataObject> = ArrayList(),

    @SerializedName("sesam_mwstproz")
    var mwStTax: Int = 0,

    @SerializedName("sesam_brutto")
    var amountBrutto: Float = 0f,

    @SerializedName("sesam_mwst")
    var amountMwSt: Float? = 0f,

    @SerializedName("action")
    var action: SalaryReportAction? = null,

    @SerializedName("local_branch_id")
    var localBranchId: Int? = null,

    @SerializedName("object_offset")
    var objectOffset: Int? = null,

    @SerializedName("company_id")
    var companyId: Int? = null,

    @SerializedName("duplicates")
    var duplicates: ArrayList<SalaryReportDataObject> = ArrayList()

) : Parcelable {
    // Reads the fields in the order writeToParcel wrote them, so adding, removing or moving a
    // field means the same change in both methods. Otherwise the later fields are read from the
    // wrong bytes.
    constructor(parcel: Parcel) : this() {
        salaryReportId = parcel.readInt()
        // Nullable Ints go through readValue and writeValue, which store a type tag, so null
        // survives the trip where readInt could not express it. The as? cast yields null for a
        // null or other-typed value.
        suggestedParentId = parcel.readValue(Int::class.java.classLoader) as? Int
        parentId = parcel.readValue(Int::class.java.classLoader) as? Int
        // Dates travel as epoch milliseconds. These three dates are non-null, so writeLong of time
        // needs no null marker.
        date = Date(parcel.readLong())
        sesamVon = Date(parcel.readLong())
        sesamBis = Date(parcel.readLong())
        counter = parcel.readInt()
        title = parcel.readString()
        kvAn = parcel.readFloat()
        rvAn = parcel.readFloat()
        avAn = parcel.readFloat()
        pvAn = parcel.readFloat()
        pkAn = parcel.readFloat()
        pkAg = parcel.readFloat()
        agaKv = parcel.readFloat()
        agaPv = parcel.readFloat()
        amountSalaryReport = parcel.readFloat()
        company = parcel.readParcelable(CompanyDataObject::class.java.classLoader)
        // Each Boolean is one byte written as 1 or 0 in writeToParcel, and any nonzero byte reads
        // back as true.
        sesam = parcel.readByte() != 0.toByte()
        pdfConnect = parcel.readByte() != 0.toByte()
        unread = parcel.readByte() != 0.toByte()
        storno = parcel.readString()
        sesamPdf = parcel.readString()
        sesamDownloadPath = parcel.readString()
        notes = parcel.readString()
        // readList appends to the list it is given. It relies on svReports being the fresh empty
        // list from this(), so the entries are not duplicated.
        parcel.readList(svReports, SvReportDataObject::class.java.classLoader)
        parcel.readList(photos, SalaryReportPhotoDataObject::class.java.classLoader)
        parcel.readList(payments, PaymentDataObject::class.java.classLoader)
        mwStTax = parcel.readInt()
        amountBrutto = parcel.readFloat()
        // Unlike amountBrutto, amountMwSt is nullable, so it uses readValue instead of readFloat.
        amountMwSt = parcel.readValue(Float::class.java.classLoader) as? Float
        action = parcel.readValue(SalaryReportAction::class.java.classLoader) as? SalaryReportAction
        localBranchId = parcel.readValue(Int::class.java.classLoader) as? Int
        objectOffset = parcel.readValue(Int::class.java.classLoader) as? Int
        companyId = parcel.readValue(Int::class.java.classLoader) as? Int
        // Duplicates are nested reports of this same class, so each element is rebuilt through
        // this constructor recursively.
        parcel.readList(duplicates, SalaryReportDataObject::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(salaryReportId)
        parcel.writeValue(suggestedParentId)
        parcel.writeValue(parentId)
        parcel.writeLong(date.time)
        parcel.writeLong(sesamVon.time)
        parcel.writeLong(sesamBis.time)
        parcel.writeInt(counter)
        parcel.writeString(title)
        parcel.writeFloat(kvAn)
        parcel.writeFloat(rvAn)
        parcel.writeFloat(avAn)
        parcel.writeFloat(pvAn)
        parcel.writeFloat(pkAn)
        parcel.writeFloat(pkAg)
        parcel.writeFloat(agaKv)
        parcel.writeFloat(agaPv)
        parcel.writeFloat(amountSalaryReport)
        // writeParcelable stores the class name before the object, or a null marker when company
        // is null, and readParcelable turns that back into null.
        parcel.writeParcelable(company, flags)
        parcel.writeByte(if (sesam) 1 else 0)
        parcel.writeByte(if (pdfConnect) 1 else 0)
        parcel.writeByte(if (unread) 1 else 0)
        parcel.writeString(storno)
        parcel.writeString(sesamPdf)
        parcel.writeString(sesamDownloadPath)
        parcel.writeString(notes)
        // writeList stores each element with writeValue, so every element type must be one that
        // Parcel can write, such as a Parcelable.
        parcel.writeList(svReports)
        parcel.writeList(photos)
        parcel.writeList(payments)
        parcel.writeInt(mwStTax)
        parcel.writeFloat(amountBrutto)
        parcel.writeValue(amountMwSt)
        parcel.writeValue(action)
        parcel.writeValue(localBranchId)
        parcel.writeValue(objectOffset)
        parcel.writeValue(companyId)
        parcel.writeList(duplicates)
    }

    // Returns 0, so the contents are declared to carry no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android finds the creator by the static field name CREATOR, so the companion object must
    // keep that name.
    companion object CREATOR : Parcelable.Creator<SalaryReportDataObject> {
        override fun createFromParcel(parcel: Parcel): SalaryReportDataObject {
            return SalaryReportDataObject(parcel)
        }

        /**
         * Supplies an array of the given size filled with nulls, for readers that unparcel whole
         * arrays of reports.
         */
        override fun newArray(size: Int): Array<SalaryReportDataObject?> {
            return arrayOfNulls(size)
        }
    }

}
