/*
 * Drives the whole-phone usage schedules in two ways and reads the phone_limit_time_list rows back
 * through the content provider. One way calls PhoneLimitViewModel directly (editBean, updateTime,
 * updateDays, checkRepeat, saveData, deleteData). The other goes through PhoneLimitActivity's
 * list, add button, edit panel and confirmation dialogs. Saves pass through ClickThrottle, a
 * single object for the process, so setUp zeroes its clock and every save is preceded by nextTap.
 * Once a family guard is bound and a network is up, saves and deletes become intents to
 * PhoneLimitService instead of table writes. Day masks appear in hex to match the stored
 * days_in_week values.
 */
package com.coloros.talrenix

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.limit.ui.PhoneLimitFragment
import com.coloros.talrenix.TestDevice.waitUntil
import com.coloros.talrenix.ui.activity.PhoneLimitActivity
import com.coloros.talrenix.view.DigitalDatePicker
import com.coloros.talrenix.view.PhoneLimitSettingDialogFragment
import com.coui.appcompat.floatingactionbutton.COUIFloatingButton
import com.coui.appcompat.bottomnavigation.COUINavigationView
import com.coui.appcompat.picker.COUITimeLimitPicker
import com.coui.appcompat.toolbar.COUIToolbar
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import org.robolectric.shadows.ShadowDialog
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
        // A normal permission: granted at install as the manifest asks.
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // A fresh view model for each test; every test starts from the two default rows that the
        // first test checks.
        vm = PhoneLimitViewModel(app)
    }

    @After
    fun tearDown() = ShadowBinder.reset()

    /** Rows as (hours, minutes, days, state), in id order. */
    private fun rows(): List<List<Int>> =
        app.contentResolver.query(UriContract.PhoneLimitTimeListUris.PHONE_LIMIT_TIME_LIST_URI, null, null, null, "_id")!!.use { c ->
            generateSequence {
                // Reads four columns of each row until the cursor runs out; sorting by _id keeps
                // insertion order, so tests can compare whole lists.
                if (c.moveToNext()) listOf("active_hours", "active_minutes", "days_in_week", "state").map { c.getInt(c.getColumnIndexOrThrow(it)) } else null
            }.toList()
        }

    /** Lets the click throttle's window pass, as between two taps. */
    private fun nextTap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * Blocks on the suspend load; one test also calls it for its effect, to reload the list after
     * a save before the next edit.
     */
    private fun stored(): List<PhoneUseLimitBean> = runBlocking { vm.loadData(true) }

    private fun edit(bean: PhoneUseLimitBean, hours: Int, minutes: Int, days: List<Boolean>) {
        // Follows the edit panel's steps: pick the bean, then set its time and days, which
        // checkRepeat and saveData then read.
        vm.editBean(bean)
        vm.updateTime(hours, minutes)
        vm.updateDays(days)
    }

    private fun save() {
        // A save right after an earlier tap would fall inside the throttle window.
        nextTap()
        runBlocking { vm.saveData() }
    }

    private fun bindToGuard() {
        // The guard is reached over the network: the device has one.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // An internet-capable active network plus the bind flag below is the state in which the
        // scenes go to the guard service.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        app.contentResolver.insert(UriContract.APP_SETTINGS_URI, ContentValues().apply {
            put("key", "family_guard_bind_status")
            put("value", "1")
        })
    }

    private fun nextGuardIntent(): Intent {
        var intent: Intent? = null
        waitUntil("an intent to the guard service") {
            // nextStartedService removes each intent it returns, so started services other than
            // the guard's are skipped and lost.
            intent = shadowOf(app).nextStartedService
            intent?.component?.className?.endsWith("PhoneLimitService") == true
        }
        return intent!!
    }

    /** The screen as the phone-limit action opens it, once its list is loaded. */
    private fun openScreen(): PhoneLimitActivity {
        // Built with the page action, and taken through create, start and resume by setup().
        val activity = Robolectric.buildActivity(PhoneLimitActivity::class.java, Intent("oplus.intent.action.ACTION_PHONE_LIMIT_PAGE")).setup().get()
        // The adapter holds two items besides the rows, and row i sits at position i + 1, so with
        // the two defaults the list is ready at 4 items.
        waitUntil("the list") { list(activity).adapter!!.itemCount == rows().size + 2 }
        return activity
    }

    private fun list(activity: PhoneLimitActivity): RecyclerView = activity.findViewById(R.id.recycler_view)

    private fun row(activity: PhoneLimitActivity, index: Int): View {
        // Lets layout run first, since findViewHolderForAdapterPosition gives null for an item
        // that is not bound yet.
        shadowOf(Looper.getMainLooper()).idle()
        return list(activity).findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    private fun Fragment.child(): Fragment = childFragmentManager.fragments.first()

    /** The edit panel's settings fragment inside the sheet that the list fragment shows. */
    private fun editPanel(activity: PhoneLimitActivity): PhoneLimitSettingDialogFragment {
        var found: PhoneLimitSettingDialogFragment? = null
        waitUntil("the edit panel") {
            // The panel sits three fragment levels below the list fragment, and any level may not
            // exist yet. Failures are therefore caught, and the wait polls again until the panel's
            // view is created.
            val sheet = activity.supportFragmentManager.fragments.filterIsInstance<PhoneLimitFragment>().first().childFragmentManager.fragments.firstOrNull()
            found = runCatching { sheet?.child()?.child() as? PhoneLimitSettingDialogFragment }.getOrNull()
            found?.view != null
        }
        return found!!
    }

    private fun PhoneLimitSettingDialogFragment.toolbar(): COUIToolbar = requireView().findViewById(R.id.toolbar)

    private fun PhoneLimitSettingDialogFragment.saveItem() = toolbar().menu.findItem(R.id.menu_item_time_right)

    private fun latestDialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    // Sunday first, as the day picker and DayBitmaskCodec order them.
    private fun days(vararg on: Int) = List(7) { it in on }

    @Test
    fun listShowsTheStoredSchedulesWithTheDefaults() {
        val activity = openScreen()
        // setDefaultLimitData: 1 h on weekdays (0x3E), 2 h at the weekend (0xC0), both off.
        assertEquals(listOf(listOf(1, 0, 0x3E, 0), listOf(2, 0, 0xC0, 0)), rows())
        val first = row(activity, 0)
        // Title and summary come from the first default row: 1 hour, and the 0x3E mask shown as a
        // weekday range.
        assertEquals("1 hr", first.findViewById<android.widget.TextView>(R.id.phone_limit_title).text.toString())
        assertEquals("Mon to Fri", first.findViewById<android.widget.TextView>(R.id.phone_limit_summary).text.toString())
        assertFalse(first.findViewById<android.widget.CompoundButton>(R.id.phone_limit_switch).isChecked)
    }

    @Test
    fun addingAsksFirstThenTakesTheOverlappingDaysFromTheOthers() {
        val activity = openScreen()
        activity.findViewById<COUIFloatingButton>(R.id.floating_button).mainFloatingButton.performClick()
        val panel = editPanel(activity)
        // The add button's default: 1 h, every day.
        assertEquals(1, panel.requireView().findViewById<COUITimeLimitPicker>(R.id.time_picker).currentHour)
        assertEquals(List(7) { true }, panel.requireView().findViewById<DigitalDatePicker>(R.id.date_picker).getCheckedIndexes())
        nextTap()
        // Saving goes through the toolbar's menu item after the throttle window has passed.
        panel.toolbar().menu.performIdentifierAction(R.id.menu_item_time_right, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Every day is taken from both defaults: the confirmation is shown and nothing is written yet.
        val confirm = latestDialog()
        assertTrue(confirm.isShowing)
        assertEquals(2, rows().size)
        // The neutral button accepts the overlap. 0x3E and 0xC0 with the 254 bits removed both
        // leave 0, and the table ends with only the new row.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // 254 is 0xFE, every day the picker offers; the new schedule is saved switched on, state
        // 1.
        waitUntil("the save") { rows() == listOf(listOf(1, 0, 254, 1)) }
        waitUntil("the list") { list(activity).adapter!!.itemCount == 3 }
    }

    @Test
    fun editingTimeAndDaysRewritesTheRowAndSwitchesItOn() {
        val activity = openScreen()
        row(activity, 0).performClick()
        val panel = editPanel(activity)
        // 0 h 45 min on days 1 and 2 saves as mask 0x06 with state 1, while the weekend default
        // stays as it was.
        panel.requireView().findViewById<COUITimeLimitPicker>(R.id.time_picker).apply { currentHour = 0; currentMinute = 45 }
        panel.requireView().findViewById<DigitalDatePicker>(R.id.date_picker).setCheckedIndexes(days(1, 2))
        nextTap()
        panel.toolbar().menu.performIdentifierAction(R.id.menu_item_time_right, 0)
        waitUntil("the save") { rows() == listOf(listOf(0, 45, 0x06, 1), listOf(2, 0, 0xC0, 0)) }
    }

    @Test
    fun noDayOrAZeroTimeCannotBeSaved() {
        val activity = openScreen()
        activity.findViewById<COUIFloatingButton>(R.id.floating_button).mainFloatingButton.performClick()
        val panel = editPanel(activity)
        val time = panel.requireView().findViewById<COUITimeLimitPicker>(R.id.time_picker)
        val dayPicker = panel.requireView().findViewById<DigitalDatePicker>(R.id.date_picker)
        assertTrue(panel.saveItem().isEnabled)
        // The save item follows the picker: 0 h 0 min disables it, and 0 h 5 min enables it again.
        time.currentHour = 0
        assertFalse(panel.saveItem().isEnabled)
        time.currentMinute = 5
        assertTrue(panel.saveItem().isEnabled)
        // Clearing every day disables the item too, and the day text is hidden.
        dayPicker.setCheckedIndexes(List(7) { false })
        assertFalse(panel.saveItem().isEnabled)
        assertEquals(View.GONE, panel.requireView().findViewById<View>(R.id.day_text).visibility)
    }

    @Test
    fun switchTogglesTheStoredState() {
        val activity = openScreen()
        // Row 1 is the weekend default; its switch sets state 1, while row 0 stays off.
        row(activity, 1).findViewById<View>(R.id.phone_limit_switch).performClick()
        waitUntil("the switch") { rows()[1] == listOf(2, 0, 0xC0, 1) }
        assertEquals(listOf(1, 0, 0x3E, 0), rows()[0])
    }

    @Test
    fun deleteAsksThenRemovesTheSelectedSchedules() {
        val activity = openScreen()
        // The long click selects row 0, so the delete below removes only that row and row 1
        // survives.
        row(activity, 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        activity.findViewById<COUINavigationView>(R.id.navigation_tool).menu.performIdentifierAction(R.id.navigation_delete, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = latestDialog()
        assertTrue(confirm.isShowing)
        assertEquals(2, rows().size)
        nextTap()
        // In this dialog the negative button confirms the delete; until it is pressed, both rows
        // remain.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("the delete") { rows() == listOf(listOf(2, 0, 0xC0, 0)) }
    }

    @Test
    fun savingTrimsOnlyTheSharedDaysOfAnotherSchedule() {
        // Kept from before the save, so the second part edits the weekend row as first loaded.
        val weekend = stored()[1]
        // A new schedule for Wednesday to Friday leaves the weekday default Monday and Tuesday;
        // the weekend default shares nothing and stays as it was.
        edit(PhoneUseLimitBean(-1, "-1", 1, 0, 254, 1), 3, 30, days(3, 4, 5))
        // checkRepeat answers 1 here. On save, 0x3E with the shared bits 0x38 removed leaves 0x06
        // in the first row, and the new row is appended last with state 1.
        assertEquals(1, vm.checkRepeat())
        save()
        assertEquals(listOf(listOf(1, 0, 0x06, 0), listOf(2, 0, 0xC0, 0), listOf(3, 30, 0x38, 1)), rows())
        // Editing that weekend schedule without touching the days overlaps no one.
        stored()
        edit(weekend, 2, 15, days(0, 6))
        // The same days the row already has give -1: no other schedule shares them.
        assertEquals(-1, vm.checkRepeat())
    }

    @Test
    fun boundToAGuardTheScenesGoToTheGuardServiceAndNotToTheTable() {
        // Bound before the screen opens, so that the save below is sent as an intent.
        bindToGuard()
        val activity = openScreen()
        val before = rows()
        activity.findViewById<COUIFloatingButton>(R.id.floating_button).mainFloatingButton.performClick()
        val panel = editPanel(activity)
        nextTap()
        panel.toolbar().menu.performIdentifierAction(R.id.menu_item_time_right, 0)
        shadowOf(Looper.getMainLooper()).idle()
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val add = nextGuardIntent()
        // Scene 1 carries one schedule as JSON: 3,600,000 ms is the default 1 h, and 254 is every
        // day.
        assertEquals(1, add.getIntExtra("request_scene", -1))
        val sent = JSONObject(add.getStringExtra("request_data")!!)
        assertEquals(3_600_000, sent.getInt("allowedMillis"))
        assertEquals(254, sent.getInt("allowedDayOfWeek"))
        assertEquals(true, sent.getBoolean("switchOn"))
        // While the guard answers, the waiting popup is up.
        waitUntil("the waiting popup") { latestDialog().isShowing && latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).text == app.getString(R.string.guard_setting_retry) }

        // Sets the list directly with a guard-side id, so the delete sends "g-7" in a JSON array
        // under scene 2.
        vm.phoneUseLimitList.value = listOf(PhoneUseLimitBean(7, "g-7", 1, 0, 0x3E, 1))
        nextTap()
        runBlocking { vm.deleteData(true) }
        val delete = nextGuardIntent()
        assertEquals(2, delete.getIntExtra("request_scene", -1))
        assertEquals("g-7", JSONArray(delete.getStringExtra("request_data")!!).getString(0))
        // While bound, neither scene wrote to the table.
        assertEquals(before, rows())
    }
}
