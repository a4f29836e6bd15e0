/*
 * Gson reads and writes this list under the JSON key phoneTimeLimitSettingList.
 */
package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PhoneTimeLimitSettingVOList(
    @SerializedName("phoneTimeLimitSettingList")
    val data: MutableList<PhoneTimeLimitSettingVO>,
)
