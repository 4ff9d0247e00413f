/*
 * Holds one invoice with Gson field names for its JSON keys, computes tax totals from its
 * salaries, and passes between Android components as a Parcelable. The sum fields have no
 * SerializedName and are filled by calculateSalaryValues, so callers should run it after changing
 * salaries. The parcel constructor reads values in exactly the order writeToParcel writes them.
 * Adding or reordering a property needs the same change in both places.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class InvoiceDataObject(
    @SerializedName("id") var invoiceId: Int = 0,
    @SerializedName("user_id") var userId: Int = 0,
    @SerializedName("date") var date: Date = Date(),
    @SerializedName("date_of_payment") var dateOfPayment: Int = 0,
    @SerializedName("company") var company: CompanyDataObject? = null,
    @SerializedName("invoice_no") var invoiceNo: String? = "",
    @SerializedName("notes") var notes: String? = "",
    @SerializedName("production_number") var productionNumber: String? = "",
    @SerializedName("order_number") var orderNumber: String? = "",
    @SerializedName("optional_hint") var optionalHint: String? = "",
    @SerializedName("pdf_filename") var pdfFilename: String? = "",
    @SerializedName("download_url") var downloadURL: String? = "",
    @SerializedName("prefix") var prefix: String? = "",
    @SerializedName("suffix") var suffix: String? = "",
    @SerializedName("counter") var counter: Int = -1,
    @SerializedName("payments") var payments: ArrayList<PaymentDataObject> = ArrayList(),
    @SerializedName("salaries") var salaries: ArrayList<SalaryDataObject> = ArrayList(),
    @SerializedName("diff_to_amount_calculated_earning") var diffToAmountCalculatedEarning: Float = 0f,
    @SerializedName("generate_pdf") var generatePdf: Boolean = false,
    var sumSalaries: Float = 0f,
    var sum7: Float = 0f,
    var sum19: Float = 0f,
    var sum16: Float = 0f,
    var sum5: Float = 0f,
    var sumAmount: Float = 0f
) : Parcelable {
    /**
     * Rebuilds an instance from a parcel by position only. For example, the third read is the
     * date's epoch milliseconds because writeToParcel writes date.time third.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        Date(parcel.readLong()),
        parcel.readInt(),
        parcel.readParcelable(CompanyDataObject::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        ArrayList<PaymentDataObject>().apply {
            // readList appends the parcelled elements into the new empty list, using the given
            // class loader to recreate each element.
            parcel.readList(this, PaymentDataObject::class.java.classLoader)
        },
        ArrayList<SalaryDataObject>().apply {
            parcel.readList(this, SalaryDataObject::class.java.classLoader)
        },
        parcel.readFloat(),
        parcel.readByte() != 0.toByte(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat()
    )

    /**
     * Zeroes every total first, so repeated calls recompute rather than accumulate. For example,
     * one salary with salarySumTotal 100 and purchaseTax 19 gives sum19 of about 19 (100 × 1.19 −
     * 100, with float rounding), sumSalaries 100 and sumAmount about 119.
     */
    fun calculateSalaryValues() {
        sum7 = 0f
        sum19 = 0f
        sum16 = 0f
        sum5 = 0f
        sumSalaries = 0f
        for (salary: SalaryDataObject in salaries) {
            // A purchaseTax value that matches none of the four constants adds nothing to any tax
            // sum, but the salary still counts toward sumSalaries.
            when (salary.purchaseTax) {
                TURNOVER_7 -> {
                    sum7 += (salary.salarySumTotal * 1.07f) - salary.salarySumTotal
                }
                TURNOVER_19 -> {
                    sum19 += (salary.salarySumTotal * 1.19f) - salary.salarySumTotal
                }
                TURNOVER_16 -> {
                    sum16 += (salary.salarySumTotal * 1.16f) - salary.salarySumTotal
                }
                TURNOVER_5 -> {
                    sum5 += (salary.salarySumTotal * 1.05f) - salary.salarySumTotal
                }
            }
            sumSalaries += salary.salarySumTotal
        }
        // The gross amount is the net salaries plus all four tax portions.
        sumAmount = sumSalaries + sum7 + sum19 + sum16 + sum5
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(invoiceId)
        parcel.writeInt(userId)
        // The date is stored as epoch milliseconds and restored with Date(long).
        parcel.writeLong(date.time)
        parcel.writeInt(dateOfPayment)
        // The company may be null. writeParcelable records a null marker, which readParcelable
        // turns back into null.
        parcel.writeParcelable(company, flags)
        parcel.writeString(invoiceNo)
        parcel.writeString(notes)
        parcel.writeString(productionNumber)
        parcel.writeString(orderNumber)
        parcel.writeString(optionalHint)
        parcel.writeString(pdfFilename)
        parcel.writeString(downloadURL)
        parcel.writeString(prefix)
        parcel.writeString(suffix)
        parcel.writeInt(counter)
        parcel.writeList(payments)
        parcel.writeList(salaries)
        parcel.writeFloat(diffToAmountCalculatedEarning)
        parcel.writeByte(if (generatePdf) 1 else 0)
        // The derived sums are parcelled as they are, so the receiver gets them without
        // recomputing.
        parcel.writeFloat(sumSalaries)
        parcel.writeFloat(sum7)
        parcel.writeFloat(sum19)
        parcel.writeFloat(sum16)
        parcel.writeFloat(sum5)
        parcel.writeFloat(sumAmount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the Parcelable factory by the name CREATOR. The companion also holds the
     * tax rates that calculateSalaryValues matches against purchaseTax.
     */
    companion object CREATOR : Parcelable.Creator<InvoiceDataObject> {
        override fun createFromParcel(parcel: Parcel): InvoiceDataObject {
            return InvoiceDataObject(parcel)
        }

        override fun newArray(size: Int): Array<InvoiceDataObject?> {
            return arrayOfNulls(size)
        }

        const val TURNOVER_7 = 7
        const val TURNOVER_19 = 19
        const val TURNOVER_16 = 16
        const val TURNOVER_5 = 5
    }

}
