/*
 * Starts the usage overview through the screen-time action, as the system would, and waits for
 * MainUsageFragment to finish its load. It then checks what the day and week pages, the top list,
 * the category views, the tabs, and the detail and limit screens show. setUp fixes the data every
 * test reads: today VIDEO from 9:00 for 90 minutes and CHAT from 10:00 for 30, 120 minutes in all,
 * and yesterday CHAT for 20. Because the app's database outlives a test, setUp first clears
 * limits, binding, password and the usage cache. start() leads every test, and openDetail must
 * follow a click, since it takes the intent that click started.
 */
package com.coloros.talrenix

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.TimeTextUtils
import app.limit.ui.MainFragment
import app.limit.ui.MainUsageFragment
import app.util.DateUtils
import com.coloros.talrenix.model.TimeUsageItemInfo
import com.coloros.talrenix.module.main.view.MainActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import usage.data.UsageRepository

/**
 * The usage overview as the system starts it (ACTION_SCREEN_TIME_PAGE), on usage fed to
 * UsageStatsManager: day pages, week pages, totals, top apps, category indicators, compare texts.
 */
@RunWith(RobolectricTestRunner::class)
class UsageStatsTest {
    private lateinit var context: Context
    /**
     * As a rule it runs before setUp, so `now` and all session times are in the noon zone; every
     * session here ends by 10:30, before local noon.
     */
    @get:Rule val clock = NoonClock()
    private lateinit var now: Calendar

    @Before
    fun setUp() {
        now = Calendar.getInstance()
        context = ApplicationProvider.getApplicationContext()
        OtherApps.register()
        // the app's database outlives one test: start with no limits and no binding
        app.limit.AppLimitUtil.closeWholeLimitSettings(context)
        app.limit.AppUsageDBUtil.setSettingsBoolean(context, "family_guard_bind_status", false)
        keystore.AndroidKeyStoreProvider.install()
        // With the binding off and the password reset, the limit switch later needs no
        // verification.
        kotlinx.coroutines.runBlocking { password.ScreenLimitPassWordUtil.resetPassword() }
        // HIDE_OVERLAY_WINDOWS is a normal permission: a device grants it at install as the manifest asks.
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        TestDevice.grantUsageAccess(context)
        listOf(VIDEO, CHAT).forEach { TestDevice.addLauncherApp(context, it) }
        // Cleared before the sessions are added, so the first load reads them rather than a cached
        // result from an earlier test.
        UsageRepository.getInstance().clearCache()
        session(VIDEO, at(0, 9), 90)
        session(CHAT, at(0, 10), 30)
        session(CHAT, at(1, 10), 20)
    }

    private fun session(pkg: String, start: Long, minutes: Int) = TestDevice.useApp(context, pkg, start, start + minutes * MINUTE)

    private fun at(daysBack: Int, hour: Int): Long = (now.clone() as Calendar).apply {
        add(Calendar.DAY_OF_MONTH, -daysBack)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Expected texts come from the app's own formatter, so they match whatever wording it
     * produces.
     */
    private fun duration(minutes: Long) = TimeTextUtils.formatDuration(context, minutes * MINUTE)

    /** Starts the overview as the settings search or the home page's entry does, and waits for its load. */
    private fun start(extras: Intent.() -> Unit = {}): Pair<AppCompatActivity, MainUsageFragment> {
        // Setting the package limits matching to this app; single() fails the test unless exactly
        // one activity handles the action.
        val intent = Intent("oplus.intent.action.ACTION_SCREEN_TIME_PAGE").setPackage(context.packageName)
        val info = context.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        intent.setClassName(context, info.name).extras()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        var usage: MainUsageFragment? = null
        // Polls up to 300 times, 20 ms apart, idling the main looper so posted results reach the
        // UI. It stops once the fragment exists, its resultState has status 1 and the list has
        // rows. Running out of tries is not a failure here: usage!! throws only if the fragment
        // never appeared.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            val main = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().firstOrNull()
            usage = main?.childFragmentManager?.fragments?.filterIsInstance<MainUsageFragment>()?.firstOrNull()
            if (usage != null && usage.viewModel.resultState.value?.status == 1 &&
                usage.binding.recyclerView.adapter?.itemCount ?: 0 > 0) break
            Thread.sleep(20)
        }
        // A last idle lets work posted after the final check reach the views.
        shadowOf(Looper.getMainLooper()).idle()
        return activity to usage!!
    }

