/*
 * Exercises the app's content provider through the ContentResolver. It covers plain CRUD and batch
 * on each table, the defaults of a new database, and the usage queries backed by
 * UsageStatsManager. It also covers the call methods that set app limits, delays, disabled time,
 * bind flags and phone limits. OtherApps.register supplies the safe-center provider, whose rows
 * and flags (letThroughOnce, persistent, serviceStarted) show what the app sent it. Many call
 * methods finish their writes later, so results are polled with waitUntil instead of read at once.
 */
package com.coloros.talrenix

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ProviderAuthorities
import app.limit.AppLimitUtil
import app.limit.DisableTimeUtils
import com.coloros.safecenter.AppUsageProvider
import com.coloros.talrenix.TestDevice.waitUntil
import com.coloros.talrenix.model.database.UriContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowUsageStatsManager

/** The app's provider (WellBeingProvider) and the persist-state service, as other apps and the app reach them. */
@RunWith(RobolectricTestRunner::class)
class ProviderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resolver = context.contentResolver
    private lateinit var safeCenter: AppUsageProvider

    @Before
    fun setUp() {
        safeCenter = OtherApps.register()
    }

    /**
     * Resets the binder shadow so that the faked calling pid of one test does not reach the next.
     */
    @After
    fun tearDown() = ShadowBinder.reset()

    private fun uri(path: String) = Uri.withAppendedPath(UriContract.CONTENT_URI, path)

    /**
     * Every call goes to the main authority with a null arg: the method name picks the handler,
     * and the extras carry the payload.
     */
    private fun call(method: String, extras: Bundle = Bundle()): Bundle? = resolver.call(UriContract.CONTENT_URI, method, null, extras)

    private fun meta(key: String, json: String) = Bundle().apply { putString(key, json) }

    /**
     * Gives each row as a map from column to string value; no selection args become null, and rows
     * come in _id order.
     */
    private fun rows(path: String, selection: String? = null, vararg args: String): List<Map<String, String?>> =
        resolver.query(uri(path), null, selection, if (args.isEmpty()) null else arrayOf(*args), "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
        }

    /**
     * Makes a query for the main launcher intent return pkg with a Main activity.
     */
    private fun addLauncherApp(pkg: String) = shadowOf(context.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } },
    )

    @Test
    fun everyTableTakesInsertBulkInsertQueryUpdateDeleteAndBatch() {
        // One column that each table's insert needs; app_settings also needs a value.
        val tables = mapOf(
            "app_settings" to ("key" to "k"), "app_use_limit_settings" to ("app_package" to "a.b"),
            "digital_app_usage" to ("app_package" to "a.b"), "transform_usage_record" to ("app_package" to "a.b"),
            "app_category" to ("app_package" to "a.b"), "guard_info" to ("guard_id" to "g"),
            "upload_usage_policy" to ("upload_policy_version" to "v"), "disabled_time" to ("days_of_week" to "2"),
            "disabled_time_white_list" to ("package_name" to "a.b"), "time_stamp_with_remove" to ("package_name" to "a.b"),
            "phone_limit_time_list" to ("phone_limit_id" to "p"),
        )
        for ((table, column) in tables) {
            val before = rows(table).size
            val values = ContentValues().apply { put(column.first, column.second); if (table == "app_settings") put("value", "v") }
            val inserted = resolver.insert(uri(table), values)!!
            // One insert plus a bulk insert of two copies adds three rows, taking the count from
            // before to before + 3.
            assertEquals(table, 2, resolver.bulkInsert(uri(table), arrayOf(ContentValues(values), ContentValues(values))))
            assertEquals(table, before + 3, rows(table).size)
            val id = inserted.lastPathSegment!!
            // Only the row with the id from the inserted URI is changed.
            assertEquals(table, 1, resolver.update(uri(table), ContentValues().apply { put(column.first, "changed") }, "_id=?", arrayOf(id)))
            assertEquals(table, "changed", rows(table, "_id=?", id).single()[column.first])
            // The delete matches the changed row and the two bulk copies that still hold the
            // original value: 3 rows, back to before.
            assertEquals(table, 3, resolver.delete(uri(table), "${column.first} in (?,?)", arrayOf("changed", column.second)))
            assertEquals(table, before, rows(table).size)
        }
        val batch = arrayListOf(
            ContentProviderOperation.newInsert(uri("app_settings")).withValue("key", "x").withValue("value", "1").build(),
            ContentProviderOperation.newInsert(uri("app_category")).withValue("app_package", "x").withValue("category", 8).build(),
        )
        // Both operations, on two different tables, go through one applyBatch on the authority.
        assertEquals(2, resolver.applyBatch(UriContract.AUTHORITY, batch).size)
        assertEquals("1", rows("app_settings", "key=?", "x").single()["value"])
    }

    @Test
    fun freshDatabaseHoldsTheDefaults() {
        // phone limits: weekdays 1 h, weekend 2 h, both off
        assertEquals(listOf("62" to "1", "192" to "2"), rows("phone_limit_time_list").map { it["days_in_week"] to it["active_hours"] })
        // the default white list is immutable
        val whiteList = rows("disabled_time_white_list")
        assertEquals(context.resources.getStringArray(2130903054).toList(), whiteList.map { it["package_name"] })
        assertTrue(whiteList.all { it["immutable"] == "1" })
        // disabled time: 23:00 to 08:00, off
        val settings = DisableTimeUtils.getSavedDisabledTimeSettings(context)
        // 82,800,000 ms is 23 h and 28,800,000 ms is 8 h after midnight.
        assertEquals(82800000L to 28800000L, settings.getmTimeStartOfDay() to settings.getmTimeEndOfDay())
        assertEquals(0, settings.getmMethod())
        // a limit written without a method is on, as after the version 5 upgrade
        resolver.insert(uri("app_use_limit_settings"), ContentValues().apply { put("app_package", "a.b") })
        // The insert gave only app_package, yet method reads back as "1" without ever being
        // written.
        assertEquals("1", rows("app_use_limit_settings").single()["method"])
    }

    @Test
    fun usageQueryWithoutArgumentsGivesAnEmptyCursor() {
        // With no selection args there is no time range, and the answer is an empty but non-null
        // cursor.
        resolver.query(uri("query/usage"), null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun usageFiguresAndAppListsComeFromTheDevice() {
        listOf("p.game", "com.android.settings").forEach(::addLauncherApp)
        val now = System.currentTimeMillis()
        // The stats span the start of today up to now, so they fall inside the range asked for
        // below.
        val dayStart = app.util.DateUtils.getStartOfDay(now)
        val usage = shadowOf(context.getSystemService(UsageStatsManager::class.java))
        val stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("p.game")
            .setFirstTimeStamp(dayStart).setLastTimeStamp(now).setTotalTimeInForeground(600_000).build().apply { mTotalTimeVisible = 600_000 }
        // query/usage asks for bucket type 1, the all-app figure for yearly buckets
        usage.addUsageStats(UsageStatsManager.INTERVAL_WEEKLY, stats)
        usage.addUsageStats(UsageStatsManager.INTERVAL_YEARLY, stats)
        // The range goes in as selection args, start first and end second, both as strings.
        val range = arrayOf(dayStart.toString(), now.toString())
        resolver.query(uri("query/usage"), null, null, range, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("p.game" to 600_000L, it.getString(it.getColumnIndex("pkg_name")) to it.getLong(it.getColumnIndex("total_time")))
        }
        // This method returns a bundle keyed by package name, holding the foreground millis.
        assertEquals(600_000L, call("method_get_all_app_usage")!!.getLong("p.game"))

        // A resume 2 ms before now and a pause 1 ms before now give 1 ms of use today, counted
        // from events and not from the aggregated stats.
        for ((type, time) in listOf(UsageEvents.Event.ACTIVITY_RESUMED to now - 2, UsageEvents.Event.ACTIVITY_PAUSED to now - 1)) {
            usage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage("p.game").setClass("p.game.Main")
                .setTimeStamp(time).setEventType(type).build())
        }
        val today = call("GET_APP_CURRENT_DAY_USAGE", Bundle().apply { putString("EXTRA_APP_PACKAGE", "p.game") })!!
        assertEquals(1L, today.getLong("EXTRA_GET_APP_USAGE"))

        assertTrue(call("METHOD_GET_LAUNCHER_APP_LIST")!!.getStringArrayList("EXTRA_APP_LIST")!!.containsAll(listOf("p.game", "com.android.settings")))
        // the default white list cannot be limited
        val lists = call("METHOD_DISABLED_AND_LIMIT_APP_LIST")!!
        assertTrue("p.game" in lists.getStringArrayList("EXTRA_CAN_LIMIT_APP_LIST")!!)
        assertTrue("com.android.settings" in lists.getStringArrayList("EXTRA_CAN_NOT_LIMIT_APP_LIST")!!)
    }

    @Test(expected = SecurityException::class)
    fun callFromAnotherProcessWithoutPermissionIsRefused() {
        // Any pid other than this process's own counts as another app, and without the permission
        // the call throws.
        ShadowBinder.setCallingPid(android.os.Process.myPid() + 1)
        call("METHOD_GET_LAUNCHER_APP_LIST")
    }

    @Test
    fun appLimitCallsAddUpdateDeleteSwitchAndSync() {
        // settingDay 254 covers all seven days, and settingValue 1 with settingValue2 30 read back
        // below as activeHour 1 and activeMinute 30.
        val setting = """"settingType":2,"triggerPromptType":2,"settingData":"[{\"settingDay\":254,\"settingValue\":1,\"settingValue2\":30}]""""
        val added = call("call_add_app_limit_setting", meta("request_meta_data", """{"packageNameList":["p.one","p.two"],$setting}"""))
        assertTrue(added!!.getBoolean("result"))
        // the weekday mask is stored one row per day and read back as one limit
        waitUntil("14 limit rows") { rows("app_use_limit_settings").size == 14 }
        val one = AppLimitUtil.getAppLimitSetting(context, "p.one")
        assertEquals(listOf(254, 1, 30, 1), listOf(one.daysOfWeek, one.activeHour, one.activeMinute, one.method))

        // switchFlag false turns p.one's rows to method 0 without removing them.
        call("call_update_app_limit_setting", meta("request_meta_data", """{"appPackage":"p.one","switchFlag":false,$setting}"""))
        waitUntil("p.one closed") { rows("app_use_limit_settings", "app_package=?", "p.one").all { it["method"] == "0" } }
        call("call_delete_app_limit_setting", meta("request_meta_data", """{"packageNameList":["p.two"]}"""))
        waitUntil("p.two deleted") { rows("app_use_limit_settings", "app_package=?", "p.two").isEmpty() }

        // Checked at once, without waitUntil: every remaining row is turned back to method 1.
        assertTrue(call("call_switch_app_limit_setting", meta("request_meta_data", """{"switchFlag":true}"""))!!.getBoolean("result"))
        assertTrue(rows("app_use_limit_settings").all { it["method"] == "1" })

        // The sync entry uses settingType 1 and settingValue0; its row stores day 128,
        // round_number 3 and, from switchFlag false, method 0.
        val sync = """[{"appPackage":"p.three","settingType":1,"triggerPromptType":2,"settingData":"[{\"settingDay\":128,\"settingValue0\":3}]","switchFlag":false}]"""
        call("call_sync_app_limit_setting", meta("request_meta_data", sync))
        val three = rows("app_use_limit_settings", "app_package=?", "p.three").single()
        assertEquals(listOf("128", "3", "0"), listOf(three["days_in_week"], three["round_number"], three["method"]))
        // malformed edits are refused
        assertFalse(call("call_add_app_limit_setting", meta("request_meta_data", "{"))!!.getBoolean("result"))
    }

    @Test
    fun delayCallsAddUpTodaysDelayAndLetAnAppThroughOnce() {
        // Each delay call for p.game adds its minutes to the same row in the safe center's
        // app_delay table.
        val delay = { minutes: Int -> meta("request_data", """{"type":1,"data":$minutes,"appName":"Game","appPackage":"p.game"}""") }
        assertTrue(call("call_delay_app_limit_setting", delay(15))!!.getBoolean("result"))
        // 15 then 10 minutes give one row with data 25 and delay_times 2.
        call("call_delay_app_limit_setting", delay(10))
        val appDelay = Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}/app_delay")
        resolver.query(appDelay, null, "app_package=?", arrayOf("p.game"), null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals(25 to 2, it.getInt(it.getColumnIndex("data")) to it.getInt(it.getColumnIndex("delay_times")))
        }

        // A disabled-time delay shows up in the safe center's letThroughOnce set; text that is not
        // JSON gives result false.
        assertTrue(call("call_disabled_time_setting_delay", meta("request_data", """{"appPackage":"p.read"}"""))!!.getBoolean("result"))
        assertEquals(setOf("p.read"), safeCenter.letThroughOnce)
        assertFalse(call("call_disabled_time_setting_delay", meta("request_data", "not json"))!!.getBoolean("result"))
    }

    @Test
    fun disabledTimeCallStoresTheScheduleAndAnswersTheOldOne() {
        // Only the list entry with disableTimeType 1 joins the white list, and it does so as a
        // mutable row.
        val request = """{"disableTimeSetting":{"daysOfWeek":63,"timeStartOfDay":79200000,"timeEndOfDay":25200000,"method":1},
            "appLimitSettingList":[{"disableTimeType":1,"appPackage":"p.white"},{"disableTimeType":0,"appPackage":"p.no"}]}"""
        val first = call("call_disabled_time_setting", meta("request_data", request))!!
        assertTrue(first.getBoolean("result"))
        // No schedule was stored before this call, so oldSetting is null.
        assertNull(first.getString("oldSetting"))
        // 79,200,000 ms is 22 h and is stored as given; only the day mask changes, since 63
        // shifted left one bit is 126.
        val stored = rows("disabled_time").single()
        // the guard's days (Sunday = bit 0) are shifted to the app's mask (Sunday = bit 1)
        assertEquals(listOf("126", "1", "79200000"), listOf(stored["days_of_week"], stored["method"], stored["time_start_of_day"]))
        assertEquals(listOf("p.white"), rows("disabled_time_white_list", "immutable=?", "0").map { it["package_name"] })

        // Sending the same request again answers, as oldSetting, the schedule stored by the first
        // call, with its mask of 126.
        val second = call("call_disabled_time_setting", meta("request_data", request))!!
        assertTrue(second.getString("oldSetting")!!.contains("\"daysOfWeek\":126"))
    }

    @Test
    fun bindStatusCallsStoreTheFlags() {
        // Each boolean extra is stored as value "1" under its own app_settings key.
        call("call_update_bind_status", Bundle().apply { putBoolean("hasBind", true) })
        call("call_update_other_bind_status", Bundle().apply { putBoolean("hasOtherBind", true) })
        assertEquals(listOf("1", "1"), listOf("family_guard_bind_status", "family_guard_other_bind_status").map {
            rows("app_settings", "key=?", it).single()["value"]
        })
    }

    @Test
    fun phoneLimitCallReplacesDeletesAndDelaysSchedules() {
        // Scene 1 carries a JSON array of schedules with ids; 62 and 192 are the 0x3E and 0xC0
        // masks of the defaults.
        val schedules = """[{"id":"w","switchOn":true,"allowedMillis":5430000,"allowedDayOfWeek":62},{"id":"e","switchOn":false,"allowedMillis":7200000,"allowedDayOfWeek":192}]"""
        val scene = { n: Int, json: String -> Bundle().apply { putInt("request_scene", n); putString("request_data", json) } }
        assertTrue(call("call_phone_limit_setting", scene(1, schedules))!!.getBoolean("result"))
        // the defaults are replaced; 5,430,000 ms is 1 h 30 min
        waitUntil("the guard's schedules") { rows("phone_limit_time_list").map { it["phone_limit_id"] } == listOf("w", "e") }
        // 5,430,000 minus 3,600,000 leaves 1,830,000 ms, which is 30 min 30 s; the seconds are
        // dropped, so active_minutes is 30.
        assertEquals(listOf("1", "30", "1"), rows("phone_limit_time_list", "phone_limit_id=?", "w").single().let { listOf(it["active_hours"], it["active_minutes"], it["state"]) })

        // Scene 2 takes a JSON array of the ids to delete.
        call("call_phone_limit_setting", scene(2, """["e"]"""))
        waitUntil("schedule e deleted") { rows("phone_limit_time_list").map { it["phone_limit_id"] } == listOf("w") }

        // Scene 4 records a phone delay: 900,000 ms is 15 min, stored in app_delay under the
        // package name android.
        call("call_phone_limit_setting", scene(4, """{"usedMillis":3600000,"delayMillis":900000}"""))
        val appDelay = Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}/app_delay")
        waitUntil("phone delay") {
            resolver.query(appDelay, null, "app_package=?", arrayOf("android"), null)!!.use { it.moveToFirst() && it.getInt(it.getColumnIndex("data")) == 15 }
        }
    }

    @Test
    fun appTypeCallListsTheGamesOfTheLauncherApps() {
        // p.game is a game by the app's own table, p.round by the safe center's round support
        resolver.insert(uri("app_category"), ContentValues().apply { put("app_package", "p.game"); put("category", 8) })
        val supports = Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}/game_round_supports")
        resolver.insert(supports, ContentValues().apply { put("app_packages", "p.round"); put("round_support", 1) })
        listOf("p.game", "p.round", "p.tool").forEach(::addLauncherApp)
        // p.tool is a launcher app with neither mark, so it is left out.
        assertEquals(setOf("p.game", "p.round"), call("METHOD_GET_APP_TYPE")!!.getStringArrayList("EXTRA_APP_TYPE_LIST")!!.toSet())
    }

    @Test
    fun persistStateFollowsTheStoredSettings() {
        // Each refresh runs on its own coroutine: the state must hold for half a second, so that no
        // refresh of the step before is still on its way when the next step starts.
        fun waitFor(expected: Boolean) {
            var since = 0L
            waitUntil("persistent = $expected") {
                // since goes back to 0 on any mismatch, so the wait ends only after 500 ms in a
                // row at the expected value.
                if (safeCenter.persistent != expected) since = 0L else if (since == 0L) since = System.currentTimeMillis()
                since != 0L && System.currentTimeMillis() - since >= 500
            }
        }
        // Starts the refresh that sets the safe center's persistent flag from the stored settings.
        RefreshPersistStateService.startRefreshPersistStateProcess(context)
        waitFor(false) // the feature is off
        // dwb_open 1 turns the feature on; the game start that follows is what makes the flag go
        // true.
        resolver.insert(uri("app_settings"), ContentValues().apply { put("key", "dwb_open"); put("value", "1") })
        call("GAME_INDULGE_START")
        waitFor(true)
        // Turning persistent on also started the safe center's service.
        assertTrue(safeCenter.serviceStarted)
        call("GAME_INDULGE_STOP")
        waitFor(false) // on, but no game, limit, disabled time or phone limit in force
        // A disabled-time row with method 1 counts as in force on its own, and deleting every such
        // row turns the flag off again.
        resolver.insert(uri("disabled_time"), ContentValues().apply { put("method", 1) })
        waitFor(true)
        resolver.delete(uri("disabled_time"), null, null)
        waitFor(false)
        call("call_update_bind_status", Bundle().apply { putBoolean("hasBind", true) })
        waitFor(true) // a bound device keeps it on
    }
}
