package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep
import y5.c_2

@Keep
data class PhoneTimeLimitSettingVOList(
    @c_2("phoneTimeLimitSettingList")
    val data: List<PhoneTimeLimitSettingVO>,
)
