package de.zaltano.synchron.model

import com.google.gson.annotations.SerializedName

/**
 * month defaults to -1. paymentGroupData has no default and must always be passed.
 */
data class PaymentSumPerMonthDataObject(
    @SerializedName("month")
    var month: Int = -1,

    @SerializedName("payment")
    var paymentGroupData: PaymentGroupDataObject?

)
