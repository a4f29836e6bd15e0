// Stand-in for the card widget host's SDK (com.oplus.cardwidget), which is not served: sends a
// card's data to the card host. The data pack is coded into a DSLCoder as the SDK does; the
// stand-in keeps the last coder posted per widget code, so a run can read back what a card shows.
package com.oplus.cardwidget.domain.action

import android.content.Context
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.smartenginehelper.dsl.DSLCoder

object CardWidgetAction {
    private val posted = LinkedHashMap<String, DSLCoder>()

    fun postUpdateCommand(context: Context, dataPack: BaseDataPack, widgetCode: String) {
        val coder = DSLCoder()
        if (dataPack.onPack(coder)) {
            synchronized(posted) { posted[widgetCode] = coder }
        }
    }

    /** The last update posted for [widgetCode], or null. */
    fun getPosted(widgetCode: String): DSLCoder? = synchronized(posted) { posted[widgetCode] }
}
