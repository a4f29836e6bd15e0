package com.coloros.talrenix.brain.card

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import app.usage.card.AbstractCardDataFactory
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import log.Logger2
import java.util.concurrent.Executors

open class BaseBrainProvider : AppCardWidgetProvider(), LifecycleOwner {
    /**
     * One worker thread, so resume work for different widgets never runs on two threads at once.
     */
    private val dispatcher: ExecutorCoroutineDispatcher by lazy {
        Executors.newFixedThreadPool(
            1
        ).asCoroutineDispatcher()
    }
    private val lifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    /**
     * onCreate
     *
     * @return Boolean
     */
    override fun onCreate(): Boolean {
        Logger2.d("DataChannel.ChannelClientProvider", "onCreate()")
        // This lifecycle belongs to the whole provider, so lifecycleScope lives as long as the
        // provider and is not cancelled when a single widget is destroyed.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return super.onCreate()
    }

    /**
     * onDestroy
     *
     * @param context context
     * @param widgetCode widgetCode
     */
    override fun onDestroy(context: Context, widgetCode: String) {
        super.onDestroy(context, widgetCode)
        // The shared lifecycle is left as it is: DESTROYED would cancel lifecycleScope for every
        // widget, not just this widgetCode.
    }

    /**
     * getCardLayoutName
     *
     * @param widgetCode String
     * @return String
     */
    override fun getCardLayoutName(widgetCode: String): String {
        // The layout asset is picked by the card type that getCardType derives from widgetCode.
        val type = getCardType(widgetCode)
        return AbstractCardDataFactory.getAssetPath(type)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * onCardResume
     *
     * @param context context
     * @param widgetCode widgetCode
     */
    open suspend fun onCardResume(context: Context, widgetCode: String) {
        // Builds the data pack for this card type and posts it as an update; it runs on the
        // single-thread dispatcher.
        val type = getCardType(widgetCode)
        val factory = AbstractCardDataFactory.getInstance(type)
        val cardData = factory.createDataPack(context, widgetCode)
        Logger2.i("DataChannel.ChannelClientProvider", "onResume widgetCode = $widgetCode")
        Logger2.d("DataChannel.ChannelClientProvider", "CardData  $cardData")
        CardWidgetAction.postUpdateCommand(context, cardData, widgetCode)
    }

    /**
     * onResume
     *
     * @param context context
     * @param widgetCode widgetCode
     */
    override fun onResume(context: Context, widgetCode: String) {
        // onResume returns at once; the update is posted later, and only if lifecycleScope has not
        // been cancelled.
        lifecycleScope.launch(dispatcher) {
            Logger2.i("DataChannel.ChannelClientProvider", "start onResume(). $widgetCode")
            onCardResume(context, widgetCode)
            Logger2.i("DataChannel.ChannelClientProvider", "end onResume(). $widgetCode")
        }
    }
}
