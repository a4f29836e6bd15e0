package com.coloros.safecenter

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * Stand-in for the safe center's SafeProvider (authority com.oplus.provider.SafeProvider, before
 * Android 12 com.color.provider.SafeProvider): the tables app_delay, guard_info,
 * pp_privacy_protect and game_round_supports, one path each, read and written as SQL tables.
 */
class SafeProvider : ContentProvider() {
    private lateinit var database: SafeCenterDatabase

    override fun onCreate(): Boolean {
        database = SafeCenterDatabase(context!!)
        return true
    }

    private fun table(uri: Uri): String =
        uri.pathSegments.firstOrNull()?.takeIf { it in SafeCenterDatabase.TABLES }
            ?: throw IllegalArgumentException("Unknown uri: $uri")

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        database.readableDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val id = database.writableDatabase.insert(table(uri), null, values)
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        database.writableDatabase.update(table(uri), values, selection, selectionArgs)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        database.writableDatabase.delete(table(uri), selection, selectionArgs)

    override fun getType(uri: Uri): String? = null
}
