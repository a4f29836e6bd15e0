package app.process

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.feature.FeatureFlags
import log.Logger2
import com.coloros.talrenix.TalreNixApp

/**
 * Bound to the main looper, so checks run on the main thread whatever thread scheduled them.
 */
class SelfKillHandler: Handler(Looper.getMainLooper()) {

    /**
     * Called on the main looper when a delayed message fires. Evaluates
     * [SelfKillManager.needsSelfKill] and, if true, prepares for exit
     * and kills the process.
     */
    override fun handleMessage(msg: Message) {
        if (msg.what == DELAY_MESSAGE) {
            // State may have changed during the 120000 ms wait, so eligibility is checked again.
            if (SelfKillManager.instance.needsSelfKill()) {
                // Exit preparation must come before killProcess, since nothing runs after it.
                FeatureFlags.prepareExit(TalreNixApp.getAppContext())
                Logger2.info("SelfKillManger", "need self kill!")
                android.os.Process.killProcess(android.os.Process.myPid())
            } else {
                Logger2.info("SelfKillManger", "not need self kill!")
            }
        }
        // Messages with other ids fall through here untouched.
        super.handleMessage(msg)
    }

    companion object {
        /** Delayed message id sent to re-check self-kill eligibility. */
        const val DELAY_MESSAGE: Int = 1000
        /** Grace period (ms) before the self-kill check runs. */
        const val DELAY_TIME: Long = 2 * 60 * 1000
    }
}
