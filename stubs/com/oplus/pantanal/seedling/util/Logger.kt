// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served:
// the SDK's own log, written to the Android log.
package com.oplus.pantanal.seedling.util

import android.util.Log

object Logger {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
