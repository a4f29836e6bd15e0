/*
 * Feeds foreground sessions to the shadow UsageStatsManager as resumed/paused event pairs and
 * checks what UsageRepository's today, seven-day and week loads make of them. The third element of
 * each result maps day key, then hour, then package to counts; a week load maps week-start key,
 * then day key, then package. Session times come from at(), counted back from the `now` taken in
 * setUp. Because loads are cached, setUp clears the repository's cache before each test.
 */
package com.coloros.talrenix

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary
import app.util.DateUtils
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usage.data.UsageRepository

/**
 * Usage statistics as the screens and cards load them: UsageRepository over UsageStatsManager's
 * events, with usage access granted through app ops.
 */
@RunWith(RobolectricTestRunner::class)
class UsageDataTest {
    private lateinit var context: Context
    @get:Rule val clock = NoonClock()
    private lateinit var now: Calendar
    /**
     * Fetched through getInstance on each use; since results are cached (see
     * loadsAreCachedUntilATimeChangeClearsThem), setUp calls clearCache so no earlier test's
     * result is returned.
     */
    private val repository get() = UsageRepository.getInstance()

    @Before
    fun setUp() {
        now = Calendar.getInstance()

        context = ApplicationProvider.getApplicationContext()
        OtherApps.register()
        TestDevice.grantUsageAccess(context)
        // Only VIDEO and CHAT get launcher entries; SERVICE is left without one, which
        // appsWithoutLauncherEntryAreLeftOut relies on.
        listOf(VIDEO, CHAT).forEach { TestDevice.addLauncherApp(context, it) }
        repository.clearCache()
    }

    /** One foreground session of pkg from start, lasting minutes. */
    private fun session(pkg: String, start: Long, minutes: Int) = TestDevice.useApp(context, pkg, start, start + minutes * MINUTE)

    /** Today (or daysBack days earlier) at hour:minute local time. */
    private fun at(daysBack: Int, hour: Int, minute: Int = 0): Long = (now.clone() as Calendar).apply {
        // The day moves back before the hour is set, and seconds and milliseconds are zeroed, so
        // at(1, 23, 30) is exactly yesterday 23:30 and session bounds land on whole minutes.
        add(Calendar.DAY_OF_MONTH, -daysBack)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun dayKey(daysBack: Int) = DateUtils.toDayKey(at(daysBack, 12))

    /**
     * Adds one package's time over all hour buckets of one day; a missing day or package counts as
     * 0, so an app left out of the result reads 0L.
     */
    private fun Map<String, Map<String, Map<String, UsageCounts>>>.usedOn(day: String, pkg: String) =
        get(day).orEmpty().values.sumOf { it[pkg]?.usageTime ?: 0L }

    @Test
    fun todayLoadSumsForegroundTimeAndLaunchesPerAppAndHour() = runBlocking {
        session(VIDEO, at(0, 9), 20)
        session(CHAT, at(0, 9, 30), 10)
        session(VIDEO, at(0, 10, 50), 20)   // 10 min in hour 10, 10 min in hour 11

        val today = repository.loadTodayUsages().third[dayKey(0)]!!

        assertEquals(20 * MINUTE, today["9"]!![VIDEO]!!.usageTime)
        assertEquals(10 * MINUTE, today["10"]!![VIDEO]!!.usageTime)
        assertEquals(10 * MINUTE, today["11"]!![VIDEO]!!.usageTime)
        assertEquals(10 * MINUTE, today["9"]!![CHAT]!!.usageTime)
        // VIDEO appears in three hour buckets but has only two sessions, so the session from 10:50
        // counts as one launch, not one per hour it spans.
        assertEquals(2, today.values.sumOf { it[VIDEO]?.launchCount ?: 0 })
    }

    @Test
    fun sevenDayLoadKeepsEachDaysOwnUsageAndSplitsAtMidnight() = runBlocking {
        session(CHAT, at(3, 8), 45)
        session(VIDEO, at(1, 23, 30), 60)   // 30 min yesterday, 30 min today

        val days = repository.loadSevenDayUsages().third

        assertEquals((0..6).map { dayKey(it) }.toSet(), days.keys)
        assertEquals(45 * MINUTE, days.usedOn(dayKey(3), CHAT))
        assertEquals(30 * MINUTE, days[dayKey(1)]!!["23"]!![VIDEO]!!.usageTime)
        assertEquals(30 * MINUTE, days[dayKey(0)]!!["0"]!![VIDEO]!!.usageTime)
    }

    @Test
    fun weekLoadGroupsDatesUnderTheirWeekStart() = runBlocking {
        session(VIDEO, at(0, 9), 30)
        session(VIDEO, at(7, 9), 50)

        val weeks: Map<String, Map<String, Map<String, UsageSummary>>> = repository.loadWeekUsages().third

        // Seven days back always falls in the previous week, so the two sessions land under
        // different week-start keys.
        val thisWeek = DateUtils.toDayKey(DateUtils.getWeekStart(at(0, 12)))
        val lastWeek = DateUtils.toDayKey(DateUtils.getWeekStart(at(7, 12)))
        // The week's day keys must be exactly getDateList of its start, days without usage
        // included.
        assertEquals(DateUtils.getDateList(thisWeek), weeks[thisWeek]!!.keys.sorted())
        assertEquals(30 * MINUTE, weeks[thisWeek]!![dayKey(0)]!![VIDEO]!!.usageTime)
        assertEquals(50 * MINUTE, weeks[lastWeek]!![dayKey(7)]!![VIDEO]!!.usageTime)
        assertEquals(1, weeks[lastWeek]!![dayKey(7)]!![VIDEO]!!.launchCount)
    }

    @Test
    fun appsWithoutLauncherEntryAreLeftOut() = runBlocking {
        session(SERVICE, at(0, 9), 30)
        session(VIDEO, at(0, 10), 5)

        val today = repository.loadTodayUsages().third
        val week = repository.loadWeekUsages().third

        assertEquals(0L, today.usedOn(dayKey(0), SERVICE))
        assertEquals(5 * MINUTE, today.usedOn(dayKey(0), VIDEO))
        assertTrue(week.values.flatMap { it.values }.none { it.containsKey(SERVICE) })
    }

    @Test
    fun loadsAreCachedUntilATimeChangeClearsThem() = runBlocking {
        session(VIDEO, at(0, 9), 10)
        val first = repository.loadTodayUsages()
        session(VIDEO, at(0, 10), 10)

        // Same object: the cached result comes back, and the 10:00 session added after the first
        // load is not read.
        assertSame(first, repository.loadTodayUsages())

        context.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(repository.todayUsages)

        val reloaded = repository.loadTodayUsages()
        assertNotSame(first, reloaded)
        // The reload reads both sessions: 10 + 10 = 20 minutes.
        assertEquals(20 * MINUTE, reloaded.third.usedOn(dayKey(0), VIDEO))
    }

    @Test
    fun theLoadsThreadsEndWhenTheLoadsAreDone() = runBlocking {
        // Threads alive before the loads are excluded; names starting with pool- are what the
        // default thread factory of Executors gives, and waitUntil idles the main looper while it
        // polls.
        val before = Thread.getAllStackTraces().keys
        repository.loadSevenDayUsages()
        repository.loadWeekUsages()
        TestDevice.waitUntil("the loads' threads to end") {
            (Thread.getAllStackTraces().keys - before).none { it.name.startsWith("pool-") }
        }
    }

    private companion object {
        const val MINUTE = 60_000L
        const val VIDEO = "com.example.video"
        const val CHAT = "com.example.chat"
        const val SERVICE = "com.example.service"
    }
}
