/*
 * Card provider that leaves card creation to AppCardProvider and only adds a debug log with the
 * widget code.
 */
package com.coloros.talrenix.brain.card

import android.content.Context
import com.coloros.talrenix.appcardwidget.AppCardProvider
import log.Logger2

class DailyCardProvider : AppCardProvider() {
    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        Logger2.d("DataChannel.ChannelClientProvider", "DailyCardProvider $widgetCode")
    }
}
