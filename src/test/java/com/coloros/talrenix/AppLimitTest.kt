package com.coloros.talrenix

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ProviderAuthorities
import app.disabledtime.AppLimitSettingViewModel
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.module.main.model.entity.AppUsage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** App limits: the whole switch, saving, deleting and the guard-bound sends, read back from app_use_limit_settings. */
@RunWith(RobolectricTestRunner::class)
class AppLimitTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val app = context as Application

    @Before
    fun setUp() {
        OtherApps.register()
        // the app's database outlives one test: start from no limits
        AppLimitUtil.closeWholeLimitSettings(context)
    }

    @After
    fun tearDown() {
        // the app's database outlives one test: leave no limits and no binding behind
        AppLimitUtil.closeWholeLimitSettings(context)
        AppUsageDBUtil.setSettingsBoolean(context, "family_guard_bind_status", false)
        ShadowBinder.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The setting intents started at the guard app's AppSettingService, oldest first. */
    private fun settingSends(): List<android.content.Intent> {
        idle()
        return generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == "com.coloros.melrelio.service.AppSettingService" }.toList()
    }

    private fun limits() = AppLimitUtil.getAllAppLimitSettings(context)

    /** The guard app binds this device: its guard_info row, its bind call, and the guard app installed. */
    private fun bindGuard() {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.melrelio" })
        context.contentResolver.insert(
            Uri.parse("content://" + ProviderAuthorities.getSafeProviderAuthority() + "/guard_info"),
            ContentValues().apply { put("guard_id", "g1"); put("guard_name", "Mum"); put("guard_is_admin", 1) },
        )
        context.contentResolver.call(UriContract.CONTENT_URI, "call_update_bind_status", null, Bundle().apply { putBoolean("hasBind", true) })
    }

    /** Saves an h:m limit for one app as the edit panel does: weekdays (Sunday first), then save. */
    private fun save(vm: AppLimitSettingViewModel, pkg: String, hour: Int, minute: Int, days: List<Boolean>, bound: Boolean = false) {
        vm.singlePackage = pkg
        vm.formatWeekdays(days)
        vm.saveSettings(hour, minute, bound)
        idle()
    }

    private val weekdays = listOf(false, true, true, true, true, true, false)

    @Test
    fun savingALimitStoresItAndKeepsEveryOtherAppsLimit() {
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 1, 30, weekdays)
        vm.resetToDefault()
        save(vm, "com.example.b", 0, 45, listOf(true, false, false, false, false, false, true))

        val stored = limits()
        assertEquals(setOf("com.example.a", "com.example.b"), stored.keys)
        val a = stored.getValue("com.example.a")
        assertEquals(1, a.activeHour)
        assertEquals(30, a.activeMinute)
        // Monday..Friday are bits 0x02..0x20; Sunday 0x80 and Saturday 0x40
        assertEquals(0x3e, a.weekdayIntBits)
        assertEquals(0xc0, stored.getValue("com.example.b").weekdayIntBits)
        assertEquals(45, stored.getValue("com.example.b").activeMinute)
    }

    @Test
    fun wholeSwitchTurnsEveryLimitOffAndOnWithoutDeletingThem() {
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 1, 0, weekdays)
        vm.resetToDefault()
        save(vm, "com.example.b", 2, 0, weekdays)
        AppLimitUtil.getAllAppLimitSettings(context).values.forEach { assertEquals(1, it.method) }

        assertTrue(vm.closeTimeLimit(false))
        idle()
        assertEquals(2, limits().size)
        limits().values.forEach { assertEquals(0, it.method) }
        assertFalse(AppLimitUtil.isTimeLimitExist(context))

        assertTrue(vm.isRoundCounted(false))
        idle()
        assertEquals(2, limits().size)
        assertTrue(AppLimitUtil.isTimeLimitExist(context))
    }

    @Test
    fun deletingTheChosenLimitsKeepsTheOthers() {
        val vm = AppLimitSettingViewModel(app)
        for (pkg in listOf("com.example.a", "com.example.b", "com.example.c")) {
            save(vm, pkg, 1, 0, weekdays)
            vm.resetToDefault()
        }
        vm.limitedAppListData.value = listOf("com.example.a", "com.example.c").map { AppUsage().apply { packageName = it } }
        vm.deleteSelectedLimits(false)
        waitUntil("the delete") { vm.deleteFinishedData.value == false }
        assertEquals(setOf("com.example.b"), limits().keys)
    }

    @Test
    fun aGameSavesItsRoundsAndTheRoundTextFollowsThePicker() {
        context.contentResolver.insert(
            Uri.parse("content://" + ProviderAuthorities.getSafeProviderAuthority() + "/game_round_supports"),
            ContentValues().apply { put("app_packages", "com.example.game"); put("round_support", 1) },
        )
        val vm = AppLimitSettingViewModel(app)
        vm.singlePackage = "com.example.game"
        assertEquals("3 rounds", vm.formatRoundNum(3))
        save(vm, "com.example.game", 1, 0, weekdays)
        val game = limits().getValue("com.example.game")
        assertTrue(game.supportRound)
        assertEquals(3, game.roundNum)
        // a positive round count saves as type 3 (rounds and time)
        assertEquals(3, game.setType)
    }

    @Test
    fun boundToAGuardASaveIsSentToTheGuardAppWithItsSettingAndNotStored() {
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 2, 0, weekdays)
        vm.resetToDefault()
        bindGuard()
        save(vm, "com.example.b", 1, 30, weekdays, bound = true)

        val sent = settingSends().single()
        assertEquals("com.coloros.melrelio", sent.component!!.packageName)
        assertEquals(15, sent.getIntExtra("request_type", 0))
        val meta = JSONObject(sent.getStringExtra("request_meta_data")!!)
        assertEquals("com.example.b", meta.getJSONArray("packageNameList").getString(0))
        assertEquals(90 * 60 * 1000L, meta.getLong("limitMillis"))
        assertEquals(0x3e / 2, meta.getInt("limitDayOfWeek"))
        // waiting for the guard app: loading state, nothing stored here
        assertEquals(0, vm.progressData.value!!.state)
        assertEquals(setOf("com.example.a"), limits().keys)

        // the whole switch goes the same way while a limit exists
        assertFalse(vm.closeTimeLimit(true))
        idle()
        val switch = settingSends().single()
        assertFalse(JSONObject(switch.getStringExtra("request_meta_data")!!).getBoolean("switchFlag"))
        assertEquals(1, limits().getValue("com.example.a").method)
    }

    @Test
    fun boundWithoutTheGuardAppNothingIsSentAndTheBlockIsCounted() {
        context.contentResolver.call(UriContract.CONTENT_URI, "call_update_bind_status", null, Bundle().apply { putBoolean("hasBind", true) })
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 1, 0, weekdays, bound = true)
        assertTrue(settingSends().isEmpty())
        assertEquals(1, vm.selectedRoundData.value)
        assertTrue(limits().isEmpty())
    }
}