    /**
     * Reads the list the adapter holds, cast to ListAdapter, rather than laid-out rows, so no
     * measuring is needed.
     */
    private fun MainUsageFragment.shownList(): List<TimeUsageItemInfo> =
        (binding.recyclerView.adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList.map { it as TimeUsageItemInfo }

    @Test
    fun dayTabShowsOnePagePerDayWithTodaysTotalsTopAppsAndCategories() {
        val (_, fragment) = start()
        val pager = fragment.binding.chartOverview.chartDay.usageChartContainer
        assertEquals(7, pager.adapter!!.count)
        // Seven day pages, with the last one, index 6, current: today is the last page and index 5
        // is yesterday.
        assertEquals(6, pager.currentItem)
        assertEquals(duration(120), fragment.binding.chartOverview.value.text.toString())
        // the chart's hours are labelled 0, 6, 12 and 18, left to right
        val marks = fragment.binding.chartOverview.chartDay.usageChartXMarks.getChildViews().map { it as android.widget.TextView }
        assertEquals(listOf("0", "6", "12", "18"), marks.map { it.text.toString() })
        // Left positions that are already sorted and distinct mean the marks stand strictly left
        // to right in the listed order.
        assertEquals(marks.map { it.left }.sorted().distinct(), marks.map { it.left })
        assertEquals(listOf(VIDEO, CHAT), fragment.shownList().map { it.iconKey })
        // VIDEO with 90 minutes comes ahead of CHAT with 30.
        assertEquals(listOf(90 * MINUTE, 30 * MINUTE), fragment.shownList().map { it.usedMills })
        // Both apps fall into categories; the indicators' times add up to the day's total.
        val indicators = listOf(fragment.viewModel.firstTypeItem, fragment.viewModel.secondTypeItem, fragment.viewModel.thirdTypeItem)
            .mapNotNull { it.value }
        assertTrue(indicators.isNotEmpty())
        // The last category entry is today's; its three summary parts add up to 90 + 30 = 120
        // minutes.
        val sum = fragment.viewModel.categoryList!!.last().summary
        assertEquals(120 * MINUTE, sum.first.millis + sum.second.millis + sum.third.millis)
        // Today against yesterday: 120 - 20 minutes more.
        assertEquals(context.getString(R.string.today_compare_more, duration(100)),
            fragment.binding.chartOverview.label.text.toString())
    }

    @Test
    fun weekCardOpensOnTheWeekTabWithTheWeeksTotal() {
        val (activity, fragment) = start { putExtra("digital_open_card_type", 7) }
        // The test expects this card extra to select type 1, the week tab, in both the activity
        // and the overview fragment.
        assertEquals(1, (activity as MainActivity).selectedType)
        assertEquals(1, fragment.type)
        val weekStart = DateUtils.getWeekStart(now.timeInMillis)
        // Yesterday's 20 minutes count only if yesterday is in this week. On a Monday, the week's
        // start, yesterday belongs to the week before and the expected total is 120; on any other
        // day it is 140.
        val expected = 120L + if (at(1, 10) >= weekStart) 20 else 0
        val thisWeek = fragment.viewModel.categoryList!!.last()
        assertEquals(DateUtils.toDayKey(weekStart), thisWeek.dayName)
        assertEquals(expected * MINUTE, thisWeek.summary.totalMillis)
        // the week's first day is the day that its first bar's label names: Monday
        val firstDay = Calendar.getInstance().apply { timeInMillis = DateUtils.parseTimeKey(thisWeek.dayName) }.get(Calendar.DAY_OF_WEEK)
        assertEquals(Calendar.MONDAY, firstDay)
        val vm = fragment.viewModel
        // Here getWeekdayNames is indexed by Calendar's DAY_OF_WEEK value, and the first label of
        // the type 1 week must be Monday's name.
        assertEquals(vm.getWeekdayNames()[firstDay], vm.getWeekdayLabels(1).first())
    }

    @Test
    fun pastDayPageShowsThatDaysFiguresAndComparesWithTheDayBefore() {
        val (_, fragment) = start()
        val pager = fragment.binding.chartOverview.chartDay.usageChartContainer
        pager.currentItem = 5
        // Idling lets the page change reach the header and the list.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(duration(20), fragment.binding.chartOverview.value.text.toString())
        assertEquals(listOf(CHAT), fragment.viewModel.currentAppList.map { it.packageName })
        val yesterday = fragment.viewModel.categoryList!![5].label
        // Yesterday's 20 minutes against none the day before gives a 20-minute rise, labelled with
        // page 5's own name.
        assertEquals(context.getString(R.string.fmt_daily_compare_up, yesterday, duration(20)),
            fragment.binding.chartOverview.label.text.toString())
    }

    @Test
    fun theListSwitchShowsCategoriesInsteadOfApps() {
        val (_, fragment) = start()
        fragment.binding.contentLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup is a private field, read by reflection; choosing item 1 switches the list from
        // apps to categories.
        val popup = fragment.javaClass.getDeclaredField("popup").apply { isAccessible = true }.get(fragment)
            as com.coui.appcompat.poplist.COUIPopupListWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView as android.widget.ListView
        list.performItemClick(list, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        val shown = fragment.shownList()
        assertTrue(shown.isNotEmpty())
        assertTrue(shown.all { it is com.coloros.talrenix.model.TypeTimeUsageItemBean })
        // Category rows together hold all of the day's usage, 120 minutes.
        assertEquals(120 * MINUTE, shown.sumOf { it.usedMills })
        assertEquals(context.getString(R.string.shows_all_apps), fragment.binding.selectedTitle.text.toString())
    }

    @Test
    fun weekTabSwitchesTheOverviewToWeeksAndASecondSwitchWithin100msIsRefused() {
        val (activity, fragment) = start()
        val tabs = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.customView!!.performClick()
        // Week and then day are pressed back to back; the second press comes too soon and is
        // refused, so the activity stays on type 1.
        tabs.getTabAt(0)!!.customView!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, (activity as MainActivity).selectedType)
        // The fragment reloads for weeks in the background, so the loop waits up to 300 tries of
        // 20 ms for type 1 and a finished load.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (fragment.type == 1 && fragment.viewModel.resultState.value?.status == 1) break
            Thread.sleep(20)
        }
        assertEquals(1, fragment.type)
        val thisWeek = fragment.viewModel.categoryList!!.last()
        assertEquals(DateUtils.toDayKey(DateUtils.getWeekStart(now.timeInMillis)), thisWeek.dayName)
    }

