/*
 * Drives the downtime screens under Robolectric and checks them against the rows the app's content
 * provider holds. Tests open a screen, edit it through preference clicks, picker turns made by
 * reflection and toolbar actions, then poll with waitUntil until the stored disabled_time or
 * white-list rows show the change, because saves do not land at once. When the guard app is bound,
 * an edit leaves as a started service intent and nothing is stored until a reply comes back
 * through a provider call. Screens opened through openDowntime are tracked in opened and torn down
 * after each test.
 */
package com.coloros.talrenix

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.coloros.talrenix.TestDevice.waitUntil
import org.robolectric.shadows.ShadowNetworkCapabilities
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coloros.talrenix.ui.fragment.GuardedDisabledTimeSettingsFragment
import com.coloros.talrenix.view.DisabledTimeSettingCardPreference
import com.coloros.talrenix.view.GuardedDisabledTimeEditDialogFragment
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.preference.Preference
import com.coloros.talrenix.ui.activity.DisabledTimeSettingActivity
import com.coloros.talrenix.view.DigitalDatePicker
import com.coui.appcompat.picker.COUITimeLimitPicker
import com.coui.appcompat.preference.COUISwitchPreference
import disabledtime.view.NewDisabledTimeSettingsFragment
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import androidx.preference.PreferenceFragmentCompat
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.limit.DisableTimeUtils
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.module.setting.disabledtime.view.DisabledTimeWhiteListSelectActivity
import com.coloros.talrenix.module.setting.disabledtime.widget.DisabledTimeListPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** Downtime: the schedule screens, the white list and the stored rows behind them. */
@RunWith(RobolectricTestRunner::class)
class DowntimeTest {
    /**
     * The application context is shared by every helper below, so the same content resolver and
     * shadows see every write.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Runs before anything in the test can reach the key store.
        keystore.AndroidKeyStoreProvider.install()
        OtherApps.register()
        // Forces 24-hour time, so the expected texts read "23:00" and "22:30" and not in 12-hour
        // form.
        android.provider.Settings.System.putString(context.contentResolver, android.provider.Settings.System.TIME_12_24, "24")
        // a device grants this normal permission at install, as the manifest asks
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // Both apps get a launcher entry with a label, so the white-list screen has named rows to
        // list and search.
        listOf(VIDEO to "Video", CHAT to "Chat").forEach { (pkg, label) -> addLauncherApp(pkg, label) }
    }

    /** Screens still open at the end: destroyed, so their view models stop their threads. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        // Only screens not yet destroyed are shut down, since a test may already have destroyed
        // its own controller.
        opened.filterNot { it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        // Resets the Binder shadow after each test, so a calling identity set in one test does not
        // carry into the next.
        ShadowBinder.reset()
    }

    private fun addLauncherApp(pkg: String, label: String) {
        // The label is set on what addLauncherApp returns, so it is in place before any screen
        // loads the app list.
        TestDevice.addLauncherApp(context, pkg).nonLocalizedLabel = label
    }

    /** Package name to immutable flag, as stored in disabled_time_white_list. */
    private fun storedWhiteList(): Map<String, Int> =
        context.contentResolver.query(UriContract.DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("package_name")) to c.getInt(c.getColumnIndexOrThrow("immutable")) else null }.toMap()
        }

    /**
     * The settings travel as a Bundle placed under the extra key "EXTRA_SETTINGS", and the Bundle
     * holds them under that same key.
     */
    private fun whiteListIntent(settings: DisabledTimeSettings) = Intent(context, DisabledTimeWhiteListSelectActivity::class.java)
        .putExtra("EXTRA_SETTINGS", Bundle().apply { putSerializable("EXTRA_SETTINGS", settings) })

    private fun rows(activity: FragmentActivity): List<DisabledTimeListPreference> {
        // single() fails the test if the screen hosts no preference fragment or more than one.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        val category = fragment.findPreference<COUIPreferenceCategory>("selectable_list")!!
        // Every child of the category is cast to DisabledTimeListPreference, then only the two
        // apps installed here are kept, so other apps on the device never change the counts.
        return (0 until category.preferenceCount).map { category.getPreference(it) as DisabledTimeListPreference }
            .filter { it.key in listOf(VIDEO, CHAT) }
    }

    /** The stored disabled_time row: method, start, end, days. */
    private fun storedSchedule(): List<Long> =
        context.contentResolver.query(UriContract.DisabledTimeUris.DISABLED_TIME_URI, null, null, null, null)!!.use { c ->
            if (!c.moveToFirst()) emptyList() else listOf("method", "time_start_of_day", "time_end_of_day", "days_of_week").map { c.getLong(c.getColumnIndexOrThrow(it)) }
        }

    private fun openDowntime() = Robolectric.buildActivity(
        DisabledTimeSettingActivity::class.java,
        Intent("oplus.intent.action.ACTION_DISABLED_PAGE").setClassName(context, DisabledTimeSettingActivity::class.java.name),
    ).setup().also { opened.add(it) }

    private fun scheduleScreen(activity: FragmentActivity): NewDisabledTimeSettingsFragment {
        // The view model loads the stored schedule asynchronously; until method has a value, the
        // screen still shows nothing stored.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.frame_layout) as NewDisabledTimeSettingsFragment
        waitUntil("the stored schedule") { fragment.viewModel.method.value != null }
        return fragment
    }

    /** Every text the list shows, row by row. */
    private fun shownTexts(fragment: PreferenceFragmentCompat): List<String> {
        // Without a measure and layout pass the list has no child views, so the text walk below
        // would find nothing.
        fragment.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        fragment.listView.layout(0, 0, 1080, 4000)
        // Only shown, non-empty TextViews count, so hidden rows and blank labels never appear in
        // the result.
        fun texts(v: View): List<String> = when (v) {
            is TextView -> if (v.isShown && v.text.isNotEmpty()) listOf(v.text.toString()) else emptyList()
            is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else -> emptyList()
        }
        return texts(fragment.listView)
    }

    /** The time picker reports a turn to hour:minute, as when the user turns its wheels. */
    private fun turn(picker: COUITimeLimitPicker, hour: Int, minute: Int) {
        // Reads the picker's private listener and calls it directly, which stands in for the wheel
        // scroll no test can perform.
        val field = COUITimeLimitPicker::class.java.getDeclaredField("listener").apply { isAccessible = true }
        (field.get(picker) as COUITimeLimitPicker.OnTimeChangedListener).onTimeChanged(picker, hour, minute)
    }

    private fun pickers(fragment: PreferenceFragmentCompat): List<COUITimeLimitPicker> {
        // Lays the list out first, so the picker row opened by a click exists as a view.
        shownTexts(fragment)
        fun find(v: View): List<COUITimeLimitPicker> = when (v) {
            is COUITimeLimitPicker -> listOf(v)
            is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it)) }
            else -> emptyList()
        }
        return find(fragment.listView)
    }

    @Test
    fun scheduleWithoutGuardIsStoredOnEachEditAndShownOnReopening() {
        val controller = openDowntime()
        // Waits until the view model has loaded the schedule before reading its texts.
        var screen = scheduleScreen(controller.get())
        // nothing stored yet: the defaults, off
        assertTrue(shownTexts(screen).toString(), shownTexts(screen).containsAll(listOf("23:00", "Next day 08:00", "Never")))
        assertFalse(screen.findPreference<COUISwitchPreference>("key_disabled_time_settings_switch")!!.isChecked)

        // Clicking the switch turns downtime on; the wait below passes once the stored method
        // column reads 1.
        screen.findPreference<COUISwitchPreference>("key_disabled_time_settings_switch")!!.performClick()
        waitUntil("downtime switched on") { storedSchedule().firstOrNull() == 1L }
        // with no password set, switching on offers to set one; the user closes the offer
        waitUntil("the password offer") { screen.childFragmentManager.fragments.any { it is COUIBottomSheetDialogFragment } }
        // The offer must be closed before the next clicks, or it would sit over the list.
        screen.childFragmentManager.fragments.filterIsInstance<COUIBottomSheetDialogFragment>().single().dismiss()
        screen.findPreference<Preference>("key_disabled_time_settings_timer_start")!!.performClick()
        // The first picker in the list is the start time; 22:30 is 22.5 × 3 600 000 = 81 000 000
        // ms past midnight.
        turn(pickers(screen)[0], 22, 30)
        // one save 500 ms after the last edit
        waitUntil("the start stored") { storedSchedule().getOrNull(1) == 81000000L }
        screen.findPreference<Preference>("key_disabled_time_settings_repeat")!!.performClick()
        // A layout pass makes the opened repeat row's day chips findable.
        shownTexts(screen)
        // Child views 1 and 2 of the chip group are clicked, which the test expects to be stored
        // as bits 1 and 2.
        val chips = screen.listView.findViewById<DigitalDatePicker>(R.id.id_date_picker)
        (chips.getChildAt(1) as CompoundButton).performClick()
        (chips.getChildAt(2) as CompoundButton).performClick()
        // The whole row: method 1, start 22:30, the default end of 28 800 000 ms (08:00), and days
        // (1 shl 1) + (1 shl 2) = 6.
        waitUntil("the days stored") { storedSchedule() == listOf(1L, 81000000L, 28800000L, (1L shl 1) + (1L shl 2)) }
        // Destroying and reopening makes the second half read only what was stored.
        controller.pause().stop().destroy()

        screen = scheduleScreen(openDowntime().get())
        assertTrue(screen.findPreference<COUISwitchPreference>("key_disabled_time_settings_switch")!!.isChecked)
        val shown = shownTexts(screen)
        assertTrue(shown.toString(), shown.containsAll(listOf("22:30", "Next day 08:00")))
        // The stored mask 6 comes back as the second and third entries of the seven weekday
        // selections.
        assertEquals(listOf(false, true, true, false, false, false, false), screen.viewModel.getWeekdaySelections().toList())
    }

    @Test
    fun startEqualToEndRunsToTheNextDayAndNoDayReadsNever() {
        val saved = DisableTimeUtils.getSavedDisabledTimeSettings(context).apply {
            // Start and end are both 28 800 000 ms (08:00) and no day is set.
            setmMethod(1); setmTimeStartOfDay(28800000L); setmTimeEndOfDay(28800000L); setmDaysOfWeek(0)
        }
        DisableTimeUtils.saveDisabledTimeSettings(context, saved)
        val screen = scheduleScreen(openDowntime().get())
        val shown = shownTexts(screen)
        // An end equal to the start is shown on the next day, and an empty day mask reads "Never".
        assertTrue(shown.toString(), shown.containsAll(listOf("08:00", "Next day 08:00", "Never")))
    }

    @Test
    fun guardBoundScheduleIsShownEditedSentToTheGuardAndItsStatusClosesThePicker() {
        // With the guard bound, the activity hosts GuardedDisabledTimeSettingsFragment and not the
        // plain schedule screen.
        TestDevice.bindGuard(context)
        DisableTimeUtils.saveDisabledTimeSettings(context, DisableTimeUtils.getSavedDisabledTimeSettings(context).apply {
            // 79 200 000 ms is 22:00 and 25 200 000 ms is 07:00, so the span crosses midnight.
            setmMethod(1); setmTimeStartOfDay(79200000L); setmTimeEndOfDay(25200000L)
            setWeekdaySelected(2, true); setWeekdaySelected(3, true)
        })
        val activity = openDowntime().get()
        // the device is online
        val cm = activity.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val screen = activity.supportFragmentManager.findFragmentById(R.id.frame_layout) as GuardedDisabledTimeSettingsFragment
        val card = screen.findPreference<DisabledTimeSettingCardPreference>("key_guarded_disabled_time_setting_switch")!!
        // The card title joins start and end, and marks the end as falling on the next day.
        waitUntil("the schedule on the card") { card.title == "22:00 – Next day 07:00" }
        // The summary is compared with the app's own weekday formatting of days 2 and 3.
        assertTrue(card.summary.toString(), card.summary.toString().startsWith(shownDays(2, 3)))

        card.performClick()
        // The panel nests three levels deep: the edit panel, its panel fragment, and the edit
        // fragment inside that; the wait ends once the innermost one is added.
        waitUntil("the edit panel") { screen.editPanel?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.firstOrNull()?.childFragmentManager?.fragments?.isNotEmpty() == true }
        val panel = screen.editPanel!!.childFragmentManager.fragments.single() as GuardedDisabledTimeEditDialogFragment.DisabledTimePanelFragment
        val edit = panel.childFragmentManager.fragments.single() as GuardedDisabledTimeEditDialogFragment
        // 21:30 is 77 400 000 ms, the start value the sent JSON is checked for below.
        turn(edit.requireView().findViewById(R.id.disabled_time_start_time_picker), 21, 30)
        waitUntil("Finish enabled") { panel.toolbar.menu.findItem(R.id.menu_item_time_right).isEnabled }
        // performIdentifierAction returns true only when the Finish item handled the click.
        assertTrue(panel.toolbar.menu.performIdentifierAction(R.id.menu_item_time_right, 0))
        // Runs the work the Finish action posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()

        // sent to the guard app's disabled-time service; nothing stored until the guard answers
        val sent = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
            .filter { it.component?.className?.endsWith("DisabledTimeService") == true }.toList()
        // Exactly one start of the disabled-time service is expected; its JSON carries the new
        // start.
        val json = sent.single().getStringExtra("disabled_time_data")!!
        assertTrue(json, json.contains("\"timeStartOfDay\":77400000"))
        // The stored start is still 22:00, because storing waits for the guard's answer.
        assertEquals(79200000L, storedSchedule()[1])
        // The latest dialog is the one left open while the guard is asked.
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)

        // the guard reports the setting applied: the picker and the panel close
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
            Intent("local.intent.aciton.FAMILY_GUARD_DISABLEDTIME_STATUS").putExtra("id", "i1").putExtra("status", 6)
        )
        // Runs the main-looper work queued by the status broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker.isShowing)
        assertEquals(null, screen.editPanel)
    }

    /**
     * Adds the bit mask of each weekday and formats the total; the sum equals a bitwise OR only
     * while the days given are distinct.
     */
    private fun shownDays(vararg days: Int): String =
        app.binding.visibility.TimeTextUtils.formatWeekdays(context, days.sumOf { app.binding.visibility.TimeTextUtils.weekdayToBitMask(it) })

    @Test
    fun weekdaysKeepTheirDayOnTheWayToTheGuardAndBack() {
        TestDevice.bindGuard(context)
        // the app's mask: Sunday is bit 7, Monday to Saturday bits 1 to 6
        val sunAndSat = DisabledTimeSettings().apply { setmMethod(1); setWeekdaySelected(1, true); setWeekdaySelected(7, true) }
        // Weekday 1 maps to bit 7 and weekday 7 to bit 6, so the mask is 128 + 64 = 192.
        assertEquals((1 shl 7) + (1 shl 6), sunAndSat.getmDaysOfWeek())
        // Sends a copy of the new settings along with the stored ones; the request goes out as a
        // started service.
        app.settings.AppSettingSender.setDisabledTime(context, sunAndSat.copy(), DisableTimeUtils.getSavedDisabledTimeSettings(context))
        // The request_data JSON of the single disabled-time service start.
        val sent = generateSequence { shadowOf(context as android.app.Application).nextStartedService }
            .single { it.component?.className?.endsWith("DisabledTimeService") == true }.getStringExtra("request_data")!!
        // the guard answers with what it was sent: stored under the same days
        val reply = context.contentResolver.call(UriContract.CONTENT_URI, "call_disabled_time_setting", null, Bundle().apply { putString("request_data", sent) })!!
        // The provider method returns a Bundle whose result flag tells whether the reply was
        // stored.
        assertTrue(reply.getBoolean("result"))
        val stored = DisableTimeUtils.getSavedDisabledTimeSettings(context)
        // After the round trip only weekdays 1 and 7 are selected, so no day was shifted on the
        // way.
        assertEquals((1..7).map { it == 1 || it == 7 }, (1..7).map { stored.isWeekdaySelected(it) })
    }

    @Test
    fun whiteListSearchShowsOnlyMatchingApps() {
        val settings = DisableTimeUtils.getSavedDisabledTimeSettings(context)
        val controller = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings)).setup()
        // Both rows must be listed before the search starts, or the filtered result would prove
        // nothing.
        waitUntil("the app list") { rows(controller.get()).size == 2 }
        val toolbar = controller.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.preference_toolbar)
        // Opening the search item shows the search view checked below.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.menu_search, 0))
        val search = toolbar.menu.findItem(R.id.menu_search).actionView as com.coui.appcompat.searchview.COUISearchViewAnimate
        assertEquals(android.view.View.VISIBLE, search.visibility)
        // Passing false sets the query without submitting; the list filters on the text alone.
        search.searchView.setQuery("vid", false)
        assertEquals(listOf(VIDEO), rows(controller.get()).map { it.key })
        // The functional button ends the search, and the full list of both apps comes back.
        search.functionalButton.performClick()
        assertEquals(setOf(VIDEO, CHAT), rows(controller.get()).map { it.key }.toSet())
    }

    @Test
    fun whiteListChoiceIsStoredReturnedAndSurvivesRecreation() {
        val settings = DisableTimeUtils.getSavedDisabledTimeSettings(context).apply {
            // CHAT was chosen in an earlier visit and is passed in through the intent.
            getmWhiteListPackages().add(DisabledTimeSettings.WhiteListPackage(CHAT))
        }
        // The defaults are read before the screen opens, to check afterwards that they are stored
        // as immutable.
        val defaults = DisableTimeUtils.getDefaultWhiteList(context).toList()
        val controller = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings)).setup()
        waitUntil("the app list") { rows(controller.get()).isNotEmpty() }
        // the earlier choice comes first and checked; immutable defaults are not offered
        assertEquals(listOf(CHAT to true, VIDEO to false), rows(controller.get()).map { it.key to it.isChecked })

        // Checking VIDEO starts the save of the white list.
        rows(controller.get()).first { it.key == VIDEO }.performClick()
        // the rows are inserted one by one: wait for the whole list, not its first row
        waitUntil("the saved white list") { storedWhiteList().filterValues { it == 0 }.keys == setOf(VIDEO, CHAT) }
        val stored = storedWhiteList()
        // Every default package is stored with immutable set to 1, apart from the two apps chosen.
        assertTrue(defaults.all { stored[it] == 1 })

        // the process is gone while the screen is in the background: its state comes back parceled
        val state = Bundle()
        // The state is written to a Parcel and read back, so anything in it that cannot be
        // parceled fails here, as it would when the process dies.
        controller.saveInstanceState(state)
        val parcel = Parcel.obtain()
        parcel.writeBundle(state)
        parcel.setDataPosition(0)
        // The test class's loader is passed, so classes inside the Bundle can be resolved when it
        // is read.
        val restored = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        controller.pause().stop().destroy()
        // The same intent as before, which lists only CHAT; a checked VIDEO after recreation can
        // come only from the restored state.
        val again = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings))
            .setup(restored)
        // Lets delayed main-looper work from the restore run before the list is polled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        waitUntil("the restored list") { rows(again.get()).size == 2 }
        assertEquals(listOf(true, true), rows(again.get()).map { it.isChecked })

        // Leaving by back sets the result checked below.
        again.get().onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).resultCode)
        // The result carries both chosen packages as a string list under "EXTRA_SETTINGS".
        assertEquals(setOf(VIDEO, CHAT), shadowOf(again.get()).resultIntent.getStringArrayListExtra("EXTRA_SETTINGS")!!.toSet())
        // The double negation asserts that the back press leaves the screen finishing.
        assertFalse(again.get().isFinishing.not())
    }

    /**
     * Package names of the two launcher apps that every test installs and looks for.
     */
    companion object {
        const val VIDEO = "com.example.video"
        const val CHAT = "com.example.chat"
    }
}
