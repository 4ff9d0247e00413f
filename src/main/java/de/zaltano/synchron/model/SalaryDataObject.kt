/*
 * Holds one salary entry that Gson fills from JSON through the SerializedName keys and that
 * Android passes between components as a Parcelable. calcSumOfSalary reads logs,
 * constantComponent, variableComponent and xPlusOne, then writes scheduledCountables,
 * actualCountables and salarySumTotal back into the same object. Run it after those inputs are set
 * and before the totals are read or parceled. The Parcel constructor and writeToParcel must keep
 * the same field order and encoding.
 */
package de.zaltano.synchron.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SalaryDataObject(
    @SerializedName("id")
    var salaryId: Int = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("salary_type_id")
    var salaryTypeId: Int = 0,
    @SerializedName("salary_report_id")
    var salaryReportId: Int = 0,
    @SerializedName("invoice_id")
    var invoiceId: Int = 0,
    @SerializedName("salary_type_title")
    var salaryTypeTitle: String? = "",
    @SerializedName("constant_component")
    var constantComponent: Float? = 0.0f,
    @SerializedName("variable_component")
    var variableComponent: Float? = 0.0f,
    @SerializedName("minimum")
    var minimum: Float? = 0.0f,
    @SerializedName("x_plus_one")
    var xPlusOne: Int? = 0,
    @SerializedName("billing_type_freelance")
    var billingTypeFreelance: Boolean = false,
    @SerializedName("editable")
    var editable: Boolean = true,
    @SerializedName("purchase_tax")
    var purchaseTax: Int = 0,
    @SerializedName("scheduled_countables")
    var scheduledCountables: Float = 0.0f,
    @SerializedName("actual_countables")
    var actualCountables: Float = 0.0f,
    @SerializedName("salary_sum_total")
    var salarySumTotal: Float = 0.0f,
    @SerializedName("logs")
    var logs: ArrayList<LogDataObject>? = ArrayList(),
    @SerializedName("production_type")
    var productionType: ProductionTypeDataObject? = ProductionTypeDataObject(),
    @SerializedName("company")
    var company: CompanyDataObject? = null,
    @SerializedName("disable")
    var disable: Boolean = false,
    @SerializedName("date")
    var date: DateDataObject? = DateDataObject(),
    @SerializedName("production")
    var production: ProductionDataObject? = null,
    @SerializedName("role")
    var role: RoleDataObject? = RoleDataObject()
) : Parcelable {
    // Reads fields in exactly the order writeToParcel writes them, so reordering either side
    // shifts every later value. The nullable Float and Int components use readValue so that a null
    // survives the round trip. Each Boolean comes back from a byte, where any non-zero value means
    // true.
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        ArrayList<LogDataObject>().apply {
            // logs always comes back as a new, non-null list that readList fills.
            parcel.readList(this, LogDataObject::class.java.classLoader)
        },
        parcel.readParcelable(ProductionTypeDataObject::class.java.classLoader),
        parcel.readParcelable(CompanyDataObject::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(DateDataObject::class.java.classLoader),
        parcel.readParcelable(ProductionDataObject::class.java.classLoader),
        parcel.readParcelable(RoleDataObject::class.java.classLoader)
    ) {
    }

    // Resets both counters first, so calling this again recomputes the totals instead of adding to
    // them. A null logs, variableComponent, constantComponent or log take count throws
    // NullPointerException.
    fun calcSumOfSalary() {
        scheduledCountables = 0f
        actualCountables = 0f
        var variableSumTotal = 0f
        val maxSalarySum = constantComponent
        for (log in logs!!) {
            scheduledCountables += log.scheduledTakes!!
            // Counts the takes actually done for one log, for example 10 scheduled minus 2 dropped
            // plus 1 added gives 9.
            val actualCountablesPerTake =
                ((log.scheduledTakes!! - log.droppedTakes!!) + log.addedTakes!!)
            actualCountables += actualCountablesPerTake
            variableSumTotal += actualCountablesPerTake * variableComponent!!
        }

        // Types without a branch below, such as takes, lines, songs and spots, keep the plain sum
        // of actual countables times variableComponent.
        var sum = variableSumTotal
        when (salaryTypeId) {
            // With a positive constant, the first countable is covered by the constant. For
            // example, constant 50, variable 20 and 3 actual countables give 60 - 20 = 40, so the
            // total is 90. With 1 or fewer, the variable part is 0 and the total is 50. A constant
            // of 0 or less leaves the sum unchanged.
            SALARY_TYPE_ID_STUNDEN -> {
                if (maxSalarySum!! > 0.0f && actualCountables > 1f) sum = variableSumTotal - variableComponent!!
                else if (maxSalarySum > 0.0f && actualCountables <= 1f) sum = 0f
            }
            // The first xPlusOne countables are unpaid, and the result is clamped at 0. For
            // example, xPlusOne 2, 5 actual and variable 10 give 30, while 1 actual gives 0.
            SALARY_TYPE_ID_XPLUS1 -> sum =
                (Math.max(0.0f, actualCountables - xPlusOne!!) * variableComponent!!)
        }

        // The constant component is added as a base on top of the chosen variable sum.
        salarySumTotal = maxSalarySum!! + sum
    }

    // Serves as the Parcelable CREATOR and holds the salary type ids that are compared with
    // salaryTypeId. Only ids 4 and 5 get their own branch in calcSumOfSalary.
    companion object CREATOR : Parcelable.Creator<SalaryDataObject> {

        const val SALARY_TYPE_ID_TAKES = 1
        const val SALARY_TYPE_ID_LINES = 2
        const val SALARY_TYPE_ID_SONGS = 3
        const val SALARY_TYPE_ID_STUNDEN = 4
        const val SALARY_TYPE_ID_XPLUS1 = 5
        const val SALARY_TYPE_ID_SPOTS = 6


        override fun createFromParcel(parcel: Parcel): SalaryDataObject {
            return SalaryDataObject(parcel)
        }

        override fun newArray(size: Int): Array<SalaryDataObject?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(salaryId)
        parcel.writeString(name)
        parcel.writeInt(salaryTypeId)
        parcel.writeInt(salaryReportId)
        parcel.writeInt(invoiceId)
        parcel.writeString(salaryTypeTitle)
        parcel.writeValue(constantComponent)
        parcel.writeValue(variableComponent)
        parcel.writeValue(minimum)
        parcel.writeValue(xPlusOne)
        parcel.writeByte(if (billingTypeFreelance) 1 else 0)
        parcel.writeByte(if (editable) 1 else 0)
        parcel.writeInt(purchaseTax)
        parcel.writeFloat(scheduledCountables)
        parcel.writeFloat(actualCountables)
        parcel.writeFloat(salarySumTotal)
        // The list is written element by element, and the constructor reads it back with readList.
        parcel.writeList(logs)
        parcel.writeParcelable(productionType, flags)
        parcel.writeParcelable(company, flags)
        parcel.writeByte(if (disable) 1 else 0)
        parcel.writeParcelable(date, flags)
        parcel.writeParcelable(production, flags)
        parcel.writeParcelable(role, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
