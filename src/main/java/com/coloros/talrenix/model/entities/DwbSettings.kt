package com.coloros.talrenix.model.entities

import com.google.gson.annotations.SerializedName

/**
 * @param key 键值
 * @param value 对应value
 */
data class DwbSettings(
    @SerializedName("key") var key: String,
    @SerializedName("value") var value: String
)
