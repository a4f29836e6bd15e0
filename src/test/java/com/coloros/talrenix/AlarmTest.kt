package com.coloros.talrenix

import app.overview.model.MainModel
import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ProviderAuthorities
import app.limit.AppLimitDelayUtil
import app.limit.AppUsageDBUtil
import app.settings.DelayApplySender
import app.util.DateUtils
import com.coloros.talrenix.TestDevice.waitUntil
import com.coloros.talrenix.module.setting.ExpireTimeCoverActivity
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import password.ScreenLimitPassWordUtil
import java.time.Duration

/** Limit reached: the alarm and pre-notify broadcasts, the cover's extra-time choices, the downtime tips. */
@RunWith(RobolectricTestRunner::class)
class AlarmTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val app = context as Application
    /**
     * The fake limited app; setUp installs it with the label Clock Game, which the cover and
     * notices must show.
     */
    private val pkg = "com.example.clockgame"

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        OtherApps.register()
        // Installing it in the shadow package manager lets the app resolve its label and icon.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Clock Game" }
        })
        TestDevice.addLauncherApp(context, pkg)
        // the databases outlive one test: start from no delays
        context.contentResolver.delete(Uri.parse("content://" + ProviderAuthorities.getSafeProviderAuthority() + "/app_delay"), null, null)
        // HIDE_OVERLAY_WINDOWS is a normal permission: granted at install as the manifest asks
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
    }

    @After
    fun tearDown() {
        // Clears any password a test saved, and waits for that to finish, so the next test starts
        // without one.
        runBlocking { ScreenLimitPassWordUtil.resetPassword() }
        // leave the feature switch, agreements and binding as other tests expect them
        listOf("family_guard_bind_status", "dwb_open", "main_privacy_user_agree", "main_ask_network_user_agree")
            .forEach { AppUsageDBUtil.setSettingsBoolean(context, it, false) }
    }

    /**
     * Runs every task queued on the paused main looper; call it after each broadcast or click so
     * posted work is done before asserting.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Shadow of the notification manager, used to look up posted notifications by id.
     */
    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java))

    /**
     * The extras the cover reads. uiType 0 gives the open-time title and 1 the game title, as the
     * first test checks.
     */
    private fun coverIntent(uiType: Int) = Intent(context, ExpireTimeCoverActivity::class.java)
        .putExtra("package_name", pkg).putExtra("limit_ui_type", uiType).putExtra("window_option", 1)

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Clicks the cover's confirm button and drains the looper, so whatever dialog or activity it
     * opens is there to inspect.
     */
    private fun tapIKnow(activity: Activity) {
        activity.findViewById<Button>(R.id.btn_limit_masker_confirm).performClick()
        idle()
    }

    /** The choice sheet shown after "I know": its items, and a tap on one of them. */
    private fun choose(index: Int): List<String> {
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("no choice dialog shown", dialog)
        assertTrue(dialog.isShowing)
        val list: ListView = (dialog as AlertDialog).listView
        // Collects every label before the tap, so callers can check item texts.
        val items = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Passing the item's own view makes the list fire its click listener as a real tap would.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        idle()
        return items
    }

    @Test
    fun alarmBroadcastsOpenTheCoverWithAppNameAndLimitType() {
        // Each case is an action, a limit_ui_type and the expected type string. Both action
        // spellings must work, and type 1 must show the game title.
        val cases = listOf(
            Triple("coloros.intent.action.ALARM_APP_USE_LIMIT", 0, R.string.limit_app_open),
            Triple("oplus.intent.action.ALARM_APP_USE_LIMIT", 0, R.string.limit_app_open),
            Triple("oplus.intent.action.ALARM_APP_USE_LIMIT", 1, R.string.limit_game_title),
        )
        for ((action, uiType, typeText) in cases) {
            val data = Bundle().apply {
                // The receiver reads these fields from a bundle under the data extra, not from
                // top-level extras.
                putString("package_name", pkg); putInt("limit_ui_type", uiType); putInt("window_option", 1)
            }
            // setPackage makes the broadcast explicit, so this app's receiver gets it.
            context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra("data", data))
            var started: Intent? = null
            // The start does not appear at once after sendBroadcast, so poll until one is
            // recorded.
            waitUntil("the cover for $action") {
                started = shadowOf(app).nextStartedActivity; started != null
            }
            assertEquals(ExpireTimeCoverActivity::class.java.name, started!!.component!!.className)
            assertEquals(uiType, started!!.getIntExtra("limit_ui_type", -1))

            // Builds the cover from the exact intent the receiver started, so it sees the extras
            // the broadcast carried.
            val cover = Robolectric.buildActivity(ExpireTimeCoverActivity::class.java, started).setup().get()
            idle()
            assertEquals("Clock Game", text(cover, R.id.tv_limit_masker_app_name))
            assertEquals(context.getString(typeText), text(cover, R.id.tv_limit_masker_limit_type))
            assertNotNull(cover.findViewById<android.widget.ImageView>(R.id.app_icon).drawable)
        }
    }

    @Test
    fun withOverlayPermissionThePopupShowsTheTitleBeforeTheCover() {
        // With overlay drawing allowed, the alarm shows a popup window first instead of starting
        // the cover.
        ShadowSettings.setCanDrawOverlays(true)
        val data = Bundle().apply { putString("package_name", pkg); putInt("limit_ui_type", 1); putInt("window_option", 1) }
        context.sendBroadcast(Intent("oplus.intent.action.ALARM_APP_USE_LIMIT").setPackage(context.packageName).putExtra("data", data))
        val title = context.getString(R.string.cover_game_round_content, "Clock Game")
        // The popup is its own window root, not part of an activity, so every root view is
        // searched for the title text.
        fun popupShown() = WindowManagerGlobal.getInstance().viewRootNames.mapNotNull { WindowManagerGlobal.getInstance().getRootView(it) }
            .any { it.findViewById<TextView>(R.id.limit_title)?.text?.toString() == title }
        waitUntil("the popup") { popupShown() }
        // No activity may start while the popup is up.
        assertNull(shadowOf(app).peekNextStartedActivity())

        // Moving the clock forward by the popup's show duration lets it close itself and start the
        // cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(overlay.LimitOverlayManager.SHOW_DURATION))
        assertFalse(popupShown())
        assertEquals(ExpireTimeCoverActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun preNotifyBroadcastsPostTimeAndRoundNotifications() {
        // notify_type 0 with 55 used of 60 is a time warning; it must post under 1025 with the app
        // name in its text.
        context.sendBroadcast(Intent("coloros.intent.action.LIMIT_APP_USE_PRE_NOTIFY").setPackage(context.packageName)
            .putExtra("notify_type", 0).putExtra("package_name", pkg).putExtra("used", 55L).putExtra("limit", 60L))
        waitUntil("notification 1025") { notifications().getNotification(1025) != null }
        val extras = notifications().getNotification(1025).extras
        assertEquals(context.getString(R.string.limit_phone_notination_content, "Clock Game"), extras.getString("android.text"))

        // notify_type 1 with 2 of 3 rounds used must post under 1024 on channel_0.
        context.sendBroadcast(Intent("oplus.intent.action.LIMIT_APP_USE_PRE_NOTIFY").setPackage(context.packageName)
            .putExtra("notify_type", 1).putExtra("package_name", pkg)
            .putExtra("game_round_used", 2).putExtra("game_round_limited", 3))
        waitUntil("notification 1024") { notifications().getNotification(1024) != null }
        assertEquals("channel_0", notifications().getNotification(1024).channelId)
    }

    @Test
    fun reachedRoundLimitPostsNoPreNotification() {
        // 3 of 3 rounds used leaves nothing to warn about, so nothing is posted.
        context.sendBroadcast(Intent("oplus.intent.action.LIMIT_APP_USE_PRE_NOTIFY").setPackage(context.packageName)
            .putExtra("notify_type", 1).putExtra("package_name", pkg)
            .putExtra("game_round_used", 3).putExtra("game_round_limited", 3))
        // There is no event to wait for when checking an absence, so a fixed pause and idle give
        // the receiver time to run.
        Thread.sleep(300)
        idle()
        assertNull(notifications().getNotification(1024))
    }

    @Test
    fun withoutPasswordIKnowShowsChoicesAndTheDelayIsStored() {
        val cover = Robolectric.buildActivity(ExpireTimeCoverActivity::class.java, coverIntent(0)).setup().get()
        idle()
        tapIKnow(cover)
        // Item 1 must read as the add text formatted with 30, and choosing it must store data 30
        // with delayTimes 1 for today.
        val items = choose(1)
        assertEquals(String.format(context.getString(R.string.delay_android_limit_open_add), 30), items[1])
        val today = DateUtils.formatDate(System.currentTimeMillis())
        // The delay is stored asynchronously, so poll under today's date key.
        waitUntil("the stored delay") { AppLimitDelayUtil.getAppDelay(context, pkg, today) != null }
        val delay = AppLimitDelayUtil.getAppDelay(context, pkg, today)!!
        assertEquals(30, delay.data)
        assertEquals(1, delay.delayTimes)
    }

    @Test
    fun withPasswordIKnowAsksForItFirstAndGameRoundsAreStored() {
        ScreenLimitPassWordUtil.savePassWord("246810")
        val controller = Robolectric.buildActivity(ExpireTimeCoverActivity::class.java, coverIntent(1)).setup()
        val cover = controller.get()
        idle()
        tapIKnow(cover)
        val verify = shadowOf(cover).nextStartedActivityForResult
        assertEquals(PasswordVerifyActivity::class.java.name, verify.intent.component!!.className)
        // No sheet may appear before the password is verified.
        assertNull(ShadowDialog.getLatestDialog())

        // Returning RESULT_OK, as if the password was entered, must open the sheet.
        shadowOf(cover).receiveResult(verify.intent, Activity.RESULT_OK, null)
        idle()
        choose(1)
        val today = DateUtils.formatDate(System.currentTimeMillis())
        waitUntil("the stored rounds") { AppLimitDelayUtil.getAppDelay(context, pkg, today) != null }
        // With uiType 1, the same item stores rounds, here 3, instead of time.
        assertEquals(3, AppLimitDelayUtil.getAppDelay(context, pkg, today)!!.rounds)
    }

    @Test
    fun adminRequestIsSentAndTheWaitEndsOnStatusOrTimeout() {
        // Once bound to the guard app, choice 0 must send a request out rather than store a delay
        // locally.
        TestDevice.bindGuard(context)

        val cover = Robolectric.buildActivity(ExpireTimeCoverActivity::class.java, coverIntent(0)).setup().get()
        idle()
        tapIKnow(cover)
        choose(0)
        var sent: Intent? = null
        waitUntil("the delay request to the guard app") {
            // Drains started services until one carries the request extra, since other services
            // may be queued before it.
            sent = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.hasExtra("delay_request_data") }
            sent != null
        }
        assertEquals("com.coloros.melrelio", sent!!.component!!.packageName)
        // The request must go to the guard app's package and name the limited app.
        assertTrue(sent!!.getStringExtra("delay_request_data")!!.contains(pkg))

        val button = cover.findViewById<Button>(R.id.btn_limit_masker_confirm)
        // Status 2 with both flags set must disable the button; status 5 with both cleared must
        // enable it again.
        DelayApplySender.sendDelayStatus(context, 2, true, true, "", 0)
        idle()
        assertFalse(button.isEnabled)
        DelayApplySender.sendDelayStatus(context, 5, false, false, "", 0)
        idle()
        assertTrue(button.isEnabled)

        DelayApplySender.sendDelayStatus(context, 2, true, true, "", 0)
        idle()
        assertFalse(button.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(button.isEnabled)
        assertEquals(context.getString(R.string.i_know), button.text.toString())
    }

    @Test
    fun usageTipsType10ShowsTheDowntimeTipsOnlyWhenTheFeatureIsOn() {
        val tips = Intent("oplus.intent.action.APP_USAGE_TIPS").setPackage(context.packageName)
            .putExtra("package_name", pkg).putExtra("tips_type", 10)
        // With the agreement withdrawn, tips type 10 must post nothing.
        AppUsageDBUtil.setSettingsBoolean(context, "main_privacy_user_agree", false)
        context.sendBroadcast(tips)
        Thread.sleep(300)
        idle()
        assertNull(notifications().getNotification(y1.DisabledTimeTips.NOTIFICATION_ID))

        // MainModel caches the open flag, so it is set through MainModel, not only in the settings
        // row.
        MainModel.setDwbOpen(true) // as the app opens the feature (MainModel caches the flag)
        AppUsageDBUtil.setSettingsBoolean(context, "main_privacy_user_agree", true)
        // The open flag plus both agreements make the privacy check pass, so this broadcast must
        // post the notice.
        AppUsageDBUtil.setSettingsBoolean(context, "main_ask_network_user_agree", true)
        context.sendBroadcast(tips)
        waitUntil("the downtime tips") { notifications().getNotification(y1.DisabledTimeTips.NOTIFICATION_ID) != null }
        // The notice's title must be the downtime-start string.
        assertEquals(context.getString(R.string.entering_disable_time),
            notifications().getNotification(y1.DisabledTimeTips.NOTIFICATION_ID).extras.getString("android.title"))
    }
}
