package de.zaltano.synchron.model

import com.google.gson.annotations.SerializedName

data class DetailEmployerDataObject(
    @SerializedName("name") var name: String? = "",
    @SerializedName("phone") var phone: String? = "",
    @SerializedName("email") var email: String? = "",
    @SerializedName("street") var street: String? = "",
    @SerializedName("street_no") var streetNo: String? = "",
    @SerializedName("zip") var zip: String? = "",
    @SerializedName("city") var city: String? = "",
    @SerializedName("url") var url: String? = ""
)
