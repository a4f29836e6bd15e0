package app.process

import android.app.OplusWhiteListManager
import log.Logger2
import com.coloros.talrenix.TalreNixApp
import com.oplus.app.IOplusProtectConnection

/**
 * Registers the app's process as stage-protected in the OEM whitelist
 * while it is needed.
 *
 * Uses reference counting via [acquire] / [release]:
 * - [acquire] increments the count and adds the protection entry when the
 *   count is positive and no entry is registered yet.
 * - [release] decrements the count and removes the protection entry when
 *   the count drops to zero or below and an entry is registered.
 */
class PersistentKeeper private constructor() {

    /** Number of outstanding [acquire] calls not yet balanced by [release]. */
    private var refCount: Int = 0
    /**
     * Whether a protection entry has been requested from the OEM whitelist
     * manager. Set to true after [OplusWhiteListManager.addStageProtectInfo]
     * is attempted and reset to false after
     * [OplusWhiteListManager.removeStageProtectInfo] is attempted.
     */
    private var protectActive: Boolean = false

    /**
     * Increment the reference count. While the count is positive and no
     * entry is registered yet, this registers a "stage protect" entry with
     * the OEM so the process is kept alive.
     */
    @Synchronized
    fun acquire() {
        // The count is never clamped. After one acquire and two releases it sits at -1, so the
        // next acquire only brings it to 0 and adds no entry.
        refCount++
        if (refCount > 0) {
            // This guard makes nested acquires register the protection entry only once.
            if (!protectActive) {
                try {
                    // The package name serves as both the entry owner and the only process listed
                    // for protection.
                    val pkg = TalreNixApp.getAppContext().packageName
                    // Register a protection window of 60000 ms.
                    whiteListManager.addStageProtectInfo(
                        pkg,
                        listOf(pkg),
                        "protect process",
                        60000,
                        IOplusProtectConnection.Default()
                    )
                } catch (e: Exception) {
                    // A failure here is only logged, and the method carries on to mark the entry
                    // active.
                    Logger2.error("keepPersistentManger", "resumeStart() call start protect failed!")
                }
                Logger2.info("keepPersistentManger", "resumeStart() add protect")
                // This is set even when the add threw, so later acquires will not retry until a
                // release clears it.
                protectActive = true
            } else {
                Logger2.info("keepPersistentManger", "resumeStart() has set: $protectActive")
            }
        }
    }

    /**
     * Decrement the reference count. When the count drops to zero or below
     * this removes the "stage protect" entry from the OEM so the OS can
     * kill the process again when it needs to.
     */
    @Synchronized
    fun release() {
        // This can drop below zero when releases outnumber acquires.
        refCount--
        if (refCount <= 0) {
            // Only remove the protection if it was requested earlier
            if (protectActive) {
                try {
                    // The removal is keyed by package name only.
                    whiteListManager.removeStageProtectInfo(
                        TalreNixApp.getAppContext().packageName
                    )
                    Logger2.info("keepPersistentManger", "resumeFinish() remove protect")
                } catch (e: Exception) {
                    Logger2.error("keepPersistentManger", "resumeFinish() call remove protect failed!")
                }
                // This is cleared even when the remove threw, so the next positive acquire adds
                // the entry again.
                protectActive = false
            } else {
                Logger2.info("keepPersistentManger", "resumeFinish() has set: $protectActive")
            }
        }
    }

    companion object {
        /**
         * Kotlin's default lazy mode is synchronized, so only one instance is ever created.
         */
        private val instanceLazy: Lazy<PersistentKeeper> = lazy { PersistentKeeper() }
        /** Lazily resolve the OEM whitelist manager service. */
        private val whiteListLazy: Lazy<OplusWhiteListManager> =
            lazy { OplusWhiteListManager(TalreNixApp.getAppContext()) }

        val instance: PersistentKeeper get() = instanceLazy.value
        /**
         * The manager is built with the application context on first use.
         */
        val whiteListManager: OplusWhiteListManager get() = whiteListLazy.value
    }
}
