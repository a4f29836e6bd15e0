/*
 * Gson-mapped event read from outer_event, holding a numeric code, an event name and a free-form
 * params map.
 */
package com.coloros.talrenix.brain.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OutEvent(
    @SerializedName("event_code")
    var eventCode: Int? = 0,
    @SerializedName("event")
    var event: String? = null,
    @SerializedName("params")
    var params: Map<String, Any>? = null
)
