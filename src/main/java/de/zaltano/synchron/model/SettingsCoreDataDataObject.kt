package de.zaltano.synchron.model

import com.google.gson.annotations.SerializedName

data class SettingsCoreDataDataObject(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("username") var username: String? = "",
    @SerializedName("password") var password: String? = ""
)
