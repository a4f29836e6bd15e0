package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.TalreNixApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import log.Logger2
import java.net.HttpURLConnection
import java.net.URL

/**
 * The client of the cloud app-type service and the app's shared Gson. The service address is the
 * app setting [SETTING_SERVER_ADDRESS]; without it a fetch finds no types and callers keep their
 * local ones.
 */
object AppInfoClient {
    /** Settings key holding the app-type service's URL. */
    const val SETTING_SERVER_ADDRESS = "app_type_server_address"
    private const val TAG = "AppInfoClient"
    private const val TIMEOUT_MS = 10_000

    private val gson = Gson()

    @JvmStatic
    fun getInstance(): AppInfoClient = this

    @JvmStatic
    fun getGson(): Gson = gson

    /**
     * Sends the package names to the service (POST {"packages": [...]}) and returns the type it
     * knows for each ({"package": type, ...}); empty on no address or any failure.
     */
    fun fetchAppTypes(packages: Array<String>): Map<String, Int> {
        val address = AppUsageDBUtil.getSettingsValue2(TalreNixApp.getAppContext(), SETTING_SERVER_ADDRESS)
        if (address.isEmpty() || packages.isEmpty()) {
            Logger2.i(TAG, "no app type service address or no packages")
            return emptyMap()
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(address).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val request = JsonObject().apply { add("packages", gson.toJsonTree(packages)) }
            connection.outputStream.use { it.write(gson.toJson(request).toByteArray(Charsets.UTF_8)) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Logger2.w(TAG, "fetchAppTypes response ${connection.responseCode}")
                return emptyMap()
            }
            parseJson(connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
        } catch (e: Exception) {
            Logger2.w(TAG, "fetchAppTypes failed: $e")
            emptyMap()
        } finally {
            connection?.disconnect()
        }
    }

    /** The service's answer {"package": type, ...} as a map; empty when it is not such an object. */
    @JvmStatic
    fun parseJson(json: String?): Map<String, Int> = try {
        gson.fromJson<Map<String, Int>>(json, object : TypeToken<Map<String, Int>>() {}.type) ?: emptyMap()
    } catch (e: Exception) {
        Logger2.w(TAG, "parseJson failed: $e")
        emptyMap()
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
