// Stand-in for the phone maker's usage-calculate SDK receiver (com.oplus.usagecalculate), which
// is not served: it watches app installs and removals so the SDK knows which packages changed.
package com.oplus.usagecalculate.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.ConcurrentHashMap

class AppInstallReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val pkg = intent.data?.schemeSpecificPart ?: return
        when (intent.action) {
            Intent.ACTION_PACKAGE_REMOVED -> if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                removedPackages[pkg] = System.currentTimeMillis()
            }
            Intent.ACTION_PACKAGE_ADDED -> removedPackages.remove(pkg)
        }
    }

    companion object {
        @Volatile
        private var registered: AppInstallReceiver? = null

        /** Packages removed since registration, with the time of removal. */
        val removedPackages: MutableMap<String, Long> = ConcurrentHashMap()

        /** Registers one receiver for package additions and removals. */
        @Synchronized
        fun register(context: Context) {
            if (registered != null) {
                return
            }
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            }
            val receiver = AppInstallReceiver()
            context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            registered = receiver
        }
    }
}
