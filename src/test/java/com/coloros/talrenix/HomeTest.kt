/*
 * Drives the app's main pages end to end under Robolectric at a fixed screen size: the privacy
 * sheet on first launch, the routing of each declared action, the screen-limit entries and
 * password switch, the About page, the reminder worker and its scheduling. setUp installs the
 * keystore provider, registers the other apps' providers, grants the overlay permission and
 * initializes a test WorkManager before any page starts. start builds an activity and then
 * settles, so each test reads views only after the main looper and background work have had time
 * to run. agreed() seeds the consent state for tests that skip the first-launch sheet.
 */
package com.coloros.talrenix

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.TestWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import app.limit.ui.PhoneUseTimeFragment
import app.limit.ui.ScreenLimitFragment
import app.overview.model.MainModel
import com.coloros.talrenix.module.main.family.ReminderNotificationWorker
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coloros.talrenix.module.setting.PasswordVerifyActivity
import com.coloros.talrenix.ui.activity.AboutActivity
import com.coloros.talrenix.ui.activity.AppLimitSettingActivity
import com.coloros.talrenix.ui.activity.DisabledTimeSettingActivity
import com.coloros.talrenix.ui.activity.PhoneLimitActivity
import com.coloros.talrenix.ui.activity.PhoneUseTimeActivity
import com.coloros.talrenix.ui.activity.ScreenLimitActivity
import com.coloros.talrenix.ui.activity.TimeUsageDetailActivity
import com.coui.appcompat.preference.COUISwitchPreference
import keystore.AndroidKeyStoreProvider
import melrelio.MelreLioViewModel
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import password.ScreenLimitPassWordUtil
import privacy.PrivacyManager
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        AndroidKeyStoreProvider.install()
        OtherApps.register()
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // The test WorkManager is initialized here, so later WorkManager.getInstance(app) calls
        // get an instance whose queued work the tests can query by tag.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /** Lets the main looper and the background dispatchers finish what the page started. */
    private fun settle(rounds: Int = 60) {
        // Each round drains the main looper and then sleeps 10 ms so other threads can post back;
        // the default 60 rounds wait about 600 ms in addition to the idling.
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Writes the state a page reads at start after the user agreed, so tests that call this open
     * straight on content rather than on the first-launch sheet; commit() writes synchronously, so
     * the preference is stored before start() builds the activity.
     */
    private fun agreed() {
        PrivacyManager.getInstance().setPrivacyAgreed(app)
        MainModel.setDwbOpen(true)
        // The intro was seen when the user agreed.
        app.getSharedPreferences("features_show_data", Context.MODE_PRIVATE).edit()
            .putBoolean("has_show_function_intro_dialog", true).commit()
    }

    private fun <T : Activity> start(cls: Class<T>, action: String? = null, extras: Intent? = null): ActivityController<T> {
        // A null action is allowed: the intent then names only the component; setClassName points
        // it at cls inside the app's own package.
        val intent = Intent(action).setClassName(app, cls.name)
        // putExtras copies only the extras of the given intent; a null extras argument adds none.
        extras?.let { intent.putExtras(it) }
        val controller = Robolectric.buildActivity(cls, intent).setup()
        settle()
        return controller
    }

    /**
     * Depth-first search that returns the first shown TextView whose text equals text exactly;
     * hidden views are skipped, and null is returned when nothing matches.
     */
    private fun findByText(view: View, text: String): View? {
        if (view is TextView && view.isShown && text.contentEquals(view.text)) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findByText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    /**
     * Takes the first PreferenceFragmentCompat the activity's fragment manager holds; first()
     * throws if the page has none.
     */
    private fun fragment(activity: FragmentActivity): PreferenceFragmentCompat =
        activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().first()

    @Test
    fun launchAndAgreeShowsTheEntries() {
        // agreed() is not called here, so the page opens with the first-launch privacy sheet on
        // top.
        val activity = start(PhoneUseTimeActivity::class.java, Intent.ACTION_MAIN).get()
        // The agree label is looked up by its resource id, and the view showing that string is
        // what gets tapped.
        val agree = app.getString(2131755236)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        // The matched TextView itself is clicked.
        findByText(sheet.window!!.decorView, agree)!!.performClick()
        // A longer settle than the default gives the page time to react to the agreement before
        // the asserts run.
        settle(100)

        assertFalse(sheet.isShowing)
        assertTrue(MainModel.isPrivacyAccepted())
        val page = fragment(activity) as PhoneUseTimeFragment
        val screenTime = page.findPreference<Preference>("key_screen_time")!!
        // After agreement the screen-time entry must be both shown and enabled, the use-time entry
        // shown, and the use-time switch hidden.
        assertTrue(screenTime.isVisible && screenTime.isEnabled)
        assertTrue(page.findPreference<Preference>("key_use_time")!!.isVisible)
        assertFalse(page.findPreference<Preference>("key_use_time_switch")!!.isVisible)
    }

    @Test
    fun eachManifestActionRoutesToItsPage() {
        agreed()
        // A null target means the action shows the home page itself and starts no further
        // activity.
        val routes = mapOf(
            "oplus.intent.action.APP_USAGE_MAIN" to null,
            "coloros.intent.action.APP_USAGE_MAIN" to null,
            "oplus.intent.action.ACTION_SEARCH_FAMILY_GUARD" to null,
            "coloros.intent.action.SINGLE_APP_USAGE" to TimeUsageDetailActivity::class.java,
            "oplus.intent.action.SINGLE_APP_USAGE" to TimeUsageDetailActivity::class.java,
            "oplus.intent.action.ACTION_PHONE_LIMIT_PAGE" to ScreenLimitActivity::class.java,
            "oplus.intent.action.ACTION_DISABLED_PAGE" to ScreenLimitActivity::class.java,
            "oplus.intent.action.ACTION_APP_LIMIT_PAGE" to ScreenLimitActivity::class.java,
            "oplus.intent.action.ACTION_DISABLED_LIST" to DisabledTimeSettingActivity::class.java,
        )
        for ((action, target) in routes) {
            // setPackage limits resolution to this app, so only its own manifest entries are
            // counted.
            val intent = Intent(action).setPackage(app.packageName)
            val found = app.packageManager.queryIntentActivities(intent, 0)
            // each action is declared once, so a device shows no chooser
            assertEquals(action, listOf(PhoneUseTimeActivity::class.java.name), found.map { it.activityInfo.name })
            // A single app's usage page names the app (as the callers of that action do).
            val controller = start(PhoneUseTimeActivity::class.java, action,
                Intent().putExtra("package_name", app.packageName))
            // nextStartedActivity is null when the page started nothing.
            val next = shadowOf(controller.get()).nextStartedActivity
            // The action is the failure message; for null targets both sides are null, which
            // checks that nothing was started.
            assertEquals(action, target?.name, next?.component?.className)
            // Each page is torn down before the next action is tried.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun screenLimitEntriesAndPasswordSwitch() {
        agreed()
        val activity = start(ScreenLimitActivity::class.java).get()
        // The cast throws if the first preference fragment on the page is of another type.
        val page = fragment(activity) as ScreenLimitFragment
        val targets = mapOf(
            "key_add_limit_phone" to PhoneLimitActivity::class.java,
            "key_add_limit_app" to AppLimitSettingActivity::class.java,
            "key_add_limit_time" to DisabledTimeSettingActivity::class.java,
        )
        for ((key, target) in targets) {
            val pref = page.findPreference<Preference>(key)!!
            // The click listener is invoked directly, so the preference does not need a laid-out
            // row.
            pref.onPreferenceClickListener!!.onPreferenceClick(pref)
            settle()
            // nextStartedActivity removes the intent it returns, so each iteration sees only what
            // its own click started.
            assertEquals(key, target.name, shadowOf(activity).nextStartedActivity?.component?.className)
        }

        val switch = page.findPreference<COUISwitchPreference>("key_add_pss_setting")!!
        // A fresh test has no stored password, so the switch starts off.
        assertFalse(switch.isChecked)
        // callChangeListener only runs the listener and does not change isChecked, so the switch
        // stays off until the set screen's result comes back.
        switch.callChangeListener(true)
        settle()
        // Turning on must start PasswordSetActivity for a result, not as a plain start.
        val set = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PasswordSetActivity::class.java.name, set.intent.component?.className)
        // The password is saved as PasswordSetActivity would save it before its result is
        // delivered.
        ScreenLimitPassWordUtil.savePassWord("135790")
        // receiveResult hands RESULT_OK back to the page for the intent it started, which then
        // checks the switch.
        shadowOf(activity).receiveResult(set.intent, Activity.RESULT_OK, Intent())
        settle()
        assertTrue(switch.isChecked)

        switch.callChangeListener(false)
        settle()
        // Turning off goes through PasswordVerifyActivity for a result instead of unchecking at
        // once.
        val verify = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PasswordVerifyActivity::class.java.name, verify.intent.component?.className)
        shadowOf(activity).receiveResult(verify.intent, Activity.RESULT_OK, Intent())
        // On RESULT_OK from verification the page must uncheck the switch and clear the stored
        // password, which getPassWord then reports as empty.
        settle(100)
        assertFalse(switch.isChecked)
        assertTrue(ScreenLimitPassWordUtil.getPassWord().isEmpty())
    }

    @Test
    fun aboutShowsItsPreferences() {
        val activity = start(AboutActivity::class.java).get()
        val page = fragment(activity)
        assertTrue(page.findPreference<Preference>("app_info")!!.isVisible)
        // The expected summary is built from the installed package's versionName, so the check
        // follows whatever version the build declares.
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName
        assertEquals(app.getString(R.string.about_version, versionName), page.findPreference<Preference>("app_info")!!.summary)
        assertTrue(page.findPreference<Preference>("pref_policy")!!.isVisible)
        // A first child in the list view shows that at least one preference row was laid out.
        assertNotNull(page.listView.getChildAt(0))
    }

    @Test
    fun reminderWorkerPostsANotificationThatOpensTheHomePage() {
        // doWork() is called directly on the test thread, so the notification is posted when it
        // returns.
        val worker = TestWorkerBuilder.from(app, ReminderNotificationWorker::class.java,
            Executors.newSingleThreadExecutor()).build()
        worker.doWork()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single() fails if the worker posted no notification or more than one.
        val posted = shadowOf(manager).allNotifications.single()
        // The saved intent is the one the notification's PendingIntent would launch when tapped.
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals(PhoneUseTimeActivity::class.java.name, opens.component?.className)
        assertEquals("coloros.intent.action.APP_USAGE_MAIN", opens.action)
    }

    @Test
    fun closingAskesInADialog() {
        agreed()
        val activity = start(PhoneUseTimeActivity::class.java, Intent.ACTION_MAIN).get()
        // Runs the activity's options-item handling for the logout item, as a tap in the menu
        // would.
        shadowOf(activity).clickMenuItem(R.id.logout)
        settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val texts = mutableListOf<String>()
        // Collects the text of every shown TextView in the dialog, depth first; unlike findByText
        // it keeps every match, so a failing assert lists what the dialog did show.
        fun collect(v: View) {
            if (v is TextView && v.isShown) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(dialog.window!!.decorView)
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.close_dwb_tips)))
    }

    @Test
    fun reminderAfterEightPmIsScheduledForTomorrow() {
        // A zone in which it is now 21:xx: the 20:00 of today has passed.
        val utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
        // Offset in hours that makes the local hour 21: at UTC hour 5, (21 − 5) % 24 = 16; at UTC
        // hour 22, (21 − 22) % 24 = −1, +24 = 23, % 24 = 23, and 22 + 23 = 45, which is 21 on the
        // next day. The second modulo is needed because Kotlin's % keeps the sign of the dividend.
        val offsetHours = ((21 - utc.get(Calendar.HOUR_OF_DAY)) % 24 + 24) % 24
        val saved = java.util.TimeZone.getDefault()
        // SimpleTimeZone takes its raw offset in milliseconds; at most 23 h it is 82,800,000,
        // which fits in an Int. The default zone is process-wide, so the finally block restores
        // it.
        java.util.TimeZone.setDefault(java.util.SimpleTimeZone(TimeUnit.HOURS.toMillis(offsetHours.toLong()).toInt(), "evening"))
        try {
            // Taken before scheduling, so before + delay lands on the moment the work was
            // scheduled for, give or take the time the call took.
            val before = System.currentTimeMillis()
            MelreLioViewModel(app).scheduleGuardReminder()
            // Exactly one work item must carry the tag; single() fails on zero or duplicates.
            val work = WorkManager.getInstance(app).getWorkInfosByTag("GuardReminderNotification").get().single()
            val delay = work.initialDelayMillis
            // At 21:xx local time the next 20:00 is between 22 and 23 hours away, so a delay above
            // 21 hours and at most one day rules out a time later today.
            assertTrue("delay $delay", delay > TimeUnit.HOURS.toMillis(21) && delay <= TimeUnit.DAYS.toMillis(1))
            val at = Calendar.getInstance().apply { timeInMillis = before + delay }
            // Converted back in the overridden default zone, the scheduled moment must fall in
            // hour 20.
            assertEquals(20, at.get(Calendar.HOUR_OF_DAY))
        } finally {
            java.util.TimeZone.setDefault(saved)
        }
    }
}
