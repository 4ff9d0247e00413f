package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Data Model Class which can contain a payment item
 * @property paymentId contains the id to identify a payment item
 * @property company contains a company object which is connected to the payment
 * @property paymentDetails (optional) contains the payment details
 * @property refundDetails (optional) contains the refund details
 * @property salaryReports is a list of salary reports
 * @property invoices contains a list of invoices
 * @property isConsultationOutstanding (optional) whether a consultation is outstanding
 */
data class PaymentDataObject(
    @SerializedName("id")
    var paymentId: Int = -1,

    @SerializedName("company")
    var company: CompanyDataObject? = CompanyDataObject(),

    @SerializedName("payment_details")
    var paymentDetails: PaymentDetailDataObject? = PaymentDetailDataObject(),

    @SerializedName("refund_details")
    var refundDetails: PaymentDetailDataObject? = null,

    @SerializedName("salary_reports")
    var salaryReports: ArrayList<SalaryReportDataObject> = ArrayList(),

    @SerializedName("invoices")
    var invoices: ArrayList<InvoiceDataObject> = ArrayList(),

    @SerializedName("is_consultation_outstanding")
    var isConsultationOutstanding: Boolean? = null
) : Parcelable {
    /**
     * Fields are read in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(CompanyDataObject::class.java.classLoader),
        parcel.readParcelable(PaymentDetailDataObject::class.java.classLoader),
        parcel.readParcelable(PaymentDetailDataObject::class.java.classLoader),
        arrayListOf<SalaryReportDataObject>().apply {
            // readList appends into the new empty list, filling it in place.
            parcel.readList(this, SalaryReportDataObject::class.java.classLoader)
        },
        arrayListOf<InvoiceDataObject>().apply {
            parcel.readList(this, InvoiceDataObject::class.java.classLoader)
        },
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(paymentId)
        // A null company is written as a null marker, and readParcelable restores it as null, not
        // as a default object.
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(paymentDetails, flags)
        parcel.writeParcelable(refundDetails, flags)
        parcel.writeList(salaryReports)
        parcel.writeList(invoices)
        // writeValue keeps null distinct from false, so an unknown consultation state stays null
        // after the round trip.
        parcel.writeValue(isConsultationOutstanding)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PaymentDataObject> {
        override fun createFromParcel(parcel: Parcel): PaymentDataObject {
            return PaymentDataObject(parcel)
        }

        override fun newArray(size: Int): Array<PaymentDataObject?> {
            // Slots stay null until the caller fills them.
            return arrayOfNulls(size)
        }
    }
}
