// Stand-in for the card widget host's SDK (com.oplus.cardwidget), which is not served. The card
// host reaches a card provider through ContentProvider.call(): the method names the callback and
// the argument is the card's widget code ("cardType&cardId&hostId", see util/WidgetCode.kt).
package com.oplus.cardwidget.serviceLayer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

abstract class AppCardWidgetProvider : ContentProvider() {
    /** The asset path of the card's layout, which the host inflates. */
    abstract fun getCardLayoutName(widgetCode: String): String

    open fun onCardCreate(context: Context, widgetCode: String) {}
    open fun onResume(context: Context, widgetCode: String) {}
    open fun onPause(context: Context, widgetCode: String) {}
    open fun onDestroy(context: Context, widgetCode: String) {}

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val ctx = context ?: return null
        val widgetCode = arg ?: return super.call(method, arg, extras)
        val result = Bundle()
        when (method) {
            "getCardLayoutName" -> result.putString(KEY_LAYOUT_NAME, getCardLayoutName(widgetCode))
            "onCardCreate" -> onCardCreate(ctx, widgetCode)
            "onResume" -> onResume(ctx, widgetCode)
            "onPause" -> onPause(ctx, widgetCode)
            "onDestroy" -> onDestroy(ctx, widgetCode)
            else -> return super.call(method, arg, extras)
        }
        return result
    }

    override fun onCreate(): Boolean = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    companion object {
        const val KEY_LAYOUT_NAME = "layoutName"
    }
}