    @Test
    fun aTabChipKeepsOneAnimationListenerEachHoweverOftenItIsPressedOrSwitched() {
        val (activity, _) = start()
        val chip = activity.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(0)!!.customView!!
        repeat(3) {
            // Three rounds of press, release and a selection toggle, each of which can run the
            // chip's animations.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { chip.onTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
            chip.isSelected = !chip.isSelected
        }
        // getDeclaredField looks only at the given class, so mUpdateListeners, declared on
        // ValueAnimator, is looked up with that owner rather than the animator's runtime class.
        fun Any.field(name: String, owner: Class<*> = javaClass) = owner.getDeclaredField(name).apply { isAccessible = true }.get(this)
        for (name in listOf("mScaleAnimator", "mTextColorAnimator", "mBackgroundColorAnimator")) {
            val animator = chip.field(name) as android.animation.ValueAnimator
            // Exactly one update listener per animator shows that presses and switches don't stack
            // listeners.
            assertEquals(name, 1, (animator.field("mUpdateListeners", android.animation.ValueAnimator::class.java) as List<*>).size)
        }
    }

    /** A row of the top list starts the detail screen with that row's item. */
    @Test
    fun aTopListRowStartsTheDetailScreenForItsApp() {
        val (activity, fragment) = start()
        val list = fragment.binding.recyclerView
        // An unspecified measure and a 1080 × 2000 layout make the RecyclerView bind rows; before
        // that, findViewHolderForAdapterPosition has no holder to return.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity takes the intent off the shadow's queue, so each started intent can
        // be read once.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.coloros.talrenix.ui.activity.TimeUsageDetailActivity", started.component!!.className)
        // The item is a parcelable inside a bundle extra, and both use the same key.
        val item = started.getBundleExtra("time_usage_info_key")!!.getParcelable<TimeUsageItemInfo>("time_usage_info_key")!!
        assertEquals(VIDEO, item.iconKey)
        assertEquals(90 * MINUTE, item.usedMills)
    }

    /** Starts the detail screen with the intent a row of the overview starts, and waits for its chart. */
    private fun openDetail(activity: AppCompatActivity): com.coloros.talrenix.ui.activity.TimeUsageDetailActivity {
        val started = shadowOf(activity).nextStartedActivity
        // The detail activity is built from the very intent the row started. ViewModelProvider on
        // that activity hands back the view model the activity itself uses, whose chart data the
        // loop waits on for up to 300 tries of 20 ms.
        val detail = Robolectric.buildActivity(com.coloros.talrenix.ui.activity.TimeUsageDetailActivity::class.java, started).setup().get()
        val vm = androidx.lifecycle.ViewModelProvider(detail)[app.disabledtime.TimeUsageDetailViewModel::class.java]
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (vm.usageChartData.value != null) break
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return detail
    }

