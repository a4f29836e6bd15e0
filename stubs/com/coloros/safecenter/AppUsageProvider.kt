package com.coloros.safecenter

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stand-in for the safe center's AppUsageProvider (authority com.coloros.safecenter.AppUsageProvider):
 * the call() methods this app uses. The usage service and the persistent state are flags here;
 * delays go into the app_delay table that SafeProvider serves; a package let through the disabled
 * time once is remembered; the rounds a game used today are read from the safe center's table.
 */
class AppUsageProvider : ContentProvider() {
    private lateinit var database: SafeCenterDatabase

    var serviceStarted = false
        private set
    /** null until the app asks for a start or a stop. */
    var persistent: Boolean? = null
        private set
    val letThroughOnce = mutableSetOf<String>()

    override fun onCreate(): Boolean {
        database = SafeCenterDatabase(context!!)
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        when (method) {
            "METHOD_START_SERVICE" -> serviceStarted = true
            "METHOD_PERSIST_START" -> persistent = true
            "METHOD_PERSIST_STOP" -> persistent = false
            "METHOD_REMOVE_APP_DISABLING" -> extras?.getString("package_name")?.let { letThroughOnce.add(it) }
            "METHOD_INSERT_APP_USE_LIMIT_DELAY" -> insertOrUpdateDelay(extras ?: Bundle())
            "METHOD_GET_APP_ROUND" -> return Bundle().apply { putInt("game_round", usedRound(extras?.getString("extra_package"))) }
            else -> throw IllegalArgumentException("Unknown method: $method")
        }
        return Bundle()
    }

    /** One row per package and day: a second delay on the same day replaces the first. */
    private fun insertOrUpdateDelay(extras: Bundle) {
        val now = System.currentTimeMillis()
        val date = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date(now))
        val values = ContentValues().apply {
            for (key in listOf("app_name", "client_id", "app_package")) put(key, extras.getString(key))
            for (key in listOf("data", "delay_limit_type", "rounds", "delay_times", "type")) put(key, extras.getInt(key))
            put("delay_date", date)
            put("delay_action_time_stamp", now)
        }
        val db = database.writableDatabase
        val args = arrayOf(extras.getString("app_package") ?: "", date)
        if (db.update("app_delay", values, "app_package=? AND delay_date=?", args) == 0) {
            db.insert("app_delay", null, values)
        }
    }

    private fun usedRound(pkg: String?): Int =
        database.readableDatabase.rawQuery("select game_round from app_round where app_package=?", arrayOf(pkg ?: ""))
            .use { if (it.moveToFirst()) it.getInt(0) else 0 }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
