/*
 * Card provider that keeps the card-creation behaviour of AppCardProvider and logs each created
 * widget code at info level under its own tag.
 */
package com.coloros.talrenix.brain.card

import android.content.Context
import com.coloros.talrenix.appcardwidget.AppCardProvider
import log.Logger2

class IndugleCardProvider : AppCardProvider() {

    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        Logger2.i(TAG, "IndulgeCardProvider onCardCreate " + widgetCode)
    }

    companion object {
        const val TAG = "IndulgeCardProvider"
    }
}
