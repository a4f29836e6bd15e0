package com.coloros.safecenter

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Stand-in for the safe center app's own database, which its AppUsageProvider and SafeProvider
 * serve to other apps. Only the tables that this app reads and writes, with the columns it uses.
 */
class SafeCenterDatabase(context: Context) : SQLiteOpenHelper(context, "safecenter_standin.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "create table app_delay (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_package TEXT, app_name TEXT," +
                " client_id TEXT, type INTEGER, delay_limit_type INTEGER, data INTEGER, rounds INTEGER," +
                " delay_times INTEGER, delay_date TEXT, delay_action_time_stamp INTEGER)"
        )
        db.execSQL(
            "create table guard_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, guard_id TEXT, guard_name TEXT," +
                " guard_avatar TEXT, guard_telephone TEXT, guard_is_admin INTEGER DEFAULT 0, guard_content_category INTEGER)"
        )
        db.execSQL(
            "create table pp_privacy_protect (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg_name TEXT," +
                " protect_type TEXT, multi_protect_type TEXT)"
        )
        db.execSQL(
            "create table game_round_supports (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_packages TEXT," +
                " round_support INTEGER DEFAULT 0)"
        )
        db.execSQL("create table app_round (app_package TEXT PRIMARY KEY, game_round INTEGER DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        val TABLES = setOf("app_delay", "guard_info", "pp_privacy_protect", "game_round_supports")
    }
}