    private fun detailVm(detail: com.coloros.talrenix.ui.activity.TimeUsageDetailActivity) =
        androidx.lifecycle.ViewModelProvider(detail)[app.disabledtime.TimeUsageDetailViewModel::class.java]

    private fun clickRow(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun anAppsDetailShowsItsChartTotalCompareAndUnlockCount() {
        val (activity, fragment) = start()
        clickRow(fragment.binding.recyclerView, 0)
        val detail = openDetail(activity)
        val vm = detailVm(detail)
        // a day chart has one bar per hour; the total adds up the hours
        assertEquals(24, vm.usageChartData.value!!.first.size)
        assertEquals(duration(90), vm.headerText.get())
        // VIDEO had no usage yesterday, so today's compare is 90 − 0 = 90 minutes more.
        assertEquals(context.getString(R.string.today_compare_more, duration(90)), vm.dayText.get())
        // One session today gives a count of one.
        assertEquals("1 time", vm.usageCountLiveData.value!!.description)
        assertEquals(VIDEO, vm.limitStateLiveData.value!!.packageName)
        // the y marks read down from the chart's top: 60 min, then 30 min at the middle line
        val marks = listOf(R.id.usage_time_label, R.id.usage_day_label).map { detail.findViewById<android.widget.TextView>(it).text.toString() }
        assertEquals(listOf(60, 30).map { context.getString(R.string.ud_time_label_format, it) }, marks)
    }

    @Test
    fun theLimitRowOpensTheLimitEditorAndTheSwitchStoresALimit() {
        val (activity, fragment) = start()
        clickRow(fragment.binding.recyclerView, 0)
        val detail = openDetail(activity)
        val switch = detail.findViewById<com.coui.appcompat.couiswitch.COUISwitch>(R.id.limit_time_switch_widget)
        // Off at first because setUp closed all limit settings.
        assertTrue(!switch.isChecked)
        // no guard and no password: the switch needs no verification
        switch.isChecked = true
        // the limit is written in the background
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (app.limit.AppLimitUtil.getAppLimitSetting(context, VIDEO).method == 1) break
            Thread.sleep(20)
        }
        assertEquals(1, app.limit.AppLimitUtil.getAppLimitSetting(context, VIDEO).method)
        val state = detailVm(detail).limitStateLiveData.value!!
        assertTrue(state.isLimitOn)
        // while the limit is on, the row's title reads the limit's days and time, not "No limit"
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(state.limitDesc.isNotEmpty())
        assertEquals(state.limitDesc, detail.findViewById<android.widget.TextView>(R.id.limit_time_title).text.toString())
        // the row opens the "Daily limit" panel on this app's limit; Save stores 1:30, Monday to Saturday
        var editor = openLimitEditor(detail, switch)
        editor.requireView().findViewById<com.coui.appcompat.picker.COUITimeLimitPicker>(R.id.picker_24_hours).apply { currentHour = 1; currentMinute = 30 }
        editor.requireView().findViewById<com.coloros.talrenix.view.DigitalDatePicker>(R.id.app_limit_day_picker)
            .setCheckedIndexes(listOf(false, true, true, true, true, true, true))
        editor.requireView().findViewById<com.coui.appcompat.toolbar.COUIToolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_time_right, 0)
        // activeMinute reaching 30 shows the save has been written; the hour and days are checked
        // next.
        TestDevice.waitUntil("the save", 5000) { app.limit.AppLimitUtil.getAppLimitSetting(context, VIDEO).activeMinute == 30 }
        val saved = app.limit.AppLimitUtil.getAppLimitSetting(context, VIDEO)
        assertEquals(listOf(1, 0x7e), listOf(saved.activeHour, saved.weekdayIntBits))
        // The row's description must first change from the one read before the edit, and then the
        // title must show the new one.
        TestDevice.waitUntil("the row", 5000) { detailVm(detail).limitStateLiveData.value!!.limitDesc != state.limitDesc }
        assertEquals(detailVm(detail).limitStateLiveData.value!!.limitDesc, detail.findViewById<android.widget.TextView>(R.id.limit_time_title).text.toString())
        // The old panel must be gone before the row is tapped again, or openLimitEditor's lookup
        // by tag could find it instead of the new one.
        TestDevice.waitUntil("the panel closed", 5000) { detail.supportFragmentManager.findFragmentByTag("AppLimitEditDialogFragment") == null }
        editor = openLimitEditor(detail, switch)
        // The reopened editor starts from the stored hour, 1.
        assertEquals(1, editor.requireView().findViewById<com.coui.appcompat.picker.COUITimeLimitPicker>(R.id.picker_24_hours).currentHour)
    }

    /** Taps the limit row and waits for the panel's editor. */
    private fun openLimitEditor(detail: AppCompatActivity, switch: android.view.View): com.coloros.talrenix.view.AppLimitEditDialogFragment {
        (switch.parent.parent as android.view.View).performClick()
        var editor: com.coloros.talrenix.view.AppLimitEditDialogFragment? = null
        TestDevice.waitUntil("the limit panel", 5000) {
            // The editor sits two levels down: under the fragment tagged
            // AppLimitEditDialogFragment, in its first child, as that child's
            // AppLimitEditDialogFragment. The wait ends once the editor's view exists.
            val panel = detail.supportFragmentManager.findFragmentByTag("AppLimitEditDialogFragment")?.childFragmentManager?.fragments?.firstOrNull()
            editor = panel?.childFragmentManager?.fragments?.filterIsInstance<com.coloros.talrenix.view.AppLimitEditDialogFragment>()?.firstOrNull()
            editor?.view != null
        }
        shadowOf(Looper.getMainLooper()).idle()
        return editor!!
    }

    @Test
    fun aCategorysDetailListsItsAppsAndEachOpensItsOwnDetail() {
        val (activity, fragment) = start()
        fragment.binding.contentLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = fragment.javaClass.getDeclaredField("popup").apply { isAccessible = true }.get(fragment)
            as com.coui.appcompat.poplist.COUIPopupListWindow
        val choices = popup.contentView as android.widget.ListView
        // Item 1 of the popup switches the list to categories, so row 0 opens a category's detail.
        choices.performItemClick(choices, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()
        clickRow(fragment.binding.recyclerView, 0)
        val detail = openDetail(activity)
        val apps = detail.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.app_time_usage_list)
        val shown = (apps.adapter as androidx.recyclerview.widget.ListAdapter<*, *>).currentList.map { it as TimeUsageItemInfo }
        assertEquals(listOf(VIDEO, CHAT), shown.map { it.iconKey })
        clickRow(apps, 0)
        // openDetail is given the detail activity, because the row clicked inside it started the
        // nested intent.
        val nested = openDetail(detail)
        assertEquals(shown[0].iconKey, detailVm(nested).limitStateLiveData.value!!.packageName)
    }

    @Test
    fun aPastDaysDetailShowsThatDaysFigures() {
        val (activity, fragment) = start()
        val pager = fragment.binding.chartOverview.chartDay.usageChartContainer
        pager.currentItem = 5
        shadowOf(Looper.getMainLooper()).idle()
        // On yesterday's page only CHAT was used, so row 0 is CHAT and its detail shows 20
        // minutes.
        clickRow(fragment.binding.recyclerView, 0)
        val detail = openDetail(activity)
        val vm = detailVm(detail)
        assertEquals(duration(20), vm.headerText.get())
    }

    @Test
    fun chartRangeRoundsUpToEightSixteenOrTwentyFourHours() {
        val (_, fragment) = start()
        val vm = fragment.viewModel
        // Buckets are 8, 16 and 24 hours in milliseconds: 0 rounds up to 8 h, one millisecond past
        // 8 h goes to 16 h, exactly 16 h stays, and one past that goes to 24 h.
        assertEquals(28_800_000, vm.roundToBucket(0))
        assertEquals(57_600_000, vm.roundToBucket(28_800_001))
        assertEquals(57_600_000, vm.roundToBucket(57_600_000))
        assertEquals(86_400_000, vm.roundToBucket(57_600_001))
        // 180 minutes over 2 days averages 90 minutes, formatted as 1 hour and 30 minutes.
        assertEquals(context.getString(R.string.time_average_fmt, 1L, 30L), vm.formatAverageTime(3 * 60 * MINUTE, 2))
    }

    companion object {
        const val MINUTE = 60_000L
        const val VIDEO = "com.example.video"
        const val CHAT = "com.example.chat"
    }
}
