package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep

/**
 * 手机使用时长限制数据类
 */
@Keep
data class PhoneUseLimitBean(
    var id: Int,
    var phoneLimitId: String = "-1",
    var hours: Int, var minutes: Int, var dayInWeek: Int, var state: Int,
    var isChecked: Boolean = false,
)
