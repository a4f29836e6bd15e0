/*
 * Tests the app-limit feature in two ways: directly through AppLimitSettingViewModel and
 * AppLimitUtil, and through AppLimitSettingActivity driven as a user would drive it, with panels,
 * editor wheels, long-press selection and the whole switch. Each test checks its outcome through
 * limits(), the stored settings keyed by package, or through settingSends(), the intents started
 * at the guard app's setting service, so a stored change and a sent one can be told apart. setUp
 * and tearDown clear all limits, and tearDown also clears the bind flag, because the database
 * persists across tests. Helpers idle the main looper after each step so that work queued there
 * runs before the assertions.
 */
package com.coloros.talrenix

import app.cache.CacheManager
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import app.ui.settings.AppUsageAdapter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.ui.activity.AppLimitSettingActivity
import java.io.File
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ProviderAuthorities
import app.disabledtime.AppLimitSettingViewModel
import app.limit.AppLimitUtil
import app.limit.AppUsageDBUtil
import app.settings.AppSettingSender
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
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** App limits: the whole switch, saving, deleting and the guard-bound sends, read back from app_use_limit_settings. */
@RunWith(RobolectricTestRunner::class)
class AppLimitTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same object as context, typed as Application so that shadowOf(app) can read started
     * services and grant permissions, and so that the ViewModel constructor accepts it.
     */
    private val app = context as Application

    @Before
    fun setUp() {
        OtherApps.register()
        // the app's database outlives one test: start from no limits
        AppLimitUtil.closeWholeLimitSettings(context)
        // labels cached by other test classes' apps outlive them in the same run
        CacheManager.clearAll()
    }

    @After
    fun tearDown() {
        // the app's database outlives one test: leave no limits and no binding behind
        AppLimitUtil.closeWholeLimitSettings(context)
        // A test that bound a guard would otherwise leave later tests on the bound path.
        AppUsageDBUtil.setSettingsBoolean(context, "family_guard_bind_status", false)
        // Resets Robolectric's Binder shadow so that any state a test set on it does not carry
        // into the next test.
        ShadowBinder.reset()
    }

    /**
     * Runs every task queued on the paused main looper, up to the current clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Delegates to TestDevice with a 15000 ms limit, for results that a single idle() does not
     * settle.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) = TestDevice.waitUntil(what, 15000, condition)

    /** The setting intents started at the guard app's AppSettingService, oldest first. */
    private fun settingSends(): List<android.content.Intent> {
        // Runs the main looper first so that sends queued by a save have been started before they
        // are read.
        idle()
        // nextStartedService removes one intent on each call and returns null once none are left,
        // which ends the sequence. Reading therefore consumes the sends, so a later call sees only
        // newer ones.
        return generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == "com.coloros.melrelio.service.AppSettingService" }.toList()
    }

    /**
     * A map keyed by package name, which is what the key-set assertions compare.
     */
    private fun limits() = AppLimitUtil.getAllAppLimitSettings(context)

    /** Saves an h:m limit for one app as the edit panel does: weekdays (Sunday first), then save. */
    private fun save(vm: AppLimitSettingViewModel, pkg: String, hour: Int, minute: Int, days: List<Boolean>, bound: Boolean = false) {
        // The order matters: the package is set first, then the weekdays, and saveSettings then
        // uses both with the hour, minute and bound flag.
        vm.singlePackage = pkg
        vm.formatWeekdays(days)
        vm.saveSettings(hour, minute, bound)
        idle()
    }

    /**
     * Sunday first, so Monday through Friday are on; saved, this gives 0x02+0x04+0x08+0x10+0x20 =
     * 0x3e.
     */
    private val weekdays = listOf(false, true, true, true, true, true, false)

    @Test
    fun savingALimitStoresItAndKeepsEveryOtherAppsLimit() {
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 1, 30, weekdays)
        // Clears the first app's edit state before the next save. Every test that saves more than
        // once does this between saves.
        vm.resetToDefault()
        // Only Sunday and Saturday are on, so the expected bits are 0x80 + 0x40 = 0xc0.
        save(vm, "com.example.b", 0, 45, listOf(true, false, false, false, false, false, true))

        val stored = limits()
        // Both keys are present, which shows that saving b did not drop a.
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
    fun deletingTheChosenLimitsKeepsTheOthers() {
        val vm = AppLimitSettingViewModel(app)
        // Three limits of 1 h each on weekdays, with a reset between saves.
        for (pkg in listOf("com.example.a", "com.example.b", "com.example.c")) {
            save(vm, pkg, 1, 0, weekdays)
            vm.resetToDefault()
        }
        // The selection is given as AppUsage rows that carry only a package name, here a and c.
        vm.limitedAppListData.value = listOf("com.example.a", "com.example.c").map { AppUsage().apply { packageName = it } }
        vm.deleteSelectedLimits(false)
        // The test treats deleteFinishedData turning false as the signal that the delete has
        // finished.
        waitUntil("the delete") { vm.deleteFinishedData.value == false }
        assertEquals(setOf("com.example.b"), limits().keys)
    }

    @Test
    fun aGameSavesItsRoundsAndTheRoundTextFollowsThePicker() {
        // Marks com.example.game as supporting rounds through the provider's game_round_supports
        // table before the ViewModel is created.
        context.contentResolver.insert(
            Uri.parse("content://" + ProviderAuthorities.getSafeProviderAuthority() + "/game_round_supports"),
            ContentValues().apply { put("app_packages", "com.example.game"); put("round_support", 1) },
        )
        val vm = AppLimitSettingViewModel(app)
        vm.singlePackage = "com.example.game"
        // The expected text assumes Robolectric's default English resources.
        assertEquals("3 rounds", vm.formatRoundNum(3))
        save(vm, "com.example.game", 1, 0, weekdays)
        val game = limits().getValue("com.example.game")
        assertTrue(game.supportRound)
        // A count of 3 is stored even though save() passes no round count.
        assertEquals(3, game.roundNum)
        // a positive round count saves as type 3 (rounds and time)
        assertEquals(3, game.setType)
    }

    @Test
    fun boundToAGuardASaveIsSentToTheGuardAppWithItsSettingAndNotStored() {
        val vm = AppLimitSettingViewModel(app)
        // An unbound limit for a is stored first, so that the later bound save can be shown to
        // leave it alone.
        save(vm, "com.example.a", 2, 0, weekdays)
        vm.resetToDefault()
        TestDevice.bindGuard(context)
        save(vm, "com.example.b", 1, 30, weekdays, bound = true)

        // single() requires exactly one send; the unbound save of a sent nothing.
        val sent = settingSends().single()
        assertEquals("com.coloros.melrelio", sent.component!!.packageName)
        assertEquals(15, sent.getIntExtra("request_type", 0))
        val meta = JSONObject(sent.getStringExtra("request_meta_data")!!)
        assertEquals("com.example.b", meta.getJSONArray("packageNameList").getString(0))
        // A limit of 1 h 30 is 90 min, which is 5,400,000 ms.
        assertEquals(90 * 60 * 1000L, meta.getLong("limitMillis"))
        // The sent days are the stored bits shifted down one place: 0x3e / 2 = 0x1f, so Monday
        // moves from 0x02 to 0x01.
        assertEquals(0x3e / 2, meta.getInt("limitDayOfWeek"))
        // waiting for the guard app: loading state, nothing stored here
        assertEquals(0, vm.progressData.value!!.state)
        // Only a is stored; b exists only in the send.
        assertEquals(setOf("com.example.a"), limits().keys)

        // the whole switch goes the same way while a limit exists
        assertFalse(vm.closeTimeLimit(true))
        idle()
        // The earlier settingSends() call consumed the save's intent, so only the switch intent is
        // left.
        val switch = settingSends().single()
        assertFalse(JSONObject(switch.getStringExtra("request_meta_data")!!).getBoolean("switchFlag"))
        // a keeps method 1, the value that the whole-switch test reads as on.
        assertEquals(1, limits().getValue("com.example.a").method)
    }

    @Test
    fun boundWithoutTheGuardAppNothingIsSentAndTheBlockIsCounted() {
        // The bind flag is set to true through the provider call, but TestDevice.bindGuard is not
        // called, unlike in the bound test above.
        context.contentResolver.call(UriContract.CONTENT_URI, "call_update_bind_status", null, Bundle().apply { putBoolean("hasBind", true) })
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.a", 1, 0, weekdays, bound = true)
        assertTrue(settingSends().isEmpty())
        // The test reads the counted block from selectedRoundData.
        assertEquals(1, vm.selectedRoundData.value)
        assertTrue(limits().isEmpty())
    }

    /** An installed app with a launcher entry and a label. */
    private fun install(pkg: String, label: String) {
        // The app gets a package entry, a labelled Main activity and a MAIN/LAUNCHER filter, so it
        // is both installed and launchable with its label.
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val component = android.content.ComponentName(pkg, "$pkg.Main")
        pm.addOrUpdateActivity(ActivityInfo().apply {
            packageName = pkg
            name = component.className
            nonLocalizedLabel = label
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        pm.addIntentFilterForActivity(component, android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /**
     * Lists the view and all of its descendants depth-first, with each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp-xhdpi")
    fun theLimitScreenListsTheStoredLimits() {
        // The qualifiers give the window a fixed 411×891 dp at xhdpi, which is 822×1782 px, so the
        // root has a real size to measure and draw.
        val controller = openWithTwoLimits()
        val root = controller.get().window.decorView
        // the limited-app list inside the preference screen
        val list = { limitedRows(controller.get()) }
        // Measures and lays out at the decor view's own size so that the list's rows exist before
        // their texts are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        val shown = texts(list()!!)
        assertTrue(shown.toString(), shown.contains("Video") && shown.contains("Chat"))

        // NATIVE graphics mode lets draw() render real pixels into this ARGB_8888 bitmap, which is
        // written as a PNG under target/screenshots.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshots").mkdirs()
        File("target/screenshots/app_limits.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        controller.pause().stop().destroy()
    }

    // ---- the screen, as a user drives it ----

    private fun launch(): org.robolectric.android.controller.ActivityController<AppLimitSettingActivity> {
        // a device grants the normal HIDE_OVERLAY_WINDOWS permission at install as the manifest asks
        shadowOf(app).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // An explicit class with the page's action, so the activity sees the same action it would
        // receive from outside.
        val intent = Intent("oplus.intent.action.ACTION_APP_LIMIT_PAGE").setClass(context, AppLimitSettingActivity::class.java)
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(AppLimitSettingActivity::class.java, intent).setup()
    }

    /** Video limited to 1 h and Chat to 2 h on weekdays; the screen opened once both are listed. */
    private fun openWithTwoLimits(): org.robolectric.android.controller.ActivityController<AppLimitSettingActivity> {
        install("com.example.limit.video", "Video")
        install("com.example.limit.chat", "Chat")
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.limit.video", 1, 0, weekdays)
        vm.resetToDefault()
        save(vm, "com.example.limit.chat", 2, 0, weekdays)
        val controller = launch()
        // Waits until both saved limits appear as rows of the list.
        waitUntil("the list") { limitedRows(controller.get())?.adapter?.itemCount == 2 }
        return controller
    }

    private fun AppLimitSettingActivity.limitFragment() =
        supportFragmentManager.findFragmentById(R.id.frame_layout) as app.limit.ui.AppLimitSettingFragment

    /** The panel fragment shown in the sheet under tag, once it is there. */
    private inline fun <reified T : androidx.fragment.app.Fragment> AppLimitSettingActivity.panel(tag: String): T {
        // Set from inside the polling lambda; it holds the latest match.
        var found: T? = null
        waitUntil("panel $tag") {
            // The sheet is found by tag in the limit fragment's child manager, and the panel is
            // then searched for among the sheet's own children.
            val sheet = limitFragment().childFragmentManager.findFragmentByTag(tag)
            found = sheet?.childFragmentManager?.fragments?.filterIsInstance<T>()?.firstOrNull()
            // The wait ends only once the panel has a view, so callers can read its widgets
            // straight away.
            found?.view != null
        }
        return found!!
    }

    /**
     * Returns null until a RecyclerView with an AppUsageAdapter is in the window.
     */
    private fun limitedRows(activity: AppLimitSettingActivity) =
        views(activity.window.decorView).filterIsInstance<RecyclerView>().firstOrNull { it.adapter is AppUsageAdapter }

    /** Turns the editor's wheels and presses its save item. */
    private fun saveInEditor(activity: AppLimitSettingActivity, hour: Int, minute: Int) {
        val editPanel = activity.panel<com.coloros.talrenix.view.AppLimitEditDialogFragment.AppLimitEditPanelFragment>("AppLimitEditDialogFragment")
        val editor = editPanel.childFragmentManager.fragments.filterIsInstance<com.coloros.talrenix.view.AppLimitEditDialogFragment>().single()
        // Setting the wheels directly stands in for scrolling them; the save item then reads these
        // values.
        val picker = editor.requireView().findViewById<com.coui.appcompat.picker.COUITimeLimitPicker>(R.id.picker_24_hours)
        picker.currentHour = hour
        picker.currentMinute = minute
        val toolbar = editor.requireView().findViewById<com.coui.appcompat.toolbar.COUIToolbar>(R.id.toolbar)
        // performIdentifierAction returns true only if the save item was found and handled.
        assertTrue(toolbar.menu.performIdentifierAction(R.id.menu_item_time_right, 0))
        idle()
    }

    /** A few minutes of use today, as the usage service reports it. */
    private fun usedToday(pkg: String) {
        TestDevice.grantUsageAccess(context)
        val now = System.currentTimeMillis()
        val dayStart = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 0); set(java.util.Calendar.MILLISECOND, 0)
        }.timeInMillis
        // Usage starts at the later of midnight and ten minutes ago, so it stays within today; at
        // 00:04, for example, it starts at midnight.
        val start = maxOf(dayStart, now - 10 * 60_000L)
        TestDevice.useApp(context, pkg, start, now - 1000)
        // Clears the repository cache so that the next read sees the usage just added.
        usage.data.UsageRepository.getInstance().clearCache()
    }

    @Test
    fun addingAnAppFromTheAddPanelStoresItsLimitAndListsIt() {
        install("com.example.limit.video", "Video")
        install("com.example.limit.chat", "Chat")
        usedToday("com.example.limit.video")
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.limit.chat", 2, 0, weekdays)
        val controller = launch()
        val activity = controller.get()
        // Only Chat is stored at this point, so the list has one row.
        waitUntil("the list") { limitedRows(activity)?.adapter?.itemCount == 1 }

        // Clicking the add preference opens the add panel.
        activity.limitFragment().findPreference<androidx.preference.Preference>("key_add_limit_app")!!.performClick()
        val addPanel = activity.panel<com.coloros.talrenix.view.AddAppLimitListFragment.AddAppLimitListPanelFragment>("AddAppLimitListFragment")
        val appList = { addPanel.childFragmentManager.fragments.single().view as RecyclerView }
        waitUntil("the app list") { appList().adapter?.itemCount ?: 0 >= 2 }
        // Selects Video; Chat is already limited.
        row(appList(), "Video").performClick()
        // The first toolbar item becomes enabled once a row is selected.
        assertTrue(addPanel.toolbar.menu.getItem(0).isEnabled)
        assertTrue(addPanel.toolbar.menu.performIdentifierAction(0, 0))
        idle()

        saveInEditor(activity, 1, 15)
        waitUntil("the saved limit") { limits().containsKey("com.example.limit.video") }
        val video = limits().getValue("com.example.limit.video")
        assertEquals(1, video.activeHour)
        assertEquals(15, video.activeMinute)
        // No days were chosen in the editor, yet Monday to Friday (0x3e) was stored.
        assertEquals(0x3e, video.weekdayIntBits)
        // Chat's 2 h limit is unchanged by the addition.
        assertEquals(2, limits().getValue("com.example.limit.chat").activeHour)
        waitUntil("both listed") { limitedRows(activity)?.adapter?.itemCount == 2 }
        controller.pause().stop().destroy()
    }

    private fun row(list: RecyclerView, label: String): View {
        // Measures 400 px wide and up to 4000 px tall so that the rows are bound before they are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 400, list.measuredHeight)
        // Fails with the texts it did find, so a missing label is visible in the message.
        val text = views(list).filterIsInstance<TextView>().firstOrNull { it.text == label } ?: error("$label not in ${texts(list)}")
        // Walks up from the label to the list's direct child, which is the row view that handles
        // clicks.
        return generateSequence(text as View) { it.parent as? View }.first { it.parent === list }
    }

    @Test
    fun tappingALimitedAppEditsItsLimit() {
        val controller = openWithTwoLimits()
        val activity = controller.get()

        // A tap on a listed row opens the editor for that app's limit.
        row(limitedRows(activity)!!, "Video").performClick()
        idle()
        saveInEditor(activity, 0, 40)
        waitUntil("the edited limit") { limits().getValue("com.example.limit.video").activeMinute == 40 }
        assertEquals(0, limits().getValue("com.example.limit.video").activeHour)
        // Only Video's limit changed.
        assertEquals(2, limits().getValue("com.example.limit.chat").activeHour)
        controller.pause().stop().destroy()
    }

    @Test
    fun longPressSelectAllAndDeleteThroughTheBottomBarAndItsDialog() {
        val controller = openWithTwoLimits()
        val activity = controller.get()

        // A long press starts edit mode, which adds select-all to the toolbar.
        row(limitedRows(activity)!!, "Video").performLongClick()
        val toolbar = activity.findViewById<com.coui.appcompat.toolbar.COUIToolbar>(R.id.main_toolbar)
        waitUntil("edit mode") { toolbar.menu.findItem(R.id.item_select_all) != null }
        assertTrue(toolbar.menu.performIdentifierAction(R.id.item_select_all, 0))
        idle()
        // After select-all, the item's title switches to the opposite action.
        assertEquals("Deselect all", toolbar.menu.findItem(R.id.item_select_all).title.toString())
        val bar = activity.findViewById<com.coui.appcompat.bottomnavigation.COUINavigationView>(R.id.navigation_tool)
        assertTrue(bar.menu.getItem(0).isEnabled)
        bar.menu.performIdentifierAction(R.id.item_delete, 0)
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Falls back to the dialog's first TextView when the shadow reports no title.
        assertEquals("Remove the limits of 2 apps?", shadowOf(dialog).title.toString().ifEmpty { views(dialog.window!!.decorView).filterIsInstance<TextView>().first().text.toString() })
        // the delete button deletes; cancel would only close the dialog
        assertEquals("Delete", dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).text.toString())
        // Here the negative button deletes and the positive one cancels, so the test clicks the
        // negative button.
        assertEquals("Cancel", dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil("the delete") { limits().isEmpty() }
        controller.pause().stop().destroy()
    }

    @Test
    fun theWholeSwitchTurnsTheStoredLimitsOffAndOn() {
        install("com.example.limit.video", "Video")
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.limit.video", 1, 0, weekdays)
        val controller = launch()
        val activity = controller.get()
        // The switch is looked up before the list loads; its checked state is asserted only after
        // the wait.
        val switch = activity.limitFragment().findPreference<com.coui.appcompat.preference.COUISwitchPreference>("key_limit_app_switch")!!
        waitUntil("the list") { limitedRows(activity)?.adapter?.itemCount == 1 }
        assertTrue(switch.isChecked)

        switch.performClick()
        // Method 0 marks the stored limit as off; 1, checked below, marks it as on.
        waitUntil("limits off") { limits().getValue("com.example.limit.video").method == 0 }
        assertFalse(switch.isChecked)
        switch.performClick()
        waitUntil("limits on") { limits().getValue("com.example.limit.video").method == 1 }
        assertTrue(switch.isChecked)
        // with no screen password yet, turning limits on offers to set one: the user closes the offer
        val offer = activity.limitFragment().childFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().single()
        offer.dismiss()
        idle()
        controller.pause().stop().destroy()
    }

    @Test
    fun boundToAGuardTheSaveWaitsInAPopupThatTheGuardsStatusBroadcastCloses() {
        install("com.example.limit.video", "Video")
        val vm = AppLimitSettingViewModel(app)
        save(vm, "com.example.limit.video", 1, 0, weekdays)
        TestDevice.bindGuard(context)
        val cm = context.getSystemService(android.net.ConnectivityManager::class.java)
        // Before launch, the active network is given internet capability.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        val controller = launch()
        val activity = controller.get()
        waitUntil("the list") { limitedRows(activity)?.adapter?.itemCount == 1 }
        // Drains any sends made while the screen opened, so that the next call sees only the
        // edit's send.
        settingSends()

        row(limitedRows(activity)!!, "Video").performClick()
        idle()
        saveInEditor(activity, 2, 30)
        val sent = settingSends().single()
        // An edit of an existing limit is sent with type 12; the new bound save in the ViewModel
        // test was sent with type 15.
        assertEquals(12, sent.getIntExtra("request_type", 0))
        // A limit of 2 h 30 is 150 min, which is 9,000,000 ms.
        assertEquals(150 * 60_000L, JSONObject(sent.getStringExtra("request_meta_data")!!).getLong("limitMillis"))
        val popup = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        // The stored limit stays at 1 h while the popup waits for the guard app.
        assertEquals(1, limits().getValue("com.example.limit.video").activeHour)

        // the guard app reports the setting applied: the popup closes a second later
        AppSettingSender.sendSettingStatus(context, "id-1", 6, true, false, "com.example.limit.video", 0)
        // Moves the paused looper's clock forward 2 s, past the popup's one-second close delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        waitUntil("the popup closed") { !popup.isShowing }
        controller.pause().stop().destroy()
    }
}
