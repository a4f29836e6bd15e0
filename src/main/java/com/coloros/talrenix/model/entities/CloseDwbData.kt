/*
 * Gson-mapped data holder: each field is read or written under its @SerializedName key, and every
 * field is nullable with a null default, so a missing JSON key leaves it null.
 */
package com.coloros.talrenix.model.entities

import com.coloros.talrenix.model.http.entity.UploadUseSettingInfo
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean
import com.google.gson.annotations.SerializedName

data class CloseDwbData(
    @SerializedName("disabledTimeSettings") var disabledTimeSettings: DisabledTimeSettings? = null,
    @SerializedName("limitSettings") var limitSettings: ArrayList<UploadUseSettingInfo>? = null,
    @SerializedName("phoneLimitSettings") var phoneLimitSettings: ArrayList<PhoneUseLimitBean>? = null,
    @SerializedName("dwbKeyValues") var dwbKeyValues: ArrayList<DwbSettings>? = null
)
