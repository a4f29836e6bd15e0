package com.coloros.talrenix.appcardwidget

import android.content.Context
import app.usage.card.AbstractCardDataFactory
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardId
import com.oplus.cardwidget.util.getCardType
import kotlinx.coroutines.runBlocking
import log.Logger2
import app.process.PersistentKeeper
import app.process.SelfKillManager
import java.util.concurrent.ConcurrentHashMap

open class AppCardProvider : AppCardWidgetProvider() {
    private val TAG: String = "AppCardWidgetProvider"
    /** Widget codes of the cards counted as shown: resumed, and not paused or destroyed since. */
    private val shownCards: MutableSet<String> = ConcurrentHashMap.newKeySet()
    override fun getCardLayoutName(widgetCode: String): String {
        Logger2.i(
            TAG,
            "getCardLayoutName " + getCardType(widgetCode) + "     " + getCardId(widgetCode)
        )
        // The layout is chosen by the card type parsed from widgetCode, so every card of one type
        // shares the same asset layout.
        return AbstractCardDataFactory.Companion.getAssetPath(getCardType(widgetCode))
    }

    override fun onCardCreate(context: Context, widgetCode: String) {
        super.onCardCreate(context, widgetCode)
        Logger2.d(TAG, "onCardCreate widgetCode = " + widgetCode)
    }

    override fun onDestroy(context: Context, widgetCode: String) {
        super.onDestroy(context, widgetCode)
        Logger2.d(TAG, "onDestroy widgetCode = " + widgetCode)
        // Undoes the incrementCount in onResume unless onPause already did. The count is kept per
        // card type, not per widgetCode. It is lowered before scheduleCheck so the check sees the
        // new count.
        if (shownCards.remove(widgetCode)) {
            SelfKillManager.instance.decrementCount(getCardType(widgetCode))
        }
        SelfKillManager.instance.scheduleCheck()
    }

    override fun onPause(context: Context, widgetCode: String) {
        super.onPause(context, widgetCode)
        Logger2.d(TAG, "onPause widgetCode = " + widgetCode)
        // Pause lowers the count once for a shown card; the destroy that follows finds it uncounted.
        if (shownCards.remove(widgetCode)) {
            SelfKillManager.instance.decrementCount(getCardType(widgetCode))
        }
        SelfKillManager.instance.scheduleCheck()
    }

    override fun onResume(context: Context, widgetCode: String) {
        // Held for the whole blocking section and released only after the update command has been
        // posted.
        PersistentKeeper.instance.acquire()
        // runBlocking makes onResume wait on the calling thread until the suspend work ends.
        runBlocking {
            if (shownCards.add(widgetCode)) {
                SelfKillManager.instance.incrementCount(getCardType(widgetCode))
            }
            onCardResume(context, widgetCode)
        }
        PersistentKeeper.instance.release()
    }

    /**
     * Open so subclasses can build a different data pack. It runs inside onResume's runBlocking.
     */
    open suspend fun onCardResume(context: Context, widgetCode: String) {
        val cardData: BaseDataPack = AbstractCardDataFactory.Companion.assetFactory(
            getCardType(widgetCode)
        ).createDataPack(context, widgetCode) as BaseDataPack
        Logger2.d(TAG, "onResume widgetCode = " + widgetCode)
        Logger2.v(TAG, "CardData  " + cardData)
        CardWidgetAction.postUpdateCommand(context, cardData, widgetCode)
    }
}
