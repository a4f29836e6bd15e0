package http

import network.AppInfoClient

/** Asks the cloud service for the app types of the given packages. */
object AppTypeProvider {
    @JvmStatic
    fun queryAppTypes(packages: List<String>): Map<String, Int> =
        AppInfoClient.getInstance().fetchAppTypes(packages.toTypedArray())
}
