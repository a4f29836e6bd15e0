package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep

/**
 * 时间限额的对象类
 */
@Keep
data class PhoneTimeLimitSettingVO(
    var id: String = "-1",
    val switchOn: Boolean = false,
    val allowedMillis: Int = 0,
    val allowedDayOfWeek: Int = 0
)
