package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.google.gson.Gson

/**
 * The client of the cloud app-type service and the app's shared Gson. No service address is
 * configured in this build, so a fetch finds no types and callers keep their local ones.
 */
object AppInfoClient {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): AppInfoClient = this

    @JvmStatic
    fun getGson(): Gson = gson

    fun fetchAppTypes(packages: Array<String>): Map<String, Int> = emptyMap()

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val cm = context?.getSystemService(ConnectivityManager::class.java) ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
