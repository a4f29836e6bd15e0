// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served.
// The host reaches a card provider through ContentProvider.call(): the method names the callback,
// the extras carry the card's service id and card id.
package com.oplus.pantanal.seedling

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.observer.ISeedlingCardObserver
import com.oplus.pantanal.seedling.util.SeedlingTool

abstract class SeedlingCardWidgetProvider : ContentProvider(), ISeedlingCardObserver {
    abstract fun onCardCreate(context: Context, seedlingCard: SeedlingCard)
    abstract fun onDestroy(context: Context, seedlingCard: SeedlingCard)
    abstract fun onHide(context: Context, seedlingCard: SeedlingCard)
    abstract fun onShow(context: Context, seedlingCard: SeedlingCard)
    abstract fun onSubscribed(context: Context, seedlingCard: SeedlingCard)
    abstract fun onUnSubscribed(context: Context, seedlingCard: SeedlingCard)
    abstract fun onUpdateData(context: Context, seedlingCard: SeedlingCard, data: Bundle)

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val ctx = context ?: return null
        val card = SeedlingCard(extras?.getString(KEY_SERVICE_ID).orEmpty(), extras?.getInt(KEY_CARD_ID) ?: 0)
        when (method) {
            "onCardCreate" -> { SeedlingTool.addCard(card); onCardCreate(ctx, card) }
            "onDestroy" -> onDestroy(ctx, card)
            "onHide" -> onHide(ctx, card)
            "onShow" -> onShow(ctx, card)
            "onSubscribed" -> onSubscribed(ctx, card)
            "onUnSubscribed" -> onUnSubscribed(ctx, card)
            "onUpdateData" -> onUpdateData(ctx, card, extras ?: Bundle())
            "onCardObserve" -> onCardObserve(ctx, mutableListOf(card))
            else -> return super.call(method, arg, extras)
        }
        return Bundle()
    }

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        const val KEY_SERVICE_ID = "serviceId"
        const val KEY_CARD_ID = "cardId"
    }
}
