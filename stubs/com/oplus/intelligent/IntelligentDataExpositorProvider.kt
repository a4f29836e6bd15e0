package com.oplus.intelligent

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri

/**
 * Stand-in for the intelligent engine's data expositor provider (authority
 * intelligent_data_expositor): the path data, where apps leave rule results as data_json rows for
 * the engine to read.
 */
class IntelligentDataExpositorProvider : ContentProvider() {
    private lateinit var helper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        helper = object : SQLiteOpenHelper(context, "intelligent_data_standin.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("create table data (_id INTEGER PRIMARY KEY AUTOINCREMENT, data_json TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    private fun check(uri: Uri) = require(uri.pathSegments.firstOrNull() == "data") { "Unknown uri: $uri" }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        check(uri)
        val id = helper.writableDatabase.insert("data", null, values)
        return if (id < 0) null else ContentUris.withAppendedId(uri, id)
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        check(uri)
        return helper.readableDatabase.query("data", projection, selection, selectionArgs, null, null, sortOrder)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
