/*
 * Holds a Gson-mapped callback payload. The outer_event object becomes an OutEvent, and timestamp
 * is a Long that stays 0 when the key is absent.
 */
package com.coloros.talrenix.brain.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class CallBackInfoBean {
    @SerializedName("outer_event")
    var outEvent: OutEvent? = null

    @SerializedName("timestamp")
    var timestamp: Long? = 0

    /**
     * toString
     *
     * @return String
     */
    override fun toString(): String {
        // Only outEvent is printed, so timestamp never appears in this text.
        return "CallBackInfoBean = [" + "outEvent = " + outEvent + "]"
    }
}
