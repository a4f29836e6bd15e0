/*
 * Creates and upgrades the app's SQLite database and provides thin delete, insert, query and
 * update wrappers over it. SQLiteOpenHelper calls onCreate on a new file and onUpgrade when the
 * stored version is below DATABASE_VERSION, in both cases with the database open for writing.
 * After the base tables, both run the same series of create-table, add-column and default-data
 * steps. Each of those steps is wrapped so a failing step is logged and the rest still run. The
 * context given to the constructor is kept for the default white list step. The row methods each
 * fetch the writable database on demand, so whichever runs first may be what triggers creation or
 * upgrade.
 */
package com.coloros.talrenix.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.limit.DisableTimeUtils;
import app.limit.PhoneUseLimitDBUtil;
import log.Logger2;

/**
 * Opens TalreNix.db. onCreate builds the whole current schema in one pass, including the
 * steps that onUpgrade adds per version, so a fresh install and an upgraded one end up with the
 * same tables.
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    protected static final String DATABASE_NAME = "TalreNix.db";

    /**
     * Stored inside the database file; raising it makes SQLiteOpenHelper call onUpgrade with the
     * old stored value on the next open, and a file holding a higher value leads to onDowngrade.
     */
    private static final int DATABASE_VERSION = 6;

    /**
     * Kept only so onCreate and onUpgrade can hand it to DisableTimeUtils.setDefaultWhiteList.
     */
    private Context context;

    public AppDatabaseHelper(Context context) {
        // The null factory gives default cursors; the file is not opened here but on the first
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate()");
        // The base tables are created with bare execSQL calls, so an error in any of them throws
        // out of onCreate, unlike the later steps which each catch their own exception; if not
        // exists makes a rerun skip tables already present.
        String sql_create_app_settings_table =
                "create table if not exists app_settings ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "key TEXT NOT NULL,"
                        + "value TEXT NOT NULL);";
        db.execSQL(sql_create_app_settings_table);

        String sql_create_app_launch_limit_settings_table =
                "create table if not exists app_use_limit_settings ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "app_package TEXT NOT NULL,"
                        + "limit_mode INTEGER DEFAULT 0,"
                        + "round_number INTEGER DEFAULT 0,"
                        + "active_hours INTEGER DEFAULT 0,"
                        + "days_in_week INTEGER DEFAULT 0,"
                        + "alarm_mode INTEGER DEFAULT 0);";
        // This table holds only its first columns here; active_minutes and method are appended by
        // the ALTER steps below, so they come after alarm_mode in column order.
        db.execSQL(sql_create_app_launch_limit_settings_table);

        String sql_create_app_usage_table =
                "create table if not exists digital_app_usage ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "app_package TEXT NOT NULL,"
                        + "app_name TEXT,"
                        + "app_type INTEGER DEFAULT 0,"
                        + "date INTEGER,"
                        + "hour INTEGER,"
                        + "used_time LONG,"
                        + "device_id TEXT DEFAULT 0,"
                        + "oppo_account TEXT DEFAULT 0);";
        // LONG is not one of SQLite's type names, so used_time here and the LONG columns of the
        // next table get NUMERIC affinity, which still stores whole numbers as integers.
        db.execSQL(sql_create_app_usage_table);

        String sql_create_app_usage_transform_table =
                "create table if not exists transform_usage_record ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "app_package TEXT NOT NULL,"
                        + "app_name TEXT,"
                        + "latest_used_stamp LONG,"
                        + "transform_stamp LONG,"
                        + "action_foreground INTEGER,"
                        + "device_id TEXT DEFAULT 0);";
        db.execSQL(sql_create_app_usage_transform_table);

        String sql_create_app_category_table =
                "create table if not exists app_category ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "app_package TEXT NOT NULL,"
                        + "category INTEGER DEFAULT 7);";
        db.execSQL(sql_create_app_category_table);

        String sql_create_guard_table =
                "create table if not exists guard_info ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "guard_id TEXT,"
                        + "guard_name TEXT,"
                        + "guard_telephone TEXT,"
                        + "guard_is_admin INTEGER DEFAULT 0,"
                        + "guard_avatar TEXT);";
        db.execSQL(sql_create_guard_table);

        String sql_create_upload_usage_policy_table =
                "create table if not exists upload_usage_policy ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "upload_policy_version TEXT DEFAULT 0,"
                        + "upload_interval INTEGER DEFAULT 0,"
                        + "upload_offset INTEGER DEFAULT 0,"
                        + "upload_max_size INTEGER DEFAULT 10);";
        db.execSQL(sql_create_upload_usage_policy_table);

        //added disabled time
        try {
            // From here on each step matches one onUpgrade version block and sits in its own try,
            // so an error is logged through Logger2 and the next step still runs.
            String sql_create_disabled_time_table =
                    "create table if not exists disabled_time ("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "days_of_week INTEGER,"
                            + "method INTEGER,"
                            + "time_start_of_day INTEGER,"
                            + "time_end_of_day INTEGER );";
            String sql_create_disabled_time_white_list_table =
                    "create table if not exists disabled_time_white_list("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "package_name TEXT,"
                            + "immutable INTEGER DEFAULT 0);";
            db.execSQL(sql_create_disabled_time_table);
            db.execSQL(sql_create_disabled_time_white_list_table);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }

        //set defalt white list.
        try {
            // Depends on the white list table created just above; the open db is handed over so
            // the defaults land in the database being built.
            DisableTimeUtils.setDefaultWhiteList(context, db);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        //add minutes in app use limit
        try {
            String add_minutes =
                    " ALTER TABLE app_use_limit_settings ADD COLUMN active_minutes ;";
            // The new column has no declared type, so SQLite gives it no affinity and stores
            // values as given; on a table created moments ago the column cannot exist yet.
            db.execSQL(add_minutes);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        try {
            // Same DEFAULT 1 as the version 5 upgrade, so a row inserted without a method counts
            // as switched on in a fresh install too.
            String sql_alter_app_use_limit_settings_method =
                    " ALTER TABLE app_use_limit_settings ADD COLUMN method INTEGER DEFAULT 1;";
            db.execSQL(sql_alter_app_use_limit_settings_method);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        try {
            String sql_create_remove_time_stamp_table =
                    "create table if not exists time_stamp_with_remove("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "package_name TEXT,"
                            + "date TEXT,"
                            + "usage_mills INTEGER DEFAULT 0,"
                            + "before_remove_usage INTEGER DEFAULT 0,"
                            + "remove_time_stamp INTEGER DEFAULT 0);";
            db.execSQL(sql_create_remove_time_stamp_table);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
        try {
            String sql_create_phone_use_limit_settings_table =
                    "create table if not exists phone_limit_time_list("
                            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + "active_hours INTEGER DEFAULT 0,"
                            + "active_minutes INTEGER DEFAULT 0,"
                            + "days_in_week INTEGER DEFAULT 0,"
                            + "phone_limit_id TEXT,"
                            + "state INTEGER DEFAULT 0 );";
            db.execSQL(sql_create_phone_use_limit_settings_table);
            // Sits in the same try as the create, so if the table cannot be made the default rows
            // are not attempted.
            PhoneUseLimitDBUtil.setDefaultLimitData(db);
        } catch (Exception e) {
            Logger2.logException(TAG, e);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default implementation throws SQLiteException, so opening a file
        // written with a higher version fails.
        super.onDowngrade(db, oldVersion, newVersion);
        Log.i(TAG, "onDowngrade() oldVersion = " + oldVersion + ", newVersion = " + newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests oldVersion on its own instead of forming an else chain, so an old
        // database walks every later step in order; for example oldVersion 3 runs the blocks for
        // 4, 5, 6 and the last one.
        Log.i(TAG, "onUpgrade() oldVersion = " + oldVersion
                + ", currentVersion = " + newVersion);
        //compate to version 2.
        if (oldVersion < 2) {
            //added disabled time
            try {
                String sql_create_disabled_time_table =
                        "create table if not exists disabled_time ("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "days_of_week INTEGER,"
                                + "method INTEGER,"
                                + "time_start_of_day INTEGER,"
                                + "time_end_of_day INTEGER );";
                String sql_create_disabled_time_white_list_table =
                        "create table if not exists disabled_time_white_list("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "package_name TEXT,"
                                + "immutable INTEGER DEFAULT 0);";
                db.execSQL(sql_create_disabled_time_table);
                db.execSQL(sql_create_disabled_time_white_list_table);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        //compate to version 3.
        if (oldVersion < 3) {
            //set defalt white list.
            try {
                // A database below version 3 has already passed the version 2 block, so the white
                // list table exists when the defaults are written.
                DisableTimeUtils.setDefaultWhiteList(context, db);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        //compate to version 4.
        if (oldVersion < 4) {
            //add minutes in app use limit
            try {
                String add_minutes =
                        " ALTER TABLE app_use_limit_settings ADD COLUMN active_minutes ;";
                // If the column already exists, SQLite rejects the duplicate column and the
                // exception is only logged.
                db.execSQL(add_minutes);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        //compate to version 5.
        if (oldVersion < 5) {
            try {
                String sql_alter_app_use_limit_settings_method =
                        " ALTER TABLE app_use_limit_settings ADD COLUMN method INTEGER DEFAULT 1;";
                db.execSQL(sql_alter_app_use_limit_settings_method);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        //compate to version 6.
        if (oldVersion < 6) {
            try {
                String sql_create_remove_time_stamp_table =
                        "create table if not exists time_stamp_with_remove("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "package_name TEXT,"
                                + "date TEXT,"
                                + "usage_mills INTEGER DEFAULT 0,"
                                + "before_remove_usage INTEGER DEFAULT 0,"
                                + "remove_time_stamp INTEGER DEFAULT 0);";
                db.execSQL(sql_create_remove_time_stamp_table);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
        // With DATABASE_VERSION at 6, onUpgrade is only reached with oldVersion of 5 or less, so
        // this block runs on every upgrade; if not exists turns the create into a no-op when the
        // table is already there.
        if (oldVersion < 7) {
            try {
                String sql_create_phone_use_limit_settings_table =
                        "create table if not exists phone_limit_time_list("
                                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                                + "active_hours INTEGER DEFAULT 0,"
                                + "active_minutes INTEGER DEFAULT 0,"
                                + "days_in_week INTEGER DEFAULT 0,"
                                + "phone_limit_id TEXT,"
                                + "state INTEGER DEFAULT 0 );";
                db.execSQL(sql_create_phone_use_limit_settings_table);
                PhoneUseLimitDBUtil.setDefaultLimitData(db);
            } catch (Exception e) {
                Logger2.logException(TAG, e);
            }
        }
    }

    /**
     * delete rows
     */
    public int deleteRows(String tableName, String whereClause, String[] whereArgs) {

        // getWritableDatabase reuses the helper's open database after the first call and leaves it
        // open for later calls. A null whereClause deletes every row, and the result is the number
        // of rows removed.
        SQLiteDatabase db = this.getWritableDatabase();

        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * add row
     */
    public long insertRow(String tableName, String nullColumnHackString, ContentValues values) {

        // Returns the new row id, or -1 when the insert fails, since insert logs the error instead
        // of throwing. nullColumnHackString names a column that is set to NULL when values is
        // empty, because SQL cannot insert a row with no columns.
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(tableName, nullColumnHackString, values);
    }

    /**
     * query row
     */
    public Cursor queryRows(String tableName, String[] strings, String selection,
                            String[] selectionArgs, String groupBy, String having, String orderBy) {

        // Reads through the writable handle, which also serves queries; the caller owns the
        // returned Cursor and must close it, and the handle stays open so the Cursor remains
        // usable.
        SQLiteDatabase db = this.getWritableDatabase();

        return db.query(tableName, strings, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * update rows
     */
    @SuppressWarnings("unused")
    public int updateRows(String table, ContentValues values, String selection,
                          String[] selectionArgs) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Returns the number of rows changed; a null selection updates every row.
        return db.update(table, values, selection, selectionArgs);
    }
}
