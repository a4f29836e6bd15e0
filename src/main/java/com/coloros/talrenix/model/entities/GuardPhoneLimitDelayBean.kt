package com.coloros.talrenix.model.entities

import com.google.gson.annotations.SerializedName

/**
 * @param usedMillis 已使用的时间
 * @param delayMillis 应延后的时间
 */
data class GuardPhoneLimitDelayBean(
    @SerializedName("usedMillis") val usedMillis: Int,
    @SerializedName("delayMillis") val delayMillis: Int
)
