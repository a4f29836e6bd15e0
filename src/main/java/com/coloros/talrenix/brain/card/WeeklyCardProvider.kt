/*
 * Card provider that leaves card creation to AppCardProvider, then logs the widget code at info
 * level under the WeeklyCardProvider tag.
 */
package com.coloros.talrenix.brain.card

import android.content.Context
import com.coloros.talrenix.appcardwidget.AppCardProvider
import log.Logger2

class WeeklyCardProvider : AppCardProvider() {
    private companion object {
        const val TAG = "WeeklyCardProvider"
    }
    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        Logger2.i(TAG, "onCardCreate $widgetCode")
    }
}
