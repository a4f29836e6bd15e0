/*
 * Clears the UsageRepository cache when a time zone, time or date change broadcast arrives; a null
 * intent or any other action leaves the cache untouched.
 */
package com.coloros.talrenix.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import usage.data.UsageRepository

/**
 * 接收时区变化/系统时间变化、系统日期变化广播
 */
class TimeChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED -> {
                UsageRepository.getInstance().clearCache()
            }
        }
    }
}
