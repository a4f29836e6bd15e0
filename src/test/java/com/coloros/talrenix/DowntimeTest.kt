package com.coloros.talrenix

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

/** Downtime: the schedule screens, the white list and the stored rows behind them. */
@RunWith(RobolectricTestRunner::class)
class DowntimeTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        OtherApps.register()
        // a device grants this normal permission at install, as the manifest asks
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        listOf(VIDEO to "Video", CHAT to "Chat").forEach { (pkg, label) -> addLauncherApp(pkg, label) }
    }

    @After
    fun tearDown() = ShadowBinder.reset()

    private fun addLauncherApp(pkg: String, label: String) {
        val component = ComponentName(pkg, "$pkg.Main")
        val pm = shadowOf(context.packageManager)
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Package name to immutable flag, as stored in disabled_time_white_list. */
    private fun storedWhiteList(): Map<String, Int> =
        context.contentResolver.query(UriContract.DisabledTimeWhiteListUris.DISABLED_TIME_WHITE_LIST_URI, null, null, null, null)!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("package_name")) to c.getInt(c.getColumnIndexOrThrow("immutable")) else null }.toMap()
        }

    private fun whiteListIntent(settings: DisabledTimeSettings) = Intent(context, DisabledTimeWhiteListSelectActivity::class.java)
        .putExtra("EXTRA_SETTINGS", Bundle().apply { putSerializable("EXTRA_SETTINGS", settings) })

    private fun rows(activity: FragmentActivity): List<DisabledTimeListPreference> {
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
        val category = fragment.findPreference<COUIPreferenceCategory>("selectable_list")!!
        return (0 until category.preferenceCount).map { category.getPreference(it) as DisabledTimeListPreference }
            .filter { it.key in listOf(VIDEO, CHAT) }
    }

    @Test
    fun whiteListSearchShowsOnlyMatchingApps() {
        val settings = DisableTimeUtils.getSavedDisabledTimeSettings(context)
        val controller = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings)).setup()
        waitUntil("the app list") { rows(controller.get()).size == 2 }
        val toolbar = controller.get().findViewById<androidx.appcompat.widget.Toolbar>(R.id.preference_toolbar)
        assertTrue(toolbar.menu.performIdentifierAction(R.id.menu_search, 0))
        val search = toolbar.menu.findItem(R.id.menu_search).actionView as com.coui.appcompat.searchview.COUISearchViewAnimate
        assertEquals(android.view.View.VISIBLE, search.visibility)
        search.searchView.setQuery("vid", false)
        assertEquals(listOf(VIDEO), rows(controller.get()).map { it.key })
        search.functionalButton.performClick()
        assertEquals(setOf(VIDEO, CHAT), rows(controller.get()).map { it.key }.toSet())
    }

    @Test
    fun whiteListChoiceIsStoredReturnedAndSurvivesRecreation() {
        val settings = DisableTimeUtils.getSavedDisabledTimeSettings(context).apply {
            getmWhiteListPackages().add(DisabledTimeSettings.WhiteListPackage(CHAT))
        }
        val defaults = DisableTimeUtils.getDefaultWhiteList(context).toList()
        val controller = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings)).setup()
        waitUntil("the app list") { rows(controller.get()).isNotEmpty() }
        // the earlier choice comes first and checked; immutable defaults are not offered
        assertEquals(listOf(CHAT to true, VIDEO to false), rows(controller.get()).map { it.key to it.isChecked })

        rows(controller.get()).first { it.key == VIDEO }.performClick()
        waitUntil("the saved white list") { storedWhiteList().containsKey(VIDEO) }
        val stored = storedWhiteList()
        assertEquals(setOf(VIDEO, CHAT), stored.filterValues { it == 0 }.keys)
        assertTrue(defaults.all { stored[it] == 1 })

        // the process is gone while the screen is in the background: its state comes back parceled
        val state = Bundle()
        controller.saveInstanceState(state)
        val parcel = Parcel.obtain()
        parcel.writeBundle(state)
        parcel.setDataPosition(0)
        val restored = parcel.readBundle(javaClass.classLoader)!!
        parcel.recycle()
        controller.pause().stop().destroy()
        val again = Robolectric.buildActivity(DisabledTimeWhiteListSelectActivity::class.java, whiteListIntent(settings))
            .setup(restored)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        waitUntil("the restored list") { rows(again.get()).size == 2 }
        assertEquals(listOf(true, true), rows(again.get()).map { it.isChecked })

        again.get().onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(again.get()).resultCode)
        assertEquals(setOf(VIDEO, CHAT), shadowOf(again.get()).resultIntent.getStringArrayListExtra("EXTRA_SETTINGS")!!.toSet())
        assertFalse(again.get().isFinishing.not())
    }

    companion object {
        const val VIDEO = "com.example.video"
        const val CHAT = "com.example.chat"
    }
}
