package de.zaltano.synchron.model

import com.google.gson.annotations.SerializedName

data class SettingsDispotoolDataObject(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("username") var username: String? = "",
    @SerializedName("password") var password: String? = ""
)
