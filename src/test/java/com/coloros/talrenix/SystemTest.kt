/*
 * Drives the app's system-facing entry points the way the device would, then checks their effects:
 * guard instructions and their statuses sent by broadcast, the app-type preset and network fetch,
 * the backup and restore plugins, rules-engine data requests and the self-kill check. Shared
 * helpers do the setup. instruction() sends one broadcast and drains the main looper,
 * localActions() collects local broadcasts, and addLauncherApp() makes a package visible both to
 * launcher queries and to package lookups. Most checks wait with waitUntil instead of asserting at
 * once, because the handled work can finish after the broadcast returns. setUp registers OtherApps
 * before every test, and tearDown restores the binder and the default time zone.
 */
package com.coloros.talrenix

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import app.binding.visibility.ProviderAuthorities
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.TestDevice.waitUntil
import com.coloros.talrenix.apptype.AppTypeFetchService
import com.coloros.talrenix.model.database.UriContract
import network.AppInfoClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import app.overview.model.MainModel
import app.process.SelfKillManager
import app.util.DateUtils
import com.coloros.talrenix.backup.DigitalBRPluginService
import com.coloros.talrenix.backup.DigitalBackupPlugin
import com.coloros.talrenix.backup.DigitalRestorePlugin
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.BRPluginService
import app.limit.DisableTimeUtils
import android.os.Bundle
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import java.io.File
import java.net.ServerSocket
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

/**
 * System hooks as the device drives them: guard instructions and their statuses by broadcast, the
 * app-type sort and the cloud fetch (against the local stand-in of the app-type service).
 */
