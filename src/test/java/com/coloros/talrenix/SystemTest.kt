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
import java.net.ServerSocket
import java.time.Duration

/**
 * System hooks as the device drives them: guard instructions and their statuses by broadcast, the
 * app-type sort and the cloud fetch (against the local stand-in of the app-type service).
 */
@RunWith(RobolectricTestRunner::class)
class SystemTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val resolver = context.contentResolver
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))
    private val guardUri = Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}/guard_info")

    @Before
    fun setUp() {
        OtherApps.register()
    }

    @After
    fun tearDown() = ShadowBinder.reset()

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun instruction(action: String, type: Int, data: String, extras: Intent.() -> Unit = {}) {
        val text = """{"id":7,"type":$type,"data":${org.json.JSONObject.quote(data)}}"""
        context.sendBroadcast(Intent(action)
            .putExtra("type", type).putExtra("instruction", text).apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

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
        resolver.insert(guardUri, ContentValues().apply { put("guard_id", "u1"); put("guard_name", "Mum") })
        instruction("coloros.intent.action.BROADCAST_SERVER_INSTRUCTION", 8,
            """{"observerName":"Mum","observerUserId":"u1","contentCategory":3}""")

        waitUntil("content category stored") {
            resolver.query(guardUri, arrayOf("guard_content_category"), "guard_id=?", arrayOf("u1"), null)!!
                .use { it.moveToFirst() && it.getInt(0) == 3 }
        }
        val posted = notifications.getNotification(13)
        assertNotNull(posted)
        assertTrue(posted.extras.getCharSequence("android.title").toString().startsWith("Mum"))
    }

    @Test
    fun bindInstructionOnTheOplusActionShowsTheQrNotificationOrHandsItOn() {
        val local = localActions("com.coloros.talrenix.BROADCAST_START_GUARDMODIFY")
        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{}")
        waitUntil("QR notification") { notifications.getNotification(10) != null }
        val qr = shadowOf(notifications.getNotification(10).contentIntent).savedIntent
        assertEquals("com.coloros.talrenix.module.setting.QRCodeGeneratePageActivity", qr.component!!.className)

        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{}") { putExtra("cancel_bind_notification", true) }
        waitUntil("QR notification cancelled") { notifications.getNotification(10) == null }

        instruction("oplus.intent.action.BROADCAST_SERVER_INSTRUCTION", 9, "{}") { putExtra("extra_foreground", true) }
        waitUntil("instruction handed on") { local.isNotEmpty() }
        assertTrue(local[0].getStringExtra("instruction")!!.contains("\"type\":9"))
    }

    @Test
    fun unbindCheckClearsTheUploadStampsWhenNoGuardIsLeft() {
        AppUsageDBUtil.setSettingsValue2(context, "upload_day_stamp", "5")
        AppUsageDBUtil.setSettingsValue2(context, "upload_hour_stamp", "6")
        instruction("coloros.intent.action.BROADCAST_SERVER_INSTRUCTION", 10, "{}")

        waitUntil("unbind check") {
            shadowOf(executor.BackgroundExecutor.getHandler().looper).idleFor(Duration.ofSeconds(2))
            AppUsageDBUtil.getSettingsValue2(context, "upload_day_stamp") == "0"
        }
        assertEquals("0", AppUsageDBUtil.getSettingsValue2(context, "upload_hour_stamp"))
    }

    @Test
    fun instructionStatusesAreBroadcastLocallyByType() {
        val expected = mapOf(
            11 to "local.intent.aciton.FAMILY_GUARD_DELAY_STATUS",
            12 to "local.intent.aciton.FAMILY_GUARD_SETTING_STATUS",
            13 to "local.intent.aciton.FAMILY_GUARD_DISABLEDTIME_STATUS",
            14 to "local.intent.aciton.FAMILY_GUARD_DELAY_DISABLEDTIME_STATUS",
            20 to "local.intent.aciton.INSTRUCTION_STATUS",
            25 to "local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_STATUS ",
        )
        val local = localActions(*expected.values.toTypedArray())
        expected.keys.forEachIndexed { i, type ->
            context.sendBroadcast(Intent(if (i % 2 == 0) "coloros.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS"
                else "oplus.intent.action.FAMILY_GUARD_INSTRUCTION_STATUS")
                .putExtra("type", type).putExtra("status", 1).putExtra("id", "r$type"))
            shadowOf(Looper.getMainLooper()).idle()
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

        AppTypeFetchService.startPreSetAppType(context)
        waitUntil("preset done") { AppUsageDBUtil.getSettingsState(context, "app_type_preset") }

        assertEquals(mapOf("com.android.contacts" to 4, "p.some.game" to 8, "com.taobao.taobao" to 1), storedTypes())
    }

    @Test
    fun onlineFetchStoresWhatTheServiceAnswersAndTheAppTypeCallListsTheGames() {
        addLauncherApp("com.android.settings")
        addLauncherApp("p.other.game", game = true)
        addLauncherApp("tv.danmaku.bili")
        addLauncherApp("p.unknown")

        AppTypeFetchService.startOnlineFetchAppType(context)
        waitUntil("fetch done") { AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_all_time").isNotEmpty() }

        assertEquals(mapOf("com.android.settings" to 6, "p.other.game" to 8, "tv.danmaku.bili" to 2), storedTypes())
        val games = resolver.call(UriContract.CONTENT_URI, "METHOD_GET_APP_TYPE", null, null)!!
            .getStringArrayList("EXTRA_APP_TYPE_LIST")
        assertEquals(listOf("p.other.game"), games)
    }

    @Test
    fun fullFetchThatGetsNoAnswerKeepsTheStoredTypesAndStaysDue() {
        resolver.insert(Uri.withAppendedPath(UriContract.CONTENT_URI, "app_category"),
            ContentValues().apply { put("app_package", "p.kept"); put("category", 5) })
        addLauncherApp("com.android.settings")
        val closedPort = ServerSocket(0).use { it.localPort }
        AppUsageDBUtil.setSettingsValue2(context, AppInfoClient.SETTING_SERVER_ADDRESS, "http://localhost:$closedPort/apptype")

        assertTrue(AppInfoClient.getInstance().fetchAppTypes(arrayOf("com.android.settings")).isEmpty())
        AppTypeFetchService.startOnlineFetchAppType(context)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(mapOf("p.kept" to 5), storedTypes())
        assertEquals("", AppUsageDBUtil.getSettingsValue2(context, "app_type_fetch_all_time"))
    }
}
