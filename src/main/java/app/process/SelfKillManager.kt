package app.process

import android.os.Handler
import app.limit.AppLimitUtil
import app.limit.DisableTimeUtils
import app.limit.GuardDbHelper
import log.Logger2
import app.overview.model.MainModel
import com.coloros.talrenix.TalreNixApp
import java.util.concurrent.ConcurrentHashMap

/**
 * Manages self-kill logic: if the app is not actively needed and has no
 * ongoing limits/timers, it kills its own process. Uses a [Handler]
 * that fires [SelfKillHandler.handleMessage] after a delay to re-check
 * whether the process still needs to exist.
 */
class SelfKillManager private constructor() {

    /** Total number of active components. */
    private var activeNum: Int = 0

    /**
     * Thread-safe counter map. Each key tracks how many cards are currently
     * shown. A process is only eligible for self-kill when all counts sum
     * to zero.
     */
    private val activeCounts: ConcurrentHashMap<Int, Int> = ConcurrentHashMap()

    /** Returns true when no cards are active. */
    private fun hasNoCards(): Boolean {
        // This sums every key's count, so one card still shown on any key blocks self-kill.
        var finalCount = 0
        // Iteration over a ConcurrentHashMap does not throw if another thread changes the map
        // meanwhile.
        activeCounts.forEach { _, num ->
            finalCount += num
        }
        Logger2.debug("SelfKillManger", "showCardCount = $finalCount")
        return finalCount == 0
    }

    /** Returns true when family guard is bound or any time limit or disabled time exists. */
    private fun isGuardedElsewhere(): Boolean {
        // Family Guard binder indicates external app is in charge
        val isBinder = GuardDbHelper.isBinder(TalreNixApp.getAppContext())
        Logger2.debug("SelfKillManger", "family guard bind = $isBinder")
        // A bound family guard counts as guarded, and the limit checks are skipped.
        if (isBinder) {
            return true
        }

        // If digital well-being is not open, its limits and disabled times are not considered.
        val isOpen = isTalreNixOpen()
        Logger2.debug("SelfKillManger", "talrenix isOpen = $isOpen")
        // Without privacy acceptance, existing limits and disabled times are ignored and self-kill
        // is allowed.
        if (!isOpen) {
            return false
        }

        val isLimitExist = AppLimitUtil.isTimeLimitExist(TalreNixApp.getAppContext())
        val isTimeDisabledExist = DisableTimeUtils.isDisabledTimeExist(TalreNixApp.getAppContext())
        Logger2.debug("SelfKillManger", "isTimeLimitExist = $isLimitExist")
        Logger2.debug("SelfKillManger", "isTimeDisabledExist = $isTimeDisabledExist")

        // Any time limit or disabled time keeps the process alive.
        return isLimitExist || isTimeDisabledExist
    }

    /** Returns true when no component is active. */
    private fun hasNoActiveComponents(): Boolean {
        Logger2.debug("SelfKillManger", "activeNum = $activeNum")
        // The counter is not clamped. An extra decrement leaves it at -1, which blocks self-kill
        // until a matching increment.
        return activeNum == 0
    }

    /**
     * Cancels any pending self-kill check and, if the process currently
     * needs to be killed, schedules a new one after a 120-second grace period.
     */
    fun scheduleCheck() {
        // Cancel any already-pending check to avoid stacking evaluations
        if (handler.hasMessages(SelfKillHandler.DELAY_MESSAGE)) {
            // Any pending check is removed first, so at most one is queued and each call restarts
            // the full 120000 ms wait.
            handler.removeMessages(SelfKillHandler.DELAY_MESSAGE)
        }

        // If eligibility is false now, nothing is queued, and a later call must schedule again.
        if (needsSelfKill()) {
            handler.sendEmptyMessageDelayed(SelfKillHandler.DELAY_MESSAGE, SelfKillHandler.DELAY_TIME)
            Logger2.info("SelfKillManger", "check need self kill")
        } else {
            Logger2.info("SelfKillManger", "check not need self kill")
        }
    }

    /**
     * "Open" here means only that privacy terms were accepted.
     */
    private fun isTalreNixOpen(): Boolean {
        return MainModel.isPrivacyAccepted()
    }

    /**
     * Increment the total active count. Synchronized to prevent lost
     * updates across threads.
     */
    @Synchronized
    fun incrementActive() {
        activeNum++
    }

    /**
     * Decrement the total active count. Synchronized to prevent race
     * conditions when multiple threads decrement simultaneously.
     */
    @Synchronized
    fun decrementActive() {
        activeNum--
    }

    /**
     * Increment a per-card counter.
     */
    @Synchronized
    fun incrementCount(key: Int) {
        val current = activeCounts[key]
        // A key that has never been counted starts from 0.
        activeCounts[key] = (current ?: 0) + 1
    }

    /**
     * Decrement a per-card counter. Clamps at 0 to prevent negative values.
     */
    @Synchronized
    fun decrementCount(key: Int) {
        val current = activeCounts[key]
        val newVal = (current ?: 0) - 1
        // Decrementing an absent or zero key stores 0, so the sum in hasNoCards never goes
        // negative.
        activeCounts[key] = if (newVal > 0) newVal else 0
    }

    /**
     * Returns true only when it is both safe to self-kill (no active
     * components and no cards) AND not managed by an external guard.
     */
    fun needsSelfKill(): Boolean {
        // The in-memory checks run first, so the guard and limit lookups run only when nothing is
        // active.
        return canSelfKillNow() && !isGuardedElsewhere()
    }

    /**
     * Returns true when no component and no card is active. Synchronized
     * to prevent reading an inconsistent snapshot of [activeNum] and
     * [activeCounts] while another thread is mutating them.
     */
    @Synchronized
    fun canSelfKillNow(): Boolean {
        // This holds the same lock as the increment and decrement methods, so both counters are
        // read together.
        return hasNoActiveComponents() && hasNoCards()
    }

    companion object {
        /** Thread-safe singleton via double-checked initialization. */
        private val instanceLazy: Lazy<SelfKillManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SelfKillManager() }
        /** Thread-safe lazy handler — only created when first accessed. */
        private val handlerLazy: Lazy<SelfKillHandler> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { SelfKillHandler() }

        /**
         * Lazy SYNCHRONIZED mode creates exactly one manager and one handler, even under
         * concurrent first access.
         */
        val instance: SelfKillManager get() = instanceLazy.value
        /** Lazily initialized handler — only created when first accessed. */
        private val handler: Handler get() = handlerLazy.value
    }
}