@RunWith(RobolectricTestRunner::class)
class SystemTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resolver = context.contentResolver
    /**
     * This is a getter, so each use takes the shadow of the current NotificationManager instead of
     * keeping one.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    /**
     * Built from the safe provider authority when the instance is made; tests read and write guard
     * rows here.
     */
    private val guardUri = Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}/guard_info")

    @Before
    fun setUp() {
        OtherApps.register()
    }

    /**
     * The rule gives each test a fresh folder and deletes it afterwards, so backup files never
     * leak between tests.
     */
    @get:org.junit.Rule
    val folder = TemporaryFolder()
    /**
     * The zone is captured when the test instance is made, before any test body changes it, so
     * tearDown can put back the zone that held before the test.
     */
    private val defaultZone: TimeZone = TimeZone.getDefault()

    @After
    fun tearDown() {
        // Clears the shadow Binder's state so one test's calling identity does not carry into the
        // next.
        ShadowBinder.reset()
        TimeZone.setDefault(defaultZone)
    }

    private fun instruction(action: String, type: Int, data: String, extras: Intent.() -> Unit = {}) {
        // The data is embedded as a quoted JSON string, not as an object. With id fixed at 7, type
        // 9 and data "{}", the text is {"id":7,"type":9,"data":"{}"}, which the QR test later
        // reads back word for word.
        val text = """{"id":7,"type":$type,"data":${org.json.JSONObject.quote(data)}}"""
        // The type goes out twice: as an int extra and inside the instruction text.
        context.sendBroadcast(Intent(action)
            .putExtra("type", type).putExtra("instruction", text).apply(extras))
        // Robolectric delivers broadcasts on the main looper, so idling it runs the receivers
        // before this helper returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The returned list grows in place as matching local broadcasts arrive. Callers keep it and
     * inspect it after triggering the action.
     */
    private fun localActions(vararg actions: String): MutableList<Intent> {
        val got = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                got.add(intent)
            }
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter().apply { actions.forEach(::addAction) })
        return got
    }

    private fun addLauncherApp(pkg: String, game: Boolean = false) {
        // The launcher match lets launcher-activity queries list the package. installPackage lets
        // lookups by name find it, with CATEGORY_GAME set only when game is true.
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = pkg; name = "$pkg.Main" } },
        )
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                category = if (game) ApplicationInfo.CATEGORY_GAME else ApplicationInfo.CATEGORY_UNDEFINED
            }
        })
    }

    private fun storedTypes(): Map<String, Int> = AppUsageDBUtil.getAllAppType2(context)

    @Test
    fun observerChangeInstructionNotifiesAndStoresTheContentCategory() {
        // The guard row for u1 must exist first, so the instruction naming observerUserId u1 has a
        // row whose category it can update.
        resolver.insert(guardUri, ContentValues().apply { put("guard_id", "u1"); put("guard_name", "Mum") })
        instruction("coloros.intent.action.BROADCAST_SERVER_INSTRUCTION", 8,
            """{"observerName":"Mum","observerUserId":"u1","contentCategory":3}""")

        // The stored category is polled until it reads 3, the value in the instruction.
        waitUntil("content category stored") {
            resolver.query(guardUri, arrayOf("guard_content_category"), "guard_id=?", arrayOf("u1"), null)!!
                .use { it.moveToFirst() && it.getInt(0) == 3 }
        }
        // A notification must be posted under id 13, with a title that begins with the observer
        // name from the instruction.
        val posted = notifications.getNotification(13)
        assertNotNull(posted)
        assertTrue(posted.extras.getCharSequence("android.title").toString().startsWith("Mum"))
    }

    /** The text of the QR code that the page's image shows, as a scanner reads it. */
    private fun shownCode(page: android.app.Activity): String {
        // The image is cast to BitmapDrawable, so anything else in the view fails the test here.
        val bitmap = (page.findViewById<android.widget.ImageView>(R.id.qr_code_image).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // getPixels copies the bitmap row by row into the array, with a stride of one width,
        // giving width × height ARGB values.
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // The hybrid binarizer turns luminance into black and white for the reader. If no code is
        // found, decode throws and the test fails.
        return com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source))).text
    }

    @Test
    fun bindInstructionOnTheOplusActionShowsTheQrPageOrHandsItOn() {
        // The receiver is registered before any instruction is sent, so the later hand-on
        // broadcast cannot be missed.
        val local = localActions("com.coloros.talrenix.BROADCAST_START_GUARDMODIFY")
        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{}")
        waitUntil("QR notification") { notifications.getNotification(10) != null }
        // tapping the notification opens the page, whose code reads the instruction
        notifications.getNotification(10).contentIntent.send()
        val opened = shadowOf(context as android.app.Application).nextStartedActivity
        // a device grants the normal HIDE_OVERLAY_WINDOWS permission at install as the manifest asks
        shadowOf(context).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // The page is built from the recorded intent, so it sees the same extras the notification
        // carried. setup runs create, start and resume.
        val page = Robolectric.buildActivity(com.coloros.talrenix.module.setting.QRCodeGeneratePageActivity::class.java, opened).setup()
        assertEquals("""{"id":7,"type":9,"data":"{}"}""", shownCode(page.get()))

        // The same instruction with the cancel flag must remove notification 10.
        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{}") { putExtra("cancel_bind_notification", true) }
        waitUntil("QR notification cancelled") { notifications.getNotification(10) == null }

        // with the page showing, the next instruction is handed on to it
        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{\"step\":2}") { putExtra("extra_foreground", true) }
        waitUntil("instruction handed on") { local.isNotEmpty() }
        // The text handed on must equal the code the open page now shows, so the page redraws from
        // the broadcast it receives.
        assertEquals(local[0].getStringExtra("instruction"), shownCode(page.get()))
        // Ends the page's lifecycle before the test finishes.
        page.pause().stop().destroy()
    }

    @Test
    fun unbindCheckClearsTheUploadStampsWhenNoGuardIsLeft() {
        // Both stamps start non-zero, so a reset to "0" can be seen.
        AppUsageDBUtil.setSettingsValue2(context, "upload_day_stamp", "5")
        AppUsageDBUtil.setSettingsValue2(context, "upload_hour_stamp", "6")
        instruction("coloros.intent.action.BROADCAST_SERVER_INSTRUCTION", 10, "{}")

        waitUntil("unbind check") {
            // Each poll moves the background executor's looper ahead two seconds, so work delayed
            // there gets a chance to run.
            shadowOf(executor.BackgroundExecutor.getHandler().looper).idleFor(Duration.ofSeconds(2))
            AppUsageDBUtil.getSettingsValue2(context, "upload_day_stamp") == "0"
        }
        assertEquals("0", AppUsageDBUtil.getSettingsValue2(context, "upload_hour_stamp"))
    }

    @Test
    fun instructionStatusesAreBroadcastLocallyByType() {
        // mapOf keeps insertion order, and the loop below relies on it to pair index i with the
        // i-th expected action.
        val expected = mapOf(
            11 to "local.intent.aciton.FAMILY_GUARD_DELAY_STATUS",
            12 to "local.intent.aciton.FAMILY_GUARD_SETTING_STATUS",
            13 to "local.intent.aciton.FAMILY_GUARD_DISABLEDTIME_STATUS",
            14 to "local.intent.aciton.FAMILY_GUARD_DELAY_DISABLEDTIME_STATUS",
            20 to "local.intent.aciton.INSTRUCTION_STATUS",
            25 to "local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_STATUS ",
        )
        val local = localActions(*expected.values.toTypedArray())
        // Even indices (types 11, 13, 20) use the first status action and odd ones (12, 14, 25)
        // the second, so both actions are exercised.
        expected.keys.forEachIndexed { i, type ->
            context.sendBroadcast(Intent(if (i % 2 == 0) "coloros.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS"
                else "oplus.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS")
                .putExtra("type", type).putExtra("status", 1).putExtra("id", "r$type"))
            shadowOf(Looper.getMainLooper()).idle()
            // The test waits for exactly one more local broadcast per type, so local[i] is the one
            // this status caused.
            waitUntil("status of type $type") { local.size == i + 1 }
            assertEquals(expected[type], local[i].action)
            assertEquals(1, local[i].getIntExtra("status", -1))
        }
    }

    @Test
    fun presetSortsTheLauncherAppsFromTheCategoryLists() {
        addLauncherApp("com.android.contacts")
        addLauncherApp("p.some.game", game = true)
        addLauncherApp("com.taobao.taobao")
        addLauncherApp("p.unknown")

        // The preset is finished once the app_type_preset state reads true.
        AppTypeFetchService.startPreSetAppType(context)
        waitUntil("preset done") { AppUsageDBUtil.getSettingsState(context, "app_type_preset") }

        // p.unknown gets no stored type. p.some.game appears in no list here, only with the game
        // category, and is stored as 8.
        assertEquals(mapOf("com.android.contacts" to 4, "p.some.game" to 8, "com.taobao.taobao" to 1), storedTypes())
        // The provider call returns a bundle whose list holds only the packages of type 8.
        val games = resolver.call(UriContract.CONTENT_URI, "METHOD_GET_APP_TYPE", null, null)!!
            .getStringArrayList("EXTRA_APP_TYPE_LIST")
        assertEquals(listOf("p.some.game"), games)
    }

    @Test
    fun onlineFetchStoresWhatTheServiceAnswersAndTheAppTypeCallListsTheGames() {
        addLauncherApp("com.android.settings")
        addLauncherApp("p.other.game", game = true)
        addLauncherApp("tv.danmaku.bili")
        addLauncherApp("p.unknown")

        AppTypeFetchService.startOnlineFetchAppType(context)
        // The fetch counts as done once a fetch-all time has been stored.
        waitUntil("fetch done") { AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_all_time").isNotEmpty() }

        // The stored types are the ones the service answered. p.unknown again gets no entry.
        assertEquals(mapOf("com.android.settings" to 6, "p.other.game" to 8, "tv.danmaku.bili" to 2), storedTypes())
        val games = resolver.call(UriContract.CONTENT_URI, "METHOD_GET_APP_TYPE", null, null)!!
            .getStringArrayList("EXTRA_APP_TYPE_LIST")
        assertEquals(listOf("p.other.game"), games)
    }

    @Test
    fun fullFetchThatGetsNoAnswerKeepsTheStoredTypesAndStaysDue() {
        // A type stored beforehand. It must survive a fetch that fails.
        resolver.insert(Uri.withAppendedPath(UriContract.CONTENT_URI, "app_category"),
            ContentValues().apply { put("app_package", "p.kept"); put("category", 5) })
        addLauncherApp("com.android.settings")
        // Port 0 takes a free port and use closes it at once, so the address points at a port
        // where nothing listens.
        val closedPort = ServerSocket(0).use { it.localPort }
        AppUsageDBUtil.setSettingsValue2(context, AppInfoClient.SETTING_SERVER_ADDRESS, "http://localhost:$closedPort/apptype")

        // A request that cannot connect yields an empty result rather than an exception.
        assertTrue(AppInfoClient.getInstance().fetchAppTypes(arrayOf("com.android.settings")).isEmpty())
        val fetch = Intent(context, AppTypeFetchService::class.java).putExtra("action_app_type_fetch", 2)
        Robolectric.buildService(AppTypeFetchService::class.java, fetch).create().startCommand(0, 1)
        // An IntentService handles intents on its own thread named IntentService[name]. Idling
        // that looper runs the queued fetch before the checks below.
        org.robolectric.shadows.ShadowLooper.getAllLoopers()
            .filter { it.thread.name == "IntentService[AppTypeFetch]" }.forEach { shadowOf(it).idle() }

        // Only the earlier row remains, and the fetch-all time stays empty, so a full fetch is
        // still due.
        assertEquals(mapOf("p.kept" to 5), storedTypes())
        assertEquals("", AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_all_time"))
    }

    private fun limitUri() = Uri.withAppendedPath(UriContract.CONTENT_URI, "app_use_limit_settings")

    /**
     * Each limit row is formatted as package:HhMm days D method M. The row storeSettings writes
     * becomes "p.video:1h30m days 127 method 1".
     */
    private fun limits(): List<String> = resolver.query(limitUri(), null, null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) "${c.getString(c.getColumnIndex("app_package"))}:" +
            "${c.getInt(c.getColumnIndex("active_hours"))}h${c.getInt(c.getColumnIndex("active_minutes"))}m" +
            " days ${c.getInt(c.getColumnIndex("days_in_week"))} method ${c.getInt(c.getColumnIndex("method"))}" else null }.toList()
    }

    /** The backup app binds to the plugin service and runs one plugin with the given roots. */
    private fun runPlugin(plugin: Class<*>, root: File): Bundle {
        // onBind returns the plugin binder. runPlugin is given the plugin's class name and uses
        // the same folder for both roots of the engine config.
        val binder = Robolectric.buildService(DigitalBRPluginService::class.java).create().get()
            .onBind(Intent()) as BRPluginService.PluginBinder
        return binder.runPlugin(plugin.name, BRPluginHandler(), BREngineConfig(root.path, root.path))
    }

    private fun storeSettings() {
        resolver.insert(limitUri(), ContentValues().apply {
            put("app_package", "p.video"); put("limit_mode", 1); put("active_hours", 1); put("active_minutes", 30)
            put("days_in_week", 127); put("method", 1)
        })
        DisableTimeUtils.updateDisabledTimeSettings(context, DisabledTimeSettings().apply {
            // Downtime runs on days mask 62 with method 1, from 22 × 3,600,000 = 79,200,000 ms
            // after midnight to 7 × 3,600,000 = 25,200,000 ms. The end is earlier than the start,
            // so the span crosses midnight.
            setmDaysOfWeek(62); setmMethod(1); setmTimeStartOfDay(22 * 3600_000L); setmTimeEndOfDay(7 * 3600_000L)
        })
        MainModel.setDwbOpen(true)
    }

    private fun clearSettings() {
        resolver.delete(limitUri(), null, null)
        DisableTimeUtils.clearDisabledTime(context)
        MainModel.setDwbOpen(false)
    }

    @Test
    fun backupWritesTheSettingsAndRestoreOnAFreshInstallReadsThemBack() {
        storeSettings()
        val root = folder.newFolder("br")
        val result = runPlugin(DigitalBackupPlugin::class.java, root)

        // The backup plugin writes its settings to this file under the given root.
        val xml = File(root, "Setting/TalreNix/digital_backup.xml").readText()
        assertTrue(xml, xml.contains("<app_package>p.video</app_package>"))
        assertTrue(xml, xml.contains("<dwb_switch>0</dwb_switch>"))
        // The result bundle must report BR_RESULT 1.
        assertEquals(1, result.getInt(com.oplus.backup.sdk.host.listener.ProgressHelper.BR_RESULT))

        // Limits and white list are captured before clearing, so the restore is compared with what
        // was really stored, including any white-list entries the save added.
        val before = limits()
        val whiteList = DisableTimeUtils.getSavedDisabledTimeSettings(context).getmWhiteListPackages().map { it.getmPackageName() }
        // Clearing first means that anything present afterwards came from the restore.
        clearSettings()
        runPlugin(DigitalRestorePlugin::class.java, root)

        assertEquals(listOf("p.video:1h30m days 127 method 1"), before)
        assertEquals(before, limits())
        val downtime = DisableTimeUtils.getSavedDisabledTimeSettings(context)
        assertEquals(62, downtime.getmDaysOfWeek())
        assertEquals(22 * 3600_000L, downtime.getmTimeStartOfDay())
        assertEquals(whiteList, downtime.getmWhiteListPackages().map { it.getmPackageName() })
        assertTrue(MainModel.isDwbOpen())
    }

    @Test
    fun restoreIsSkippedWhenAGuardIsBound() {
        storeSettings()
        val root = folder.newFolder("br")
        runPlugin(DigitalBackupPlugin::class.java, root)
        clearSettings()
        // The guard flag is set after the backup and the clear, so the restore runs against empty
        // settings with a guard bound.
        AppUsageDBUtil.setSettingsBoolean(context, "family_guard_bind_status", true)

        runPlugin(DigitalRestorePlugin::class.java, root)

        assertEquals(emptyList<String>(), limits())
        // Nothing was restored: the limits stay empty and dwb_open stays false.
        assertFalse(AppUsageDBUtil.getSettingsState(context, "dwb_open"))
    }

    /** Local time is put at about noon, so "earlier today" exists at any run time. */
    private fun atNoonZone(): Calendar {
        TestDevice.moveToNoonZone()
        TestDevice.grantUsageAccess(context)
        AppUsageDBUtil.setSettingsBoolean(context, "main_privacy_user_agree", true)
        // Calendar.getInstance reads the default zone that moveToNoonZone has just set.
        return Calendar.getInstance()
    }

    /**
     * Minutes become milliseconds: 150 minutes run from start to start + 9,000,000 ms.
     */
    private fun session(pkg: String, start: Long, minutes: Int) = TestDevice.useApp(context, pkg, start, start + minutes * 60_000L)

    private fun requestRule(type: String) = context.sendBroadcast(Intent("com.oplus.intelligent.rulesengine.REQUEST_DATA")
        .putExtra("com.oplus.intelligent.rulesengine.request_data.type", type))

    /**
     * Rows are sorted by _id, so the list follows insertion order. Each element is the outer_event
     * object of a row's data_json.
     */
    private fun ruleEvents(): List<JSONObject> =
        resolver.query(Uri.parse("content://intelligent_data_expositor/data"), arrayOf("data_json"), null, null, "_id")!!.use { c ->
            generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)).getJSONObject("outer_event") else null }.toList()
        }

    @Test
    fun rulesRequestsInsertTheReportsComputedFromTheUsage() {
        val now = atNoonZone()
        MainModel.setDwbOpen(true)
        AppUsageDBUtil.setSettingsValue2(context, "restart_time_from_close", "0")
        addLauncherApp(GAME)
        // 08:00 today in the local zone, about four hours before the noon set above.
        val today8 = DateUtils.getDayStartTime(now.timeInMillis) + 8 * 3600_000L
        session(GAME, today8, 150)
        // A second, shorter session falls exactly seven days earlier.
        session(GAME, today8 - 7 * 86_400_000L, 60)

        // Requests go one at a time, and each waits for exactly one new row, so event order
        // matches request order.
        for (type in listOf("appUsageTimeSwitch", "dailyReport", "weeklyReport")) {
            val count = ruleEvents().size
            requestRule(type)
            waitUntil("$type inserted") { ruleEvents().size == count + 1 }
        }

        val events = ruleEvents()
        // The event codes must come back in request order.
        assertEquals(listOf(10201, 10203, 10202), events.map { it.getInt("event_code") })
        assertTrue(events[0].getJSONObject("params").getBoolean("result"))
        assertEquals(2, events[1].getJSONObject("params").getInt("type"))
        assertTrue(events[2].getJSONObject("params").getBoolean("result"))
    }

    @Test
    fun dailyReportOfLongVideoUseCarriesTheOtherBit() {
        val now = atNoonZone()
        MainModel.setDwbOpen(true)
        AppUsageDBUtil.setSettingsValue2(context, "restart_time_from_close", "0")
        addLauncherApp(VIDEO)
        // A single 130-minute session of VIDEO starting at 08:00 today.
        session(VIDEO, DateUtils.getDayStartTime(now.timeInMillis) + 8 * 3600_000L, 130)

        requestRule("dailyReport")
        waitUntil("daily report inserted") { ruleEvents().isNotEmpty() }

        assertEquals(4, ruleEvents()[0].getJSONObject("params").getInt("type"))
    }

    @Test
    fun anOpenScreenKeepsTheProcessFromEndingItself() {
        shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.HIDE_OVERLAY_WINDOWS)
        // Only create runs, so the screen stays alive until destroy below.
        val screen = Robolectric.buildActivity(PasswordSetActivity::class.java, Intent(context, PasswordSetActivity::class.java)).create()
        assertFalse(SelfKillManager.instance.needsSelfKill())

        screen.destroy()
        assertTrue(SelfKillManager.instance.needsSelfKill())
    }

    @Test
    fun aShownCardKeepsTheProcessWhenAnotherCardOfItsTypeGoes() {
        TestDevice.grantUsageAccess(context)
        val cards = Uri.parse("content://com.coloros.talrenix.card.indulge")
        // The two card ids differ only in their middle field.
        val (first, second) = listOf("222220079&1&1", "222220079&2&1")
        listOf(first, second).forEach { resolver.call(cards, "onResume", it, null) }
        resolver.call(cards, "onPause", first, null)
        resolver.call(cards, "onDestroy", first, null)
        // With the first card destroyed, the second card is still resumed, and that keeps the
        // process running.
        assertFalse(SelfKillManager.instance.needsSelfKill())

        resolver.call(cards, "onPause", second, null)
        resolver.call(cards, "onDestroy", second, null)
        // Once the last card of the type is paused and destroyed, the process may end itself.
        assertTrue(SelfKillManager.instance.needsSelfKill())
    }

    private companion object {
        const val GAME = "com.nearme.play"        // category 8 in the app's system list
        const val VIDEO = "tv.danmaku.bili"       // category 2 in the app's common-app list
    }
}
