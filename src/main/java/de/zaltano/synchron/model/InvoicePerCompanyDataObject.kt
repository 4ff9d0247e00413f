/*
 * Holds one company together with its invoice counts, filled from the JSON keys company and
 * sum_data, and carries both through an Android Parcel. Both fields are written as nested
 * Parcelables, and the parcel constructor reads them back in the same order, company first.
 * CREATOR is the hook the platform calls to rebuild an instance.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class InvoicePerCompanyDataObject(
    @SerializedName("company")
    var company: CompanyDataObject? = CompanyDataObject(),

    @SerializedName("sum_data")
    var invoiceSumData: InvoiceSumDataObject? = InvoiceSumDataObject()
) : Parcelable {

    /**
     * Each nested object is read with its own class's loader so the platform can resolve the
     * class. A null field written here comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<CompanyDataObject>(CompanyDataObject::class.java.classLoader),
        parcel.readParcelable<InvoiceSumDataObject>(InvoiceSumDataObject::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(company, flags)
        parcel.writeParcelable(invoiceSumData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "InvoicePerCompanyDataObject(company=$company, invoiceSumData=$invoiceSumData)"
    }

    companion object CREATOR : Parcelable.Creator<InvoicePerCompanyDataObject> {
        override fun createFromParcel(parcel: Parcel): InvoicePerCompanyDataObject {
            return InvoicePerCompanyDataObject(parcel)
        }

        override fun newArray(size: Int): Array<InvoicePerCompanyDataObject?> {
            return arrayOfNulls(size)
        }
    }
}
