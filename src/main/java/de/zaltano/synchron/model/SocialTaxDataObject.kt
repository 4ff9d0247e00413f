package de.zaltano.synchron.model

import com.google.gson.annotations.SerializedName

/**
 * Social insurance contributions of a company, with the keys of SalaryReportDataObject.
 */
data class SocialTaxDataObject(
    @SerializedName("company") var company: CompanyDataObject? = null,
    @SerializedName("amount_salary_report") var amountSalaryReport: Float = 0f,
    @SerializedName("kv_an") var kvAn: Float = 0f,
    @SerializedName("rv_an") var rvAn: Float = 0f,
    @SerializedName("av_an") var avAn: Float = 0f,
    @SerializedName("pv_an") var pvAn: Float = 0f,
    @SerializedName("pk_an") var pkAn: Float = 0f,
    @SerializedName("aga_kv") var agaKv: Float = 0f,
    @SerializedName("aga_pv") var agaPv: Float = 0f
)
