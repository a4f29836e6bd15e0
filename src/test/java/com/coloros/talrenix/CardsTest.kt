package com.coloros.talrenix

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.view.View
import app.util.DateUtils
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.smartenginehelper.dsl.DSLCoder
import java.util.Calendar
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import usage.data.UsageRepository
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Launcher cards as their hosts reach them: the card providers through the ContentResolver (the
 * host's call with the card's widget code or service id), the posted data read back from the
 * host stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private lateinit var context: Context
    @get:Rule val clock = NoonClock()
    private lateinit var now: Calendar

    @Before
    fun setUp() {
        now = Calendar.getInstance()

        context = ApplicationProvider.getApplicationContext()
        OtherApps.register()
        TestDevice.grantUsageAccess(context)
        // The app types come from the app's preset tables: a game by its package's category,
        // video and messages by package name.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = GAME
            applicationInfo = ApplicationInfo().apply { packageName = GAME; category = ApplicationInfo.CATEGORY_GAME }
        })
        listOf(GAME, VIDEO, CHAT).forEach { TestDevice.addLauncherApp(context, it) }
        UsageRepository.getInstance().clearCache()
        SeedlingTool.replaceCards(emptyList())
        SeedlingTool.cardData.clear()
        SeedlingTool.intelligentData.clear()
    }

    /** One foreground session of pkg from start, lasting minutes. */
    private fun session(pkg: String, start: Long, minutes: Int) = TestDevice.useApp(context, pkg, start, start + minutes * MINUTE)

    /** Today at hour:minute local time. */
    private fun today(hour: Int, minute: Int = 0): Long = (now.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /** Start of the week before this one. */
    private fun lastWeekStart(): Long = DateUtils.getWeekStart(now.timeInMillis) - 7 * DAY

    /** The system's weekly usage record of pkg: foreground hours within the week from weekStart. */
    private fun weeklyStats(pkg: String, weekStart: Long, hours: Long) {
        shadowOf(context.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_WEEKLY,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(weekStart + HOUR)
                .setLastTimeStamp(weekStart + 2 * HOUR).setTotalTimeInForeground(hours * HOUR).build()
        )
    }

    /** The card host creates and resumes a card of the type; returns what the card posted. */
    private fun showCard(authority: String, type: Int): DSLCoder {
        // A new card id each time, so an update posted in an earlier test is never read back.
        val widgetCode = "$type&${++cardSerial}&1"
        val uri = Uri.parse("content://$authority")
        context.contentResolver.call(uri, "onCardCreate", widgetCode, null)
        val layout = context.contentResolver.call(uri, "getCardLayoutName", widgetCode, null)!!.getString("layoutName")!!
        context.contentResolver.call(uri, "onResume", widgetCode, null)
        val posted = CardWidgetAction.getPosted(widgetCode)!!
        // Every view the card fills is one of its layout's.
        val layoutText = context.assets.open(layout).bufferedReader().use { it.readText() }
        posted.toJson().keys().forEach { assertTrue("$it in $layout", layoutText.contains("@+id/$it\"")) }
        return posted
    }

    private fun DSLCoder.text(viewId: String) = get(viewId, "text")

    @Test
    fun eachCardTypePostsTheFiguresOfTheUsageData() {
        // today: 3 h of games, 1 h of video, 1 h of messages
        session(VIDEO, today(5), 60)
        session(GAME, today(6), 180)
        session(CHAT, today(9), 60)
        // last week: messages 1 h each day; the system counts 12 h against 10 h the week before
        val lastWeek = lastWeekStart()
        (0 until 7).forEach { session(CHAT, lastWeek + it * DAY + 10 * HOUR, 60) }
        weeklyStats(CHAT, lastWeek, 12)
        weeklyStats(CHAT, lastWeek - 7 * DAY, 10)

        val indulgeType = showCard(INDULGE_AUTHORITY, 222220079)
        assertEquals(context.getString(R.string.sum_hours, 3L), indulgeType.text("total_time"))
        assertEquals(context.getString(R.string.game_type), indulgeType.text("brain_usage_time_label"))
        assertEquals("@drawable/brain_indugle_game", indulgeType.get("brain_indugle_type_icon", "src"))

        val indulgeDuration = showCard(INDULGE_AUTHORITY, 222220078)
        assertEquals("3", indulgeDuration.text("id_hour"))
        assertEquals(View.GONE, indulgeDuration.get("use_time_for_min", "visibility"))
        // games are 180 of the 300 minutes
        val percent = app.binding.visibility.TimeTextUtils.formatPercent(context, 60)
        assertEquals(context.getString(R.string.indulge_card_total_time, percent), indulgeDuration.text("total_use_phone_time"))

        // last week's daily average is 1 h, 20 % up on the week before
        val oneHour = context.getString(R.string.sum_hours, 1L)
        assertEquals(oneHour, showCard(WEEKLY_AUTHORITY, 222220075).text("total_time"))
        val weekly = showCard(WEEKLY_AUTHORITY, 222220074)
        assertEquals(oneHour, weekly.text("weekly_avg_time_text_no_chart"))
        assertEquals(context.getString(R.string.common_used_for_title_increase), weekly.text("increase_reduce_status"))
        assertEquals("20", weekly.text("increase_reduce_percent_number"))
        assertEquals(View.VISIBLE, weekly.get("increase_reduce_status", "visibility"))
    }

    @Test
    fun indulgeCardsShowVideoWhenGamesStayAtTwoHours() {
        session(GAME, today(6), 120)
        session(VIDEO, today(9), 45)

        val indulgeType = showCard(INDULGE_AUTHORITY, 222220079)
        assertEquals(context.getString(R.string.video_type), indulgeType.text("brain_usage_time_label"))
        assertEquals(context.getString(R.string.sum_minutes, 45L), indulgeType.text("total_time"))
        val indulgeDuration = showCard(INDULGE_AUTHORITY, 222220078)
        assertEquals("0", indulgeDuration.text("id_hour"))
        assertEquals(context.getString(R.string.minutes, 45), indulgeDuration.text("use_time_for_min"))
        assertEquals("@drawable/indulge_video_report_card_bg", indulgeDuration.get("card_back", "background"))
    }

    @Test
    fun weeklyCardDrawsLastWeeksDaysWhenTheChangeIsSmall() {
        // 1 h, 2 h, ... 7 h over last week's days; the system counts 10 h against 10 h
        val lastWeek = lastWeekStart()
        (0 until 7).forEach { session(CHAT, lastWeek + it * DAY + 10 * HOUR, 60 * (it + 1)) }
        weeklyStats(CHAT, lastWeek, 10)
        weeklyStats(CHAT, lastWeek - 7 * DAY, 10)

        val weekly = showCard(WEEKLY_AUTHORITY, 222220074)
        assertEquals(context.getString(R.string.sum_hours, 4L), weekly.text("weekly_avg_time_text_for_chart"))
        assertEquals(View.VISIBLE, weekly.get("app_usage_chart", "visibility"))
        assertEquals(View.INVISIBLE, weekly.get("increase_reduce_status", "visibility"))
        val chart = weekly.get("app_usage_chart", "draw") as org.json.JSONObject
        val bars = chart.getJSONArray("data")
        assertEquals((1..7).map { it * HOUR.toDouble() }, (0 until 7).map { bars.getJSONObject(it).getDouble("default") })
        // the longest day, 7 h, is drawn on an 8 h scale
        assertEquals(8 * HOUR.toDouble(), chart.getDouble("maxValue"), 0.0)
    }

    /** The seedling host calls the guard card provider for one card of the guard service. */
    private fun guardCard(method: String, cardId: Int) {
        context.contentResolver.call(Uri.parse("content://$GUARD_AUTHORITY"), method, null, Bundle().apply {
            putString("serviceId", GUARD_SERVICE)
            putInt("cardId", cardId)
        })
    }

    private fun assertGuardTexts(cardId: Int) {
        val data = SeedlingTool.cardData[SeedlingCard(GUARD_SERVICE, cardId)]!!
        assertEquals(context.getString(R.string.card_guard_title), data.getString("title"))
        assertEquals(context.getString(R.string.card_guard_desc), data.getString("desc"))
        assertEquals(context.getString(R.string.card_guard_button_text), data.getString("buttonText"))
    }

    @Test
    fun guardCardShownFillsItsTextsAndReportsTheEvent() {
        guardCard("onCardCreate", 1)
        guardCard("onShow", 1)
        guardCard("onUpdateData", 1)

        assertGuardTexts(1)
        val event = SeedlingTool.intelligentData.single()
        assertEquals(12102, event.eventCode)
        assertEquals(1, event.data.getInt("has_displayed_card_event"))
    }

    @Test
    fun languageChangeRefillsTheShownGuardCardOnce() {
        guardCard("onCardCreate", 2)

        // The system hands a configuration change to the application.
        val app = ApplicationProvider.getApplicationContext<TalreNixApp>()
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(Locale.FRANCE) })
        assertGuardTexts(2)

        // The same language again leaves the card as it is.
        SeedlingTool.cardData.clear()
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(Locale.CANADA_FRENCH) })
        assertNull(SeedlingTool.cardData[SeedlingCard(GUARD_SERVICE, 2)])
    }

    private companion object {
        const val GUARD_AUTHORITY = "com.coloros.talrenix.card.guard"
        const val GUARD_SERVICE = "536872744"
        const val INDULGE_AUTHORITY = "com.coloros.talrenix.card.indulge"
        const val WEEKLY_AUTHORITY = "com.coloros.talrenix.card.weekly"
        const val GAME = "com.example.game"
        const val VIDEO = "com.meitu.meipaimv"
        const val CHAT = "com.android.mms"
        const val MINUTE = 60_000L
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
        var cardSerial = 0
    }
}
