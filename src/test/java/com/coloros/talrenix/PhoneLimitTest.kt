package com.coloros.talrenix

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ClickThrottle
import app.disabledtime.PhoneLimitViewModel
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

/** Whole-phone schedules: the rows of phone_limit_time_list as the phone-limit screen's view model reads and writes them. */
@RunWith(RobolectricTestRunner::class)
class PhoneLimitTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var vm: PhoneLimitViewModel

    @Before
    fun setUp() {
        // The throttle is one object for the process; each test's clock starts again from zero.
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(ClickThrottle, 0L)
        OtherApps.register()
        vm = PhoneLimitViewModel(app)
    }

    @After
    fun tearDown() = ShadowBinder.reset()

    /** Rows as (hours, minutes, days, state), in id order. */
    private fun rows(): List<List<Int>> =
        app.contentResolver.query(UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, null, null, null, "_id")!!.use { c ->
            generateSequence {
                if (c.moveToNext()) listOf("active_hours", "active_minutes", "days_in_week", "state").map { c.getInt(c.getColumnIndexOrThrow(it)) } else null
            }.toList()
        }

    /** Lets the click throttle's window pass, as between two taps. */
    private fun nextTap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun stored(): List<PhoneUseLimitBean> = runBlocking { vm.loadData(true) }

    private fun edit(bean: PhoneUseLimitBean, hours: Int, minutes: Int, days: List<Boolean>) {
        vm.editBean(bean)
        vm.updateTime(hours, minutes)
        vm.updateDays(days)
    }

    private fun save() {
        nextTap()
        runBlocking { vm.saveData() }
    }

    private fun bindToGuard() {
        // The guard is reached over the network: the device has one.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        app.contentResolver.insert(UriContract.APP_SETTINGS_URI, ContentValues().apply {
            put("key", "family_guard_bind_status")
            put("value", "1")
        })
    }

    private fun nextGuardIntent(): Intent {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedService
            if (intent != null && intent.component?.className?.endsWith("PhoneLimitService") == true) return intent
            check(System.currentTimeMillis() < end) { "no intent reached the guard service" }
            Thread.sleep(20)
        }
    }

    // Sunday first, as the day picker and DayBitmaskCodec order them.
    private fun days(vararg on: Int) = List(7) { it in on }

    @Test
    fun listShowsTheDefaultSchedules() {
        // setDefaultLimitData: 1 h on weekdays (0x3E), 2 h at the weekend (0xC0), both off.
        assertEquals(listOf(listOf(1, 0, 0x3E, 0), listOf(2, 0, 0xC0, 0)), stored().map { listOf(it.hours, it.minutes, it.dayInWeek, it.state) })
    }

    @Test
    fun addingOneHourEveryDayTakesOverTheDaysOfBothDefaults() {
        stored()
        // The add button's bean: 1 h, every day (254), on.
        vm.editBean(PhoneUseLimitBean(-1, "-1", 1, 0, 254, 1))
        assertEquals(1, vm.checkRepeat())
        save()
        assertEquals(listOf(listOf(1, 0, 254, 1)), rows())
    }

    @Test
    fun savingTrimsOnlyTheSharedDaysOfAnotherSchedule() {
        val weekend = stored()[1]
        // A new schedule for Wednesday to Friday leaves the weekday default Monday and Tuesday;
        // the weekend default shares nothing and stays as it was.
        edit(PhoneUseLimitBean(-1, "-1", 1, 0, 254, 1), 3, 30, days(3, 4, 5))
        assertEquals(1, vm.checkRepeat())
        save()
        assertEquals(listOf(listOf(1, 0, 0x06, 0), listOf(2, 0, 0xC0, 0), listOf(3, 30, 0x38, 1)), rows())
        // Editing that weekend schedule without touching the days overlaps no one.
        stored()
        edit(weekend, 2, 15, days(0, 6))
        assertEquals(-1, vm.checkRepeat())
    }

    @Test
    fun editingTimeAndDaysRewritesTheRowAndSwitchesItOn() {
        val weekdays = stored().first()
        edit(weekdays, 0, 45, days(1, 2))
        save()
        assertEquals(listOf(listOf(0, 45, 0x06, 1), listOf(2, 0, 0xC0, 0)), rows())
        // Saving it again unchanged while on is the "nothing changed" case (0): the panel just closes.
        edit(stored().first(), 0, 45, days(1, 2))
        assertEquals(0, vm.checkRepeat())
    }

    @Test
    fun switchTogglesTheStoredState() {
        val weekend = stored()[1]
        vm.editBean(weekend)
        vm.defaultBean.state = 1
        nextTap()
        runBlocking { vm.updateData(vm.defaultBean) }
        assertEquals(listOf(2, 0, 0xC0, 1), rows()[1])
    }

    @Test
    fun deleteRemovesEverySelectedSchedule() {
        vm.phoneUseLimitList.value = stored()
        nextTap()
        runBlocking { vm.deleteData(false) }
        assertEquals(emptyList<List<Int>>(), rows())
    }

    @Test
    fun boundToAGuardTheScenesGoToTheGuardServiceAndNotToTheTable() {
        bindToGuard()
        val before = rows()
        vm.editBean(PhoneUseLimitBean(-1, "-1", 1, 0, 254, 1))
        save()
        val add = nextGuardIntent()
        assertEquals(1, add.getIntExtra("request_scene", -1))
        val sent = JSONObject(add.getStringExtra("request_data")!!)
        assertEquals(3_600_000, sent.getInt("allowedMillis"))
        assertEquals(254, sent.getInt("allowedDayOfWeek"))
        assertEquals(true, sent.getBoolean("switchOn"))

        vm.phoneUseLimitList.value = listOf(PhoneUseLimitBean(7, "g-7", 1, 0, 0x3E, 1))
        nextTap()
        runBlocking { vm.deleteData(true) }
        val delete = nextGuardIntent()
        assertEquals(2, delete.getIntExtra("request_scene", -1))
        assertEquals("g-7", JSONArray(delete.getStringExtra("request_data")!!).getString(0))
        assertEquals(before, rows())
    }
}
