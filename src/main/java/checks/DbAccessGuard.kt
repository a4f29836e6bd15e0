package checks

import android.os.Looper
import log.Logger2

/** Flags database work done on the main thread, where it would stall the UI. */
object DbAccessGuard {
    @JvmStatic
    fun check() {
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.w("DbAccessGuard", "database access on the main thread")
        }
    }
}
